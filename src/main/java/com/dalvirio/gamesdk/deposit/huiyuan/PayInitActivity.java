/*
 * Runs two payment paths over a Heepay helper and one shared Handler. pay() only asks the helper
 * whether the Heepay service is installed, with the answer coming back through the handler.
 * startHeepayService then hands the token, agent id and bill number from a PaymentInfo to the
 * helper's pay. query() posts a form on a background thread, parses the XML reply into a
 * PaymentInfo and sends it to the same handler with what QUERY_RESULT, so the handler's owner must
 * tell the message codes apart. The static md5 helper returns a lowercase hex digest.
 */
package com.dalvirio.gamesdk.deposit.huiyuan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.widget.Toast;

import com.junnet.heepay.service.HeepayServiceHelper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint("HandlerLeak")
public class PayInitActivity{	
	Context context;
	/**
	 * Receives the helper's callbacks and the query results, so every reply arrives on this
	 * handler's thread.
	 */
	Handler handler ;

	/**
	 * The what code for messages whose obj is the PaymentInfo parsed by postQueryData.
	 */
	private static final int QUERY_RESULT = 1002;
	/**
	 * Picks which query endpoint queryPay posts to; with false the second address is used.
	 */
	private boolean mFalg = false;


	protected OnCancelListener cancelListener = new OnCancelListener() {
		public void onCancel(DialogInterface dlg) {
			dlg.dismiss();
		}
	};

	public PayInitActivity(Context context,Handler handler){
		this.context = context;
		this.handler = handler;	
		// Created here so pay() can use the helper before any PaymentInfo exists.
		_heepayHelper = new HeepayServiceHelper(context);
	}


	private HeepayServiceHelper _heepayHelper;

	public void query(){
		queryPay();
	}
	public void pay(){

		// The result is delivered asynchronously to the handler; the payment itself starts only in
		// startHeepayService.
		_heepayHelper.isHeepayServiceInstalled(handler);			

	}


	public void startHeepayService(PaymentInfo _paymentInfo) {
		// A null PaymentInfo means initialization has not run; the toast asks the user to
		// initialize payment first, and nothing is sent to the helper.
		if (_paymentInfo == null) {
			Toast.makeText(context, "请先进行支付初始化", Toast.LENGTH_SHORT).show();
			return;
		}

		Bundle _payInfoBundle = new Bundle();
		_payInfoBundle.putString("tid", _paymentInfo.getTokenID());
		// parseInt throws NumberFormatException if the agent id is null or not a decimal integer,
		// before anything reaches the helper.
		_payInfoBundle.putInt("aid", Integer.parseInt(_paymentInfo.getAgentId()));
		_payInfoBundle.putString("bn", _paymentInfo.getBillNo());
		// A fresh helper replaces the one made in the constructor before the payment call.
		_heepayHelper = new HeepayServiceHelper(context);
		_heepayHelper.pay(_payInfoBundle, handler, 1048578);
	}

	public  void  queryPay(){

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("agent_bill_id",
				""));
		String url; 
		if (mFalg) {
			url = "http://192.168.2.100/DemoHeepay/SDK/SDKQuery.aspx";
		} else {
			url= "http://203.0.113.45/DemoHeepay/SDK/SDKQuery.aspx";
		}

