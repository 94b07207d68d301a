// Stand-in for AndEngine's SimpleBaseGameActivity: the game activity base with plain (non-callback) hooks.
package org.andengine.ui.activity;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

public abstract class SimpleBaseGameActivity extends BaseGameActivity {
	@Override
	public abstract EngineOptions onCreateEngineOptions();

	@Override
	public abstract void onCreateResources();

	@Override
	public abstract Scene onCreateScene();
}
