package com.dalvirio.gamesdk.interfa;

import com.dalvirio.gamesdk.fragment.BackHandledFragment;

/**
 * Receives the BackHandledFragment that is currently selected.
 */
public interface BackHandledInterface {

	/**
	 * Called with the fragment that should currently receive back presses.
	 */
	public abstract void setSelectedFragment(BackHandledFragment backHandledFragment);
}
