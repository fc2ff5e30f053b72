/*
 * Sets the given activity's content view to a game detail page and shows a RecommendGame that is
 * either passed in or fetched by alias on a worker thread. A fetched game comes back through
 * _handler, bound to the constructing thread's looper, which calls showGame. A failure goes
 * instead to the caller's handler as message 16. The download button stays disabled until showGame
 * sets _mGame, which the click listener reads.
 */
package com.dalvirio.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavel.downloadmanager.DownloadListActivity;
import com.zallavel.downloadmanager.manager.DownloadManager;
import com.dalvirio.gamesdk.drawableCache.ImageLoader;
import com.dalvirio.gamesdk.entity.RecommendGame;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.Constants;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.view.TitleView;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 游戏详情：名称、大小、图片和简介，下载按钮把安装包交给下载管理并打开下载列表。
 * 只有别名时先从game_detail_url取游戏信息，取不到时经handler（16）提示。context必须是Activity
 */
public class GameDetail {
	private TitleView _mTitleView;
	private TextView  _mNameText;
	private TextView  _mSizeText;
	private TextView  _mInfoText;
	private ImageView _mPictureImage;
	private Button    _mDownloadButton;
	/**
	 * One loader per detail page, though its memory cache is shared with every other loader.
	 */
	private ImageLoader _mImageLoader;
	private RecommendGame _mGame;
	/**
	 * Created on the UI thread with the controller; the detail fetched by the worker is shown through it.
	 */
	private Handler _handler = new Handler();

	public GameDetail(Context context, Handler handler, RecommendGame game) {
		// Throws ClassCastException when context is not an Activity.
		Activity activity = (Activity) context;
		// findView must run first: it sets the content view and finds the views that initView and
		// showGame write to.
		findView(activity);
		initView(activity);
		showGame(activity, game);
	}

	public GameDetail(Context context, Handler handler, String alias) {
		Activity activity = (Activity) context;
		findView(activity);
		initView(activity);
		// The page is already on screen with a disabled button while the worker fetches; showGame
		// runs later on the _handler thread.
		new Thread(new DetailData(activity, handler, alias)).start();
	}

	private void findView(Activity activity) {
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "p2y9y_sdk_view_game_detail"));
		_mTitleView = (TitleView) activity.findViewById(RHelper.getIdResIDByName(activity, "game_detail_title"));
		_mNameText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "game_list_detail_title_text"));
		_mSizeText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "game_detail_size"));
		_mInfoText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "game_list_detail_text"));
		_mPictureImage = (ImageView) activity.findViewById(RHelper.getIdResIDByName(activity, "game_detail_show_picture"));
		_mDownloadButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "game_detail_download"));
	}

	private void initView(final Activity activity) {
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "p2y9y_sdk_recommend_game_detail"));
		_mImageLoader = new ImageLoader(activity);
		// Enabled once the game is known.
		_mDownloadButton.setEnabled(false);
		_mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the game's link, alias and name to the download manager, then opens the
				// download list activity.
				DownloadManager.download(activity, _mGame.alias, _mGame.name, _mGame.link);
				activity.startActivity(new Intent(activity, DownloadListActivity.class));
			}
		});
	}

	private void showGame(Activity activity, RecommendGame game) {
		_mGame = game;
		_mNameText.setText(game.name);
		// game.size fills the placeholder in a format string resource.
		_mSizeText.setText(activity.getString(RHelper.getStringResIDByName(activity, "p2y9y_sdk_game_item_gamesize"), game.size));
		_mInfoText.setText(game.info);
		_mImageLoader.DisplayImage(game.picture, _mPictureImage);
		_mDownloadButton.setEnabled(true);
	}

	/**
	 * 释放详情图片
	 */
	public void cleanImageCache() {
		// Clearing the drawable drops the view's reference to the bitmap; the loader's memory
		// cache still holds it.
		_mPictureImage.setImageDrawable(null);
	}

	class DetailData implements Runnable {
		Activity activity;
		Handler handler;
		String alias;

		public DetailData(Activity activity, Handler handler, String alias) {
			this.activity = activity;
			this.handler = handler;
			this.alias = alias;
		}

		@Override
		public void run() {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("alias", alias);
			JSONObject json = UserManager.post(activity, Constants.GAME_DETAIL_URL, map);
			// A null response, a missing data object or any code other than GAME_LIST_SUCCESS_CODE
			// counts as failure.
			JSONObject data = json == null ? null : json.optJSONObject(Constants.DATA);
			if (data != null && json.optInt(Constants.CODE) == Constants.GAME_LIST_SUCCESS_CODE) {
				final RecommendGame game = new RecommendGame(data);
				// showGame touches views, so it is posted rather than called from the worker.
				_handler.post(new Runnable() {
					@Override
					public void run() {
						showGame(activity, game);
					}
				});
			} else {
				Message msg = Message.obtain();
				msg.what = 16;
				// Uses the localized failure string when there is no response or its message is
				// empty; otherwise the server's message is sent.
				msg.obj = json == null || StringUtil.isEmpty(json.optString("message"))
						? activity.getString(RHelper.getStringResIDByName(activity, "p2y9y_sdk_game_detail_failed"))
						: json.optString("message");
				handler.sendMessage(msg);
			}
		}
	}
}
