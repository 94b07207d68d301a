// Stand-in for AndEngine's Sound: plays nothing.
package org.andengine.audio.sound;

public class Sound {
	public void play() {
	}

	public void setVolume(final float pVolume) {
	}
}
