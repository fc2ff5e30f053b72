package com.elravik.framework;

import android.content.Intent;

/** Stand-in for the channel framework's activity-event callback. */
public interface IActivityCallback {
	void onStop();

	void onResume();

	void onRestart();

	void onPause();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
