/*
 * Handles the game's exit request. exit stores the game's listener in a static field, then opens
 * this advertising exit screen when the cof preferences hold an image URL, and otherwise shows a
 * plain confirm dialog. The exit screen loads the image and link from the same preferences and
 * shows the image. It offers one button that opens the link in a browser and one that confirms.
 * Both confirm paths end in exitOption, which tears down the floating views and downloads, tells
 * the game through OtherManager and then calls the stored listener.
 */
package com.dalvirio.gamesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavel.downloadmanager.manager.DownloadManager;
import com.dalvirio.gamesdk.drawableCache.ImageLoader;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.interfa.IExitEventsListener;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenSetting;
import com.dalvirio.gamesdk.view.ExitLayoutModel;

public class ExitActivity extends BaseActivity  {
	
	ImageLoader imageLoader;
	RelativeLayout rl_exit;
	
	/**广告视图**/
	TextView exit_title;
	View exit_horizontal_line;
	
	String android_link,image_url;
	
	

	//Java对象
	Context context=this;
	/**
	 * Static, so it outlives the activity and is replaced on each exit call; exitOption reads this
	 * field rather than any parameter.
	 */
	static IExitEventsListener callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setupView();
	}

	private void init() {
		
		imageLoader = new ImageLoader(context);
		SharedPreferences sp=getSharedPreferences("cof", MODE_PRIVATE);
		// Both values fall back to an empty string when absent, and an empty link makes the go
		// button do nothing.
		image_url = sp.getString("image", "");
		android_link = sp.getString("android_link", "");
		ScreenSetting.init(context);
	}

	private void setupView() {
		
		setContentView(findLayoutIdByName("p2y9y_sdk_layout_exit_activity"));

		rl_exit = (RelativeLayout)findViewByName("rl_exit");
		
		//设置广告参数
		
		DisplayMetrics dm =getResources().getDisplayMetrics();
		ExitLayoutModel model=new ExitLayoutModel(this,rl_exit, dm);

		exit_title = model.exit_title;
		ImageView iv_content = model.iv_content;
		exit_horizontal_line = model.exit_horizontal_line;
		
		Button btn_exit_to_go = model.btn_exit_to_go;
		Button btn_exit_to_confirm = model.btn_exit_to_confirm;
		
	
		LayoutUtil.resetTextByRelativeParent(exit_title, context, new Size(0,0,10,0,0,10), 30, dm);
		imageLoader.DisplayImage(image_url, iv_content);
		
		
		
		/**监听*/
		
		btn_exit_to_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The screen is finished before the shared teardown runs.
				ExitActivity.this.finish();
				ExitActivity.exitOption(context);
			}
		});
		
		btn_exit_to_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no saved link, the tap is ignored.
				if(android_link==null|| "".equals(android_link))return;
				ExitActivity.this.visitAdvertOption();
			}
		});
		
	
	}

	/**
	 *  退出游戏
	 * @param context
	 * @param exitCallback
	 */
	public static void exit(final Context context,IExitEventsListener exitCallback) {
		
		callback=exitCallback;
		
		SharedPreferences sp=context.getSharedPreferences("cof", Context.MODE_PRIVATE);
		String image_url = sp.getString("image","");
		
		// exit and init read the same preference key, so the exit screen opens only when there is
		// an image URL for it to load.
		if(image_url!=null&& !"".equals(image_url)){
			
			Intent intent =new Intent(context,ExitActivity.class);
			context.startActivity(intent);
		}else {
			
			showSystemDialog(context,exitCallback);
		}
		
	}

	/**
	 *  在浏览器中打开广告链接
	 */
	private void visitAdvertOption() {
		
		Uri content_url = Uri.parse(android_link);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		// The browsable category and the text/html type limit resolution to apps that accept that
		// kind of view.
		browserIntent.setDataAndType(content_url, "text/html");
		startActivity(browserIntent);
	}
	
	/**
	 * 弹出系统确定退出
	 * @param mContext
	 * @param exitCallback 
	 */
	private static void showSystemDialog(final Context mContext, final IExitEventsListener exitCallback) {
		
		
		// The button labeled 确定 is set as the negative button and runs exitOption. The 取消 button
		// is positive with no listener, so it only closes the dialog.
		new AlertDialog.Builder(mContext)
		.setTitle("")
		.setMessage(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_exit_game"))
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				ExitActivity.exitOption(mContext);
				
			}
		})
		.setPositiveButton("取消", null).show();


	}
	/**
	 *  退出游戏方法
	 */
	private static void exitOption(Context mContext) {
		
		//1--释放浮游物
		
		FloatManager.onDestroy();
		
		//2--释放资源
		
		DownloadManager.onDestory(mContext);
		
		//3--通知游戏
		
		OtherManager.exitGameNormal(mContext);
		
		// Null when exit was never called with a listener; the teardown above runs either way.
		if(callback!=null)
			callback.onExitEventDispatch();
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}
	
	

}
