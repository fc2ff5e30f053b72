/*
 * Registers itself with the hosting activity through setSelectedFragment on every start; the host
 * must implement BackHandledInterface, or the cast throws.
 */
package com.dalvirio.gamesdk.fragment;

import com.dalvirio.gamesdk.interfa.BackHandledInterface;

/**
 * 自己处理返回键的页面，显示时把自己交给 Activity
 */
public class BackHandledFragment extends BaseFragment {

	@Override
	public void onStart() {
		super.onStart();
		((BackHandledInterface) getActivity()).setSelectedFragment(this);
	}
}
