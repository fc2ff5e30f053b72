/*
 * Shows an in-game customer service screen with the player's server, role, account and support
 * contact, a picker of question types, a box for the question text and a way to view past
 * questions and answers. onCreateView binds the views, fills the header, sizes the layout and
 * starts a background load of question types. Loading types, submitting a question and loading the
 * record each call CustomerManager on a worker thread. Each hands its result back to the UI thread
 * through CustomerHandler messages or Runnables posted to it. The form and the record list share
 * one area and are swapped by visibility, and both back paths leave the record list before
 * finishing the activity. Helpers for a WebView customer page, with a signed redirect URL, native
 * JavaScript dialogs and a loading indicator, sit alongside.
 */
package com.dalvirio.gamesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.adapter.InterlocutionRecordAdapter;
import com.dalvirio.gamesdk.adapter.QuestionTypeAdapter;
import com.dalvirio.gamesdk.entity.CustomerService;
import com.dalvirio.gamesdk.entity.InterlocutionRecord;
import com.dalvirio.gamesdk.entity.Question;
import com.dalvirio.gamesdk.entity.QuestionType;
import com.dalvirio.gamesdk.entity.Reslut;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.manager.CustomerManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.SharePreUtil;
import com.dalvirio.gamesdk.util.SignUtils;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.util.WebUtil;
import com.dalvirio.gamesdk.view.TitleView;
import com.dalvirio.gamesdk.view.ViewSize;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * HandlerLeak is suppressed for the inner CustomerHandler, which holds the fragment through its
 * outer reference.
 */
@SuppressLint({"JavascriptInterface", "HandlerLeak" })
public class FloatCustomerServiceFragment extends BackHandledFragment implements View.OnClickListener 
{
   private WebView _mWebView;
	TitleView mTitleView;
	// These view fields are bound by resource name in findView and only read after onCreateView
	// has run.
	TextView p2y9y_sdk_customer_server_text;
	TextView p2y9y_sdk_customer_role_name_text;
	TextView p2y9y_sdk_customer_user_name_text;
	TextView p2y9y_sdk_comstomer_qq_text;
	Button p2y9y_sdk_show_surface_view_button;
	ListView p2y9y_sdk_question_type_list;
	TextView p2y9y_sdk_current_question_title_text;
	EditText p2y9y_sdk_current_question_content_text;
	ListView p2y9y_sdk_customer_service_interlocution_record_list;
	LinearLayout p2y9y_sdk_layout_customer_service_surface;
	View p2y9y_sdk_surface_listbg_view;
	RelativeLayout p2y9y_sdk_surface_relative;
	Button p2y9y_sdk_customer_check_question_record_button;
	Button p2y9y_sdk_submit_question_button;
	LinearLayout mLoadingLinearLayout;

	// Created in initView on the UI thread, so the no-argument Handler constructor binds it to the
	// main Looper and every message and posted Runnable from the worker threads runs where views
	// may be touched.
	Handler mHandler;
	CustomerManager mCustomerManager;
	// Holds the latest JavaScript alert or confirm dialog; only the most recent one is tracked,
	// and onDestroy dismisses it.
	AlertDialog alertDialog; 
	// Built by checkUpSubmitIsLegal and read by the submit thread, so a passing check must come
	// before each submitIssues call.
	Question mQuestion;
	// Created by customerRunnable once question types arrive; the click listener that calls
	// updateListItemSelectState is attached in the same Runnable, so the adapter exists before any
	// row tap.
	QuestionTypeAdapter adapter;
	InterlocutionRecordAdapter mRecordAdapter;
	DisplayMetrics dm;
	DialogUtil _mDialogUtil;
	
	// Message codes for CustomerHandler: the REQUEST_SERVER pair reports a submission, while
	// GET_QUESTION_FAILED and HAVE_NOT_RECORD report a record lookup.
	protected static final int REQUEST_SERVER_FAILED = 1;
	protected static final int REQUEST_SERVER_SUCCEEDED = 2;
	protected static final int GET_QUESTION_FAILED = 3;
	protected static final int GET_QUESTION_SUCCEEDED = 4;
	protected static final int SUBMIT_QUESTION_FAILED = 5;
	protected static final int SUBMIT_QUESTION_SUCCEEDED = 6;
	protected static final int HAVE_NOT_RECORD = 7;
	
