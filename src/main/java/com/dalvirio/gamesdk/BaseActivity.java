/*
 * Base activity for the SDK screens. It tells FloatManager about each pause and resume before the
 * platform handler runs. It also offers helpers that look up layouts, view ids, strings and
 * drawables by resource name through ResoureUtils rather than by generated ids.
 */
package com.dalvirio.gamesdk;

import android.app.Activity;
import android.view.View;

import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.util.ResoureUtils;

public class BaseActivity extends Activity {


	protected void onPause() {
		FloatManager.onPause();
		super.onPause();
	}
	protected void onResume() {
		FloatManager.onResume();
		super.onResume();
	}
	protected float findViewSizeByName(String name){
		return ResoureUtils.getViewSizeFromResoure(this, name);
	}
	protected int findStringIdByName(String name){
		return ResoureUtils.getStringIdFromResoure(this, name);
	}
	protected String findStringByName(String name){
		return ResoureUtils.getStringFromResoure(this, name);
	}
	protected String findtAndMergeString(String name, String formatArg){
		// The named string is used as a format and formatArg fills its placeholder.
		return 	this.getString(ResoureUtils.getStringIdFromResoure(this, name),formatArg);
	}
	protected int findViewIdByName(String name){
		return ResoureUtils.getViewIdFromResoure(this, name);
	}
	protected int findLayoutIdByName(String name){
		return ResoureUtils.getLayoutFromResoure(this, name);
	}
	/**
	 * This works only after setContentView, because it searches the current content view using the
	 * id resolved from the name.
	 */
	public View findViewByName(String name){
		return this.findViewById(findViewIdByName(name));
	}
	protected int simpleGetDrawable(String drawable) {
		return ResoureUtils.getDrawableIdFromResoure(this, drawable);
	}
}
