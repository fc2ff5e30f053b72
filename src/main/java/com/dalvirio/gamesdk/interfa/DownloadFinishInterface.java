/*
 * Declares one no-argument callback, downloadFinishCallBack, for implementers to provide.
 */
package com.dalvirio.gamesdk.interfa;

public interface DownloadFinishInterface {

	public void downloadFinishCallBack();
}
