// Stand-in for AndEngine's RenderOptions: only records the dithering flag.
package org.andengine.engine.options;

public class RenderOptions {
	private boolean mDithering;

	public void setDithering(final boolean pDithering) {
		this.mDithering = pDithering;
	}
}
