/*
 * Lists recommended games through an inner adapter over mGames. The list starts empty and is
 * replaced once a worker thread has fetched it from GAME_LIST_URL. The worker posts back through
 * mHandler, so mGames and the adapter change only on the UI thread. Tapping a row opens
 * FloatDetailMainActivity in game-detail mode with that RecommendGame as the "game" extra, for a
 * result under DETAIL_REQUEST_CODE.
 */
package com.dalvirio.gamesdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirio.gamesdk.drawableCache.ImageLoader;
import com.dalvirio.gamesdk.entity.RecommendGame;
import com.dalvirio.gamesdk.floats.FloatDetailMainActivity;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.Constants;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 悬浮菜单的游戏中心：平台推荐的游戏列表，点击打开游戏详情
 */
public class FloatGameCenterFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	TitleView mTitleView;
	ListView mGameListView;
	GameAdapter mAdapter;
	ImageLoader mImageLoader;
	Handler mHandler;
	/**
	 * The adapter reads this field directly; it is only ever reassigned, never edited, so a fresh
	 * list swaps in with one assignment.
	 */
	List<RecommendGame> mGames = new ArrayList<RecommendGame>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_fragment_game_center"), container, false);
		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_title"));
		mGameListView = (ListView) view.findViewById(RHelper.getIdResIDByName(mContext, "game_center_list"));
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_recommend_game"));
		mImageLoader = new ImageLoader(mContext);
		mAdapter = new GameAdapter();
		mGameListView.setAdapter(mAdapter);
		mGameListView.setOnItemClickListener(this);
		// Created on the UI thread, so the list fetched by the worker is shown through it.
		mHandler = new Handler();
		// Started after the adapter and handler exist, since the worker posts to mHandler and then
		// refreshes the adapter.
		getGameList();
		return view;
	}

	/**
	 * 在子线程取游戏列表（game_list_url，code 16为成功，data为游戏）
	 */
	private void getGameList() {
		new Thread() {
			@Override
			public void run() {
				// Sends an empty parameter map; success needs code GAME_LIST_SUCCESS_CODE and a
				// data array in the response.
				JSONObject json = UserManager.post(mContext, Constants.GAME_LIST_URL, new HashMap<String, Object>());
				JSONArray data = json == null ? null : json.optJSONArray(Constants.DATA);
				if (data != null && json.optInt(Constants.CODE) == Constants.GAME_LIST_SUCCESS_CODE) {
					final List<RecommendGame> games = new ArrayList<RecommendGame>();
					for (int i = 0; i < data.length(); i++) {
						// Games are built off the UI thread into a local list, so mGames is never
						// seen half-filled.
						games.add(new RecommendGame(data.optJSONObject(i)));
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Assigning and notifying together on the UI thread keeps getCount and
							// getView in step with the list.
							mGames = games;
							mAdapter.notifyDataSetChanged();
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A failed fetch leaves the current list in place and only shows a
							// toast.
							Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_game_list_failed"));
						}
					});
				}
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, FloatDetailMainActivity.class);
		intent.putExtra(FloatDetailMainActivity.VIEW_TYPE, FloatDetailMainActivity.GAME_DETAIL);
		// position indexes mGames directly, matching the rows because the adapter maps positions
		// one to one.
		intent.putExtra("game", mGames.get(position));
		// The detail's close button answers 10021, which closes the menu too.
		startActivityForResult(intent, Constants.DETAIL_REQUEST_CODE);
	}

	class GameAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGames.size();
		}

		@Override
		public Object getItem(int position) {
			return mGames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field below is rewritten on each bind.
				convertView = LayoutInflater.from(mContext).inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_item_game_list"), parent, false);
			}
			RecommendGame game = mGames.get(position);
			ImageView icon = (ImageView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "game_list_icon"));
			((TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "game_list_name"))).setText(game.name);
			((TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "game_list_size"))).setText(
					mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_game_item_gamesize"), game.size));
			((TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "game_list_download_total"))).setText(
					mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_game_item_download_total"), game.download_total));
			// The default icon goes first so a reused row does not show the previous game's
			// picture while the new one loads; an image already in the memory cache replaces it at
			// once.
			icon.setImageResource(RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_game_icon_default"));
			mImageLoader.DisplayImage(game.icon, icon);
			return convertView;
		}
	}
}
