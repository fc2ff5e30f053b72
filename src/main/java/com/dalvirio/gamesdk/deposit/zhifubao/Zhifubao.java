/*
 * Runs an Alipay payment from a server-supplied order string. pay() parses the data into a
 * PayResult and builds quoted key="value" pairs joined by '&'. It then appends the server-made
 * signature, URL-encoded, and the RSA sign type. PayTask runs on a worker thread and posts its raw
 * result string to mHandler. The handler maps the result status to the success, cancel or failure
 * callback of the supplied interface.
 */
package com.dalvirio.gamesdk.deposit.zhifubao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalvirio.gamesdk.entity.PayResult;
import com.dalvirio.gamesdk.interfa.PayReslutInterface;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.util.DialogUtil;

import java.net.URLEncoder;

/**
 * 支付宝手机支付
 *
 */
public class Zhifubao {

	public static final String TAG = "alipay-sdk";
	/**
	 * Tags the worker thread's message so handleMessage routes it to the result branch.
	 */
	private static final int RQF_PAY = 1;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			  Result result=new Result((String)msg.obj);
			  if(result==null){
				  System.out.println("payresult null");
			  }else{
					switch (msg.what) {
					case RQF_PAY: {
						// Status "9000" goes only to the success callback, with no toast.
						if ("9000".equals(result.getResultStatus())) {
							//付款成功的操作
							mpayResultInterface.PaySuccessCallBack(result);
						} else {
							// "6001" goes to the cancel callback and any other status to the
							// failure callback; both first toast result.getResult().
							if ("6001".equals(result.getResultStatus())) {
								Log.i(TAG, result.getResultStatus());
								Toast.makeText(activity, result.getResult(),
										Toast.LENGTH_SHORT).show();
								//取消支付的操作
								mpayResultInterface.PayUserCancelCallBack(result);

							} else {
								Log.i(TAG, result.getResultStatus());
								Toast.makeText(activity, result.getResult(),
										Toast.LENGTH_SHORT).show();
								//支付失败的操作
								mpayResultInterface.PayFailCallBack(result);

							}
						}
						break;
					}
					default:
						break;
					}
			  }

			
		}
	};
	private Activity activity;
	PayReslutInterface mpayResultInterface;
	private DialogUtil dialogUtil;

	/**
	 * 
	 * @param activity
	 * @param mpayResultInterface
	 *            支付结果回调接口
	 */
	public Zhifubao(Activity activity,
			PayReslutInterface mpayResultInterface) {
		this.activity = activity;
		this.mpayResultInterface = mpayResultInterface;
	}


	/**
	 * @param data 服务器传递过来的信息
	 */
	public void pay(String data) {
		
		// data must be non-empty: paser returns null otherwise, and getNewOrderInfo would then
		// throw on the calling thread.
		final PayResult parame = paser(data);

		// 在这里设计要上传的参数
		final String orderInfo = getNewOrderInfo(parame);
		// 订单的RSA签名由服务器用商户私钥做好后下发，私钥不在客户端
		String sign = parame.getSign();
		// 对签名进行urlencode
		sign = URLEncoder.encode(sign);
		// Produces for example partner="p"&...&seller_id="s"&sign="..."&sign_type="RSA".
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Print.out("orderInfo==" + payInfo);
		
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				// PayTask.pay blocks until the user finishes, which is why it runs on this thread
				// and not the UI thread.
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		
		
	}
	
	public PayResult paser(String data){
		PayResult payResult=null;
		if (data != null && !"".equals(data)) {
			payResult = new PayResult(data);
		}
		return payResult;
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getNewOrderInfo(PayResult result) {
		// Each appendMarks call adds ="value"&, for example partner="123"&. The trailing '&' is
		// removed at the end. A null field becomes the text "null" inside the quotes.
		StringBuilder sb = new StringBuilder();
		sb.append("partner").append(appendMarks(result.getPartner()));
		sb.append("out_trade_no").append(appendMarks(result.getOut_trade_no()));
		sb.append("subject").append(appendMarks(result.getSubject()));
		sb.append("body").append(appendMarks(result.getBody()));
		sb.append("total_fee").append(appendMarks(result.getTotal_fee()));
		sb.append("notify_url").append(appendMarks(result.getNotify_url()));
		sb.append("service").append(appendMarks(result.getService()));
		sb.append("_input_charset").append(
				appendMarks(result.get_input_charset()));
		sb.append("payment_type").append(appendMarks(result.getPayment_type()));
		sb.append("seller_id").append(appendMarks(result.getSeller_id()));
		// 去掉末尾多余的 '&'
		sb.deleteCharAt(sb.length() - 1);
		return new String(sb);
	}

	/**
	 * get the sign type we use.
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	private String appendMarks(String string) {
		return "=\"" + string + "\"&";
	}

}
