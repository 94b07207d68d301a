// Stand-in for AndEngine's Music: plays nothing; keeps its playing flag, position, looping flag and volume.
package org.andengine.audio.music;

public class Music {
	private boolean mPlaying;
	private int mPosition;
	private boolean mLooping;
	private float mVolume = 1;

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void resume() {
		this.mPlaying = true;
	}

	/** Stops and rewinds to the start. */
	public void stop() {
		this.mPlaying = false;
		this.mPosition = 0;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void seekTo(final int pMilliseconds) {
		this.mPosition = pMilliseconds;
	}

	public int getPosition() {
		return this.mPosition;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public boolean isLooping() {
		return this.mLooping;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}

	public float getVolume() {
		return this.mVolume;
	}
}
