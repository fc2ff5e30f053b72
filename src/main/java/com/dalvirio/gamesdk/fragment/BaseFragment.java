/*
 * Float menu page base that stores the attaching activity and offers an overridable back-key hook.
 */
package com.dalvirio.gamesdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 悬浮菜单各页的基类，mContext 在 onCreateView 之前就是所在的 Activity
 */
public class BaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is null until this runs, so subclasses must not use it before onAttach.
		mContext = activity;
	}

	/**
	 * 返回键：返回传入的结果，子类处理了返回键时传 true
	 */
	public boolean onBackPressed(boolean result) {
		return result;
	}
}
