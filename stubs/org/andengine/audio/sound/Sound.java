// Stand-in for AndEngine's Sound: plays nothing; keeps its volume, looping flag, playing flag and play count.
package org.andengine.audio.sound;

public class Sound {
	private float mVolume = 1;
	private boolean mLooping;
	private boolean mPlaying;
	private int mPlayCount;

	public void play() {
		this.mPlaying = true;
		this.mPlayCount++;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}

	public float getVolume() {
		return this.mVolume;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public boolean isLooping() {
		return this.mLooping;
	}
}
