// Stand-in for AndEngine's Sound: plays nothing; keeps its volume and whether it was played.
package org.andengine.audio.sound;

public class Sound {
	private float mVolume = 1;
	private boolean mPlaying;

	public void play() {
		this.mPlaying = true;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
