// Stand-in for the ad SDK's AdView banner: the game never builds one; it only declares the field and
// calls setVisibility on it, which shows nothing here.
package com.google.ads;

public class AdView {
	public void setVisibility(final int pVisibility) {
	}
}