	protected static final int SUCCESS = 15;
	// Compared as text with equals against the code in the record lookup result.
	protected static final String GET_RECORD_SUCCESS = "16";
	
	// Filled on the loader thread; row positions in the question type list index straight into it.
	List<QuestionType> questionTypes;
	// -1 means no type has been chosen; a row tap replaces it with that type's id, and the submit
	// check rejects -1.
	private Integer typeId = -1;
	// Written by the record thread before showRecordViewRunable is posted, then read by that
	// Runnable on the UI thread.
	List<InterlocutionRecord> records;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_fragment_customer_service"), container, false);
		
		// findView must run first because initView writes into the views it binds.
		findView(view);
		
		initView();
		
		return view;
	}
	
	// Looks up each view by its resource name through RHelper and registers this fragment as the
	// click listener for the three buttons and the title back button; onClick tells them apart by
	// the same names.
	private void findView(View view) {
		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_customer_service__title"));
		p2y9y_sdk_customer_server_text = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_server_text"));
		p2y9y_sdk_customer_role_name_text = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_role_name_text"));
		p2y9y_sdk_customer_user_name_text = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_user_name_text"));
		p2y9y_sdk_comstomer_qq_text = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_comstomer_qq_text"));
		p2y9y_sdk_question_type_list = (ListView)view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_question_type_list"));
		p2y9y_sdk_current_question_title_text = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_current_question_title_text"));
		p2y9y_sdk_current_question_content_text = (EditText) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_current_question_content_text"));
		p2y9y_sdk_customer_service_interlocution_record_list = (ListView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_service_interlocution_record_list"));
		p2y9y_sdk_layout_customer_service_surface = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_layout_customer_service_surface"));
		p2y9y_sdk_surface_listbg_view = view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_surface_listbg_view"));
		p2y9y_sdk_surface_relative = (RelativeLayout)view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_surface_relative"));
		p2y9y_sdk_show_surface_view_button = (Button) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_show_surface_view_button"));
		p2y9y_sdk_show_surface_view_button.setOnClickListener(this);
		p2y9y_sdk_submit_question_button =  (Button) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_submit_question_button"));
		p2y9y_sdk_submit_question_button.setOnClickListener(this);
		p2y9y_sdk_customer_check_question_record_button = (Button) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_check_question_record_button"));
		p2y9y_sdk_customer_check_question_record_button.setOnClickListener(this);
		mTitleView.mPreviousButton.setOnClickListener(this);
		
		
	}
	
	// Fills the header from the stored user and the saved customer service info, then sizes the
	// views and starts loading question types.
	private void initView() {
		UserDeclare.getUser(mContext).getServerid();
		String serverName = UserDeclare.getUser(mContext).getServerName();
		String role = UserDeclare.getUser(mContext).getRolename();
		String username = UserManager.getCurrentName(mContext);
		
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_title"));
		p2y9y_sdk_customer_server_text.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_server"), serverName));
		p2y9y_sdk_customer_role_name_text.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_role_name"), role));
		p2y9y_sdk_customer_user_name_text.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_user_name"), username));
		SharePreUtil mSharePreUtil = new SharePreUtil(mContext);
		CustomerService _mCustomerService = mSharePreUtil.getCustomerService();
		p2y9y_sdk_comstomer_qq_text.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_qq"), _mCustomerService.serviceQQ));
		
		// dm must be set before layoutView and customerRunnable, which both scale sizes by the
		// screen metrics.
		dm = getResources().getDisplayMetrics();
		layoutView();
		
		// The dialog helper, handler and manager are created before getServiceQuestionType because
		// its thread uses all three, and CustomerManager receives the handler.
		_mDialogUtil = new DialogUtil(mContext);
		mHandler = new CustomerHandler();
		mCustomerManager = new CustomerManager(mContext, mHandler);
		
		getServiceQuestionType();
	}


	
	// Sends mQuestion on a worker thread. The message starts as REQUEST_SERVER_FAILED and becomes
	// REQUEST_SERVER_SUCCEEDED, carrying a Reslut of the reply's code and message, only when the
	// reply is not empty. An exception sends no message and only closes the loading dialog.
	public void submitIssues() {
		_mDialogUtil.showLoadingDialod();
		new Thread(){
			
			public void run() {
				
				try {
					
					
					JSONObject jsonObject = mCustomerManager.submitQuestion(mQuestion);
					Message msg = Message.obtain();
					msg.what = REQUEST_SERVER_FAILED;
					if(!StringUtil.isEmpty(jsonObject)) {
						
						
						msg.what = REQUEST_SERVER_SUCCEEDED;
						String code = jsonObject.optString("code", "");
						String message = jsonObject.optString("message", "");
						msg.obj = new Reslut(code, message);
						
					}
					
					mHandler.sendMessage(msg);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Placed in finally so the loading dialog closes after a reply, an empty reply
					// or an exception alike.
					_mDialogUtil.dismissDialod();
				}
				
				
			};
			
		}.start();
		
	}
	
	// Loads the question record on a worker thread. The manager's map holds a Reslut under result
	// and the list under list. A code equal to GET_RECORD_SUCCESS with at least one record posts
	// showRecordViewRunable, a null or empty list sends HAVE_NOT_RECORD, and any other code sends
	// GET_QUESTION_FAILED.
	public void getComQuestions() {
		_mDialogUtil.showLoadingDialod();
		new Thread() {
				
			@Override
			public void run() {
				
				try {
					HashMap<String, Object> map = mCustomerManager.getInterlocutionRecords();
					Message msg =  Message.obtain();
					Reslut reslut = (Reslut)map.get("result");
					String code = reslut.getCode();
					String message = reslut.getMessage();
					if(GET_RECORD_SUCCESS.equals(code)) {
						// Assigned here, before the Runnable is posted, so the UI side reads the
						// new list.
						records = (List<InterlocutionRecord>)map.get("list");
						
						if(records != null && records.size() > 0 ) {
							mHandler.post(showRecordViewRunable);
							
						} else {
							
							msg.what = HAVE_NOT_RECORD;
						}
					} else {
						msg.what = GET_QUESTION_FAILED;
					}
					msg.obj = message;
					// On the path with records msg.what stays 0, which CustomerHandler's default
					// branch ignores, so only the posted Runnable changes the screen.
					mHandler.sendMessage(msg);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					_mDialogUtil.dismissDialod();
				}
			}
		}.start();
		
	}
	
	// Loads question types on a worker thread and posts customerRunnable only when at least one
	// type comes back; with none, the picker gets no adapter or click listener, so typeId stays -1
	// and submission is refused.
	private void getServiceQuestionType() {
		_mDialogUtil.showLoadingDialod("");
	
		new Thread() {
			
			@Override
			public void run() {
				try {
					questionTypes = mCustomerManager.getQuestionType();
					if(questionTypes != null && questionTypes.size() > 0) {
						mHandler.post(customerRunnable);
					}
					_mDialogUtil.dismissDialod();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
			
					_mDialogUtil.dismissDialod();
				}
				
			}
			
		}.start();
	}
	
	
	// Returns true only when a type is chosen and the trimmed content is not empty, storing the
	// pair in mQuestion; otherwise it toasts about the first missing part and leaves mQuestion
	// unchanged.
	public boolean checkUpSubmitIsLegal() {
		boolean result = false;
		if(typeId == -1) {
			Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_please_select_question_type"));
			
		
		} else {
			
			
			// Trimmed, so input made only of spaces is checked as an empty string.
			String questionContent = p2y9y_sdk_current_question_content_text.getText().toString().trim();
			if(StringUtil.isEmpty(questionContent)) {
				Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_please_input_question_content"));
				
			} else {
				
				mQuestion = new Question(typeId, questionContent);
				result = true;
			}
		}
		
		
		return result;
	}
	
	
	// Creates the record adapter on first use and afterwards hands it the new list and refreshes
	// it, so the ListView keeps one adapter across lookups; it touches views, so worker threads
	// reach it only through a posted Runnable.
	public void initAndShowRecordView() {
			
			
			p2y9y_sdk_layout_customer_service_surface.setVisibility(View.GONE);
			
			if(mRecordAdapter == null) {
				
				mRecordAdapter = new InterlocutionRecordAdapter(mContext, records);
				p2y9y_sdk_customer_service_interlocution_record_list.setAdapter(mRecordAdapter);
			} else {
				
				mRecordAdapter.setList(records);
				mRecordAdapter.notifyDataSetChanged();
			}
		}
	
	// Clears the flag for keys 0 up to the map's size minus one, then marks the tapped row. With
	// three entries and position 1, keys 0, 1 and 2 become false and then key 1 becomes true.
	public void updateListItemSelectState(Integer position) {
	         
	         HashMap<Integer, Boolean> map = adapter.getStateMap();  
	         for(int i =0; i<map.size(); i++)
	         {
	              map.put(i, false);
	         }
	         map.put(position, true);

		adapter.notifyDataSetChanged();
	}
	
	// Brings back the form and its title; back and onBackPressed use this to leave the record
	// list.
	private void hideRecordView() {
		p2y9y_sdk_customer_service_interlocution_record_list.setVisibility(View.GONE);
		p2y9y_sdk_layout_customer_service_surface.setVisibility(View.VISIBLE);
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_title"));
	}
	
	// The handler calls this for both the no-record and the failure cases, so the record screen
	// opens even with nothing to list.
	private void showRecordView() {
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_record_list"));
		p2y9y_sdk_customer_service_interlocution_record_list.setVisibility(View.VISIBLE);
		p2y9y_sdk_layout_customer_service_surface.setVisibility(View.GONE);
	}
	
	Runnable showRecordViewRunable = new Runnable() {
		
		@Override
		public void run() {
			initAndShowRecordView();
			// initAndShowRecordView hides the form and fills the adapter; the list itself is made
			// visible here.
			p2y9y_sdk_customer_service_interlocution_record_list.setVisibility(View.VISIBLE);
		
		}
	};
	
	Runnable customerRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			
			// The float literal keeps the division fractional. With a 1920-pixel-tall screen and
			// ViewSize.H of 1280, the scale is 0.078125 and each row is (int)(1920 * 0.078125) =
			// 150 pixels.
			float item_h_scale = 100.0f / ViewSize.H;
			int itemHeight = (int)(dm.heightPixels * item_h_scale);
			adapter = new QuestionTypeAdapter(mContext, questionTypes, itemHeight);
			p2y9y_sdk_question_type_list.setAdapter(adapter);
			LayoutUtil.setListViewHeightBasedOnChildren(p2y9y_sdk_question_type_list);
			// The listener is attached only after questionTypes is filled, so each clicked
			// position indexes a loaded list.
			p2y9y_sdk_question_type_list.setOnItemClickListener(new QuestionTypeItemListener());
			
		
			
		}
	};
	
	
	
	// Stores the tapped type's id, shows its title above the question box, closes the picker panel
	// and marks the row as selected.
	class QuestionTypeItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			QuestionType questionType =  questionTypes.get(position);
			typeId = questionType.typeId;
			p2y9y_sdk_current_question_title_text.setText(questionType.title);
			p2y9y_sdk_surface_relative.setVisibility(View.GONE);
			updateListItemSelectState(position);
			
		}
		
	}
	
	// Matches the clicked view's id against ids looked up by name: the show button toggles the
	// picker panel, submit validates and then sends, both record buttons load the record, and the
	// title back button calls back.
	@Override
	public void onClick(View v) {
		
		if(v.getId() == RHelper.getIdResIDByName(mContext, "p2y9y_sdk_show_surface_view_button")) {
			
			// isShown is true only when the panel and all of its ancestors are visible.
			if(p2y9y_sdk_surface_relative.isShown()) {
				
				p2y9y_sdk_surface_relative.setVisibility(View.GONE);
				
			} else {
				p2y9y_sdk_surface_relative.setVisibility(View.VISIBLE);
			}
			
			
			
		} else if(v.getId() == RHelper.getIdResIDByName(mContext, "p2y9y_sdk_submit_question_button")) {
			
			boolean check = checkUpSubmitIsLegal();
			if(check) {
				submitIssues();
			}
			
		} else if(v.getId() == RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_check_question_record_button")) {
			
			getComQuestions();
			
		} else if(v.getId() == RHelper.getIdResIDByName(mContext, "title_previous")) {
			
			back();
			
		} else if(v.getId() == RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_surface_check_question_record_button")) {
			
			getComQuestions();
		}
		
		
	}
	
	// Returns from the record list to the form if the list is on screen; otherwise it finishes the
	// hosting activity.
	private void back() {
		if(p2y9y_sdk_customer_service_interlocution_record_list.isShown()) {
			
			hideRecordView();
			
		} else {
			
			getActivity().finish();
		}
	}
	
	
	// Rescales the header texts, question box, buttons, picker background and picker list through
	// LayoutUtil against dm, which initView sets first.
	private void layoutView() {
		
		
		LayoutUtil.resetText(p2y9y_sdk_customer_server_text, mContext, new Size(0F, 0F), 30F, dm);
		LayoutUtil.resetText(p2y9y_sdk_customer_role_name_text, mContext, new Size(0F, 0F), 30F, dm);
		LayoutUtil.resetText(p2y9y_sdk_customer_user_name_text, mContext, new Size(0F, 0F), 30F, dm);
		LayoutUtil.resetText(p2y9y_sdk_comstomer_qq_text, mContext, new Size(0F, 0F), 30F, dm);
		LayoutUtil.resetText(p2y9y_sdk_current_question_title_text, mContext, new Size(0F, 0F), 30F, dm);
		LayoutUtil.resetText(p2y9y_sdk_current_question_content_text, mContext, new Size(0F, 250F), 30F, dm);
		LayoutUtil.resetButtonSize(p2y9y_sdk_show_surface_view_button, mContext, new Size(80F, 100F), 0F, dm);
		LayoutUtil.resetButtonSize(p2y9y_sdk_customer_check_question_record_button, mContext, new Size(200F, 75F), 28F, dm);
		LayoutUtil.resetButtonSize(p2y9y_sdk_submit_question_button, mContext, new Size(0F, 95F, 85F, 0F, 0F, 0F), 34F, dm);
		LayoutUtil.resetViewByRelativeParent(p2y9y_sdk_surface_listbg_view, new Size(0F, 300F), dm, false);
		
		LayoutUtil.resetViewByRelativeParent(p2y9y_sdk_question_type_list, new Size(0F, 380F), dm, false);
	}
	
	// Loads the customer web page. The base URL is the customer_url property plus game and device
	// fields, and with null userLists it is loaded as is. Otherwise userLists gives the server
	// name at index 0 and the role at index 1, so it needs at least two items.
	public void showWeb(WebView webView, ArrayList<String> userLists) {
		try {
			WebUtil webUtil = new WebUtil();
			
			Properties prop = webUtil.getProperties(mContext);
			String head_url = prop.getProperty("deposit_head_url");
			String game = getString(RHelper.getStringResIDByName(mContext, "com_7725_sdkProtocolGame"));
			String phoneType = WebUtil.getPhoneType();
			String phoneId = WebUtil.getPhoneId(mContext);
			String systemNum = WebUtil.getSystemNum();
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("game", game);
			map.put("phone_type", phoneType);
			map.put("phone_sys", systemNum);
			map.put("phone_key", phoneId);
			
			
			String url = webUtil.connectUrl(prop.getProperty("customer_url"), map);
			if(userLists == null) {
				
				webView.loadUrl(url);
			} else {
				String userData = "";
				long apiTime = WebUtil.getAPISystemTime(mContext);
				long timestamp = System.currentTimeMillis() / 1000;
				if(apiTime != 0) {
					long dTimestamp = timestamp + (apiTime - timestamp);
				}
				
				HashMap<String, Object> userMap = new UserManager(mContext, null).getUserParams();
				map.clear();
				map.put("servername", userLists.get(0));
				map.put("uid", userMap.get("nickname"));
				map.put("username", userMap.get("username"));
				map.put("role", userLists.get(1));
				
				// the customer page with user data becomes the redirect target of the signed head url
				userData = webUtil.connectUrl(url, map);
				// Encoded as UTF-8 so the inner URL, with its own query, travels as a single
				// redirect_url value.
				userData = URLEncoder.encode(userData, "UTF-8");
				map.clear();
				map = UserManager.addCommon(mContext);
				map.put("username", userMap.get("username"));
				map.put("timestamp", userMap.get("timestamp"));
				map.put("accesstoken", userMap.get("accesstoken"));
				map.put("redirect_url", userData);
				// The sign is computed before sign is added, so it covers the common params,
				// username, timestamp, accesstoken and redirect_url.
				String sign = SignUtils.getSign(mContext, map);
				map.put("sign", sign);
				url = webUtil.connectUrl(head_url, map);
				webView.loadUrl(url);
			}
			
		} catch (Exception e) {
			// Any exception is only printed, and the WebView gets no new load.
			e.printStackTrace();
		}
	}
	
	// Meant to be called from page JavaScript; closeButton casts mContext to Activity, so that
	// context must be an Activity.
	public class JsInterface
	{	
		JsInterface()
		{
			
		}
		
		public void closeButton() {
			((Activity) mContext).finish();
		}
		
	}
	
	class MyWebChromeClient extends WebChromeClient {
		
        /**
         * Returning true tells the WebView this dialog handles the prompt, so the page waits until
         * confirm or cancel is called on result; the dialog cannot be cancelled, so one of its two
         * buttons settles it.
         */
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
        {
        	alertDialog = new AlertDialog.Builder(mContext)
    		.setMessage(message)
    		.setPositiveButton(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_sure")),new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				result.confirm();
    			}
    		})
    		.setNegativeButton(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_cancel")), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				result.cancel();
    			}
    		})
    		.create();

    		alertDialog.setCancelable(false);
    		alertDialog.show();    
    		
    		return true;
        }
        
        /**
         * Same pattern as onJsConfirm with a single OK button that confirms the result.
         */
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
    		alertDialog = new AlertDialog.Builder(mContext)
    		.setMessage(message)
    		.setPositiveButton(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_sure")), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				result.confirm();
    			}
    		})
    		.create();

    		alertDialog.setCancelable(false);
    		alertDialog.show();
    		
    		return true;
        }
    }
	
	// Shows the given loading layout while a page loads and hides it when loading finishes.
	public class MyWebViewClient extends WebViewClient
	{
		LinearLayout loadingLinearLayout;
		public MyWebViewClient(LinearLayout ll) {
			loadingLinearLayout = ll;
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
		    // Loads the link in this same WebView, then returns the base class's answer.
		    view.loadUrl(url);
		    return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingLinearLayout.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingLinearLayout.setVisibility(View.GONE);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// After a load error, the view switches to the error page bundled in the app's assets.
			view.loadUrl("file:///android_asset/html/error/error.html");
		}
	}
	
	// Back first closes the record list and reports true as handled; otherwise false goes to the
	// base class.
	@Override
	public boolean onBackPressed(boolean r) {
		
		boolean result = false;
		
		if(p2y9y_sdk_customer_service_interlocution_record_list.isShown()) {
			
			hideRecordView();
			result = true;
		} 
		
		return super.onBackPressed(result);
	 }
	
	// Runs on the main thread and turns worker results into screen changes and toasts; unknown
	// codes fall to the default branch.
	class CustomerHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				
			case GET_QUESTION_FAILED:
				showRecordView();
				Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_get_question_record_failed"));
				break;
				
			case HAVE_NOT_RECORD:
				showRecordView();
				Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_have_not_question_record"));
				break;
				
			case REQUEST_SERVER_FAILED:
				
				Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_submit_question_failed"));
				break;
				
			case REQUEST_SERVER_SUCCEEDED:
				
				// Only submitIssues sends this code, always with a Reslut in obj. The server
				// message is shown when present, else the generic submit failure text.
				Reslut reslut = (Reslut) msg.obj;
				String msg_reslut =  reslut.getMessage();
				if(!StringUtil.isEmpty(msg_reslut)) {
					
					Toasts.makeText(mContext, msg_reslut);
				} else {
					Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_submit_question_failed"));
				}
				break;
				
			default:
				break;
			}
				
			super.handleMessage(msg);
		}
		
	}
	
	// Dismisses any JavaScript dialog still showing so it is not left open after the fragment is
	// destroyed.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(alertDialog != null)
			alertDialog.dismiss();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	

	@Override
	public void onPause() {
		
		super.onPause();
		
	}

}
