// Stand-in for the ad SDK's AdView: a plain empty View.
package com.google.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(final Context pContext) {
		super(pContext);
	}
}