		// Passing null makes postQueryData fill a new PaymentInfo.
		this.postQueryData(url, parameters, null);
	}


	private void postQueryData(final String url, final List<NameValuePair> pairs,final   PaymentInfo _paymentInfo) {
		// Network work runs off the calling thread; the only way a result comes back is the
		// handler message.
		new Thread() {

			@Override
			public void run() {	
				try {
					HttpClient client = new DefaultHttpClient();
					// Read and connect timeouts are both 60000 ms, so a stalled server can hold
					// this thread for about a minute at each stage.
					client.getParams().setIntParameter(
							CoreConnectionPNames.SO_TIMEOUT, 60000);
					client.getParams().setIntParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);

					HttpPost mPost = new HttpPost(url);

					HttpEntity mHttpEntity = new UrlEncodedFormEntity(pairs,
							"UTF-8");

					mPost.setEntity(mHttpEntity);


					HttpResponse response = client.execute(mPost);
					// Only an HTTP 200 produces a message; other statuses and any exception, which
					// is only printed, leave the handler with no reply.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream inputStream = response.getEntity()
								.getContent();
						InputStreamReader reader = new InputStreamReader(inputStream);

						// Reuses the caller's object so fields set earlier survive, and otherwise
						// fills a new one.
						PaymentInfo paymentInfo = _paymentInfo != null ? _paymentInfo : new PaymentInfo();
						paymentInfo  =  ParseQueryReturnData(reader,paymentInfo);	

						Message msg = Message.obtain();
						msg.obj  = paymentInfo;
						msg.what=QUERY_RESULT;
						handler.sendMessage(msg);

					}  

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}



	/**
	 * Walks the XML events and copies the text of HasError, Message, TokenID, AgentID and
	 * AgentBillID into info. Other tags are skipped. A repeated tag overwrites the earlier value.
	 * HasError is true unless its text is "false" in any case, so "False" gives false and "0"
	 * gives true.
	 */
	private PaymentInfo ParseInitReturnData(InputStreamReader reader,PaymentInfo info) throws Exception
	{
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(reader);

		int evtType = xmlParser.getEventType();
		StringBuilder sb = new StringBuilder();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			switch (evtType) {

			case XmlPullParser.START_TAG:
				String tag = xmlParser.getName();
				sb.append("<" + tag + ">");
				String strTextValue = "";
				if (tag.equals("HasError"))
				{
					// nextText leaves the parser on this element's end tag, so the following
					// next() moves past it.
					strTextValue = xmlParser.nextText();
					info.setHasError(!(strTextValue.equalsIgnoreCase("false")));
				}
				else if (tag.equals("Message"))
				{
					strTextValue = xmlParser.nextText();
					info.setMessage(strTextValue);
				}
				else if (tag.equals("TokenID"))
				{
					strTextValue = xmlParser.nextText();
					info.setTokenID(strTextValue);
				}
				else if (tag.equals("AgentID"))
				{
					strTextValue = xmlParser.nextText();
					info.setAgentId(strTextValue);
				}
				else if (tag.equals("AgentBillID"))
				{
					strTextValue = xmlParser.nextText();
					info.setBillNo(strTextValue);
				}
				sb.append(strTextValue);

				break;
			case XmlPullParser.END_TAG:
				tag = xmlParser.getName();
				sb.append("<" + tag + "/>");
				break;
			default:

				break;
			}
			evtType = xmlParser.next();
		}
		return info;
	}

	/**
	 * Like ParseInitReturnData, but it keeps only BillInfo and Message, and the last occurrence of
	 * each wins.
	 */
	private PaymentInfo ParseQueryReturnData(InputStreamReader reader, PaymentInfo info) throws Exception
	{
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(reader);

		int evtType = xmlParser.getEventType();
		StringBuilder sb = new StringBuilder();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			switch (evtType) {

			case XmlPullParser.START_TAG:
				String tag = xmlParser.getName();
				sb.append("<" + tag + ">");
				String strTextValue = "";
				if (tag.equals("BillInfo"))
				{
					strTextValue = xmlParser.nextText();
					info.setBillInfo(strTextValue);
				}
				else if (tag.equals("Message"))
				{
					strTextValue = xmlParser.nextText();
					info.setMessage(strTextValue);
				}
				sb.append(strTextValue);

				break;
			case XmlPullParser.END_TAG:

				break;
			default:

				break;
			}
			evtType = xmlParser.next();
		}
		return info;
	}

	/**
	 * Hashes the platform-default bytes of s. Each byte is masked to 0–255 and written as two hex
	 * digits, so -1 becomes "ff" and 10 becomes "0a", giving 32 characters. Returns "" only if MD5
	 * is unavailable.
	 */
	public static String md5(String s) 
	{
		try 
		{
			MessageDigest digest = MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) 
			{
				String sTmp = Integer.toHexString(0xFF & messageDigest[i]);
				switch (sTmp.length()) 
				{
				case 0:
					hexString.append("00");
					break;
				case 1:
					hexString.append("0");
					hexString.append(sTmp);
					break;
				default:
					hexString.append(sTmp);
					break;
				}
			}
			return hexString.toString().toLowerCase();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
