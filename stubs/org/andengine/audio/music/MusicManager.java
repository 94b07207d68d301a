// Stand-in for AndEngine's MusicManager: an empty token passed to music.
package org.andengine.audio.music;

public class MusicManager {
}
