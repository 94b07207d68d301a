// Stand-in for AndEngine's SpriteBackground: a background that would show a sprite; nothing is drawn.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground extends Background {
	public SpriteBackground(final Sprite pSprite) {
		super(0, 0, 0);
	}
}
