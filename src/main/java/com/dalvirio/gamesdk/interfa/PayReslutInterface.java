/*
 * Declares three callbacks that each take a Result: success, failure and user cancellation.
 */
package com.dalvirio.gamesdk.interfa;

import com.dalvirio.gamesdk.deposit.zhifubao.Result;

public interface PayReslutInterface {

	public void PaySuccessCallBack(Result re);
	public void PayFailCallBack(Result re);
	public void PayUserCancelCallBack(Result re);
}
