// Stand-in for AndEngine's SoundManager: an empty token passed to sounds.
package org.andengine.audio.sound;

public class SoundManager {
}
