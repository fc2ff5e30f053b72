/*
 * Screen listing saved downloads. On creation it registers a receiver for "com.zallavel.refresh"
 * broadcasts and reads the download list as JSON from PreferenceUtil. A non-empty list is shown
 * through DownloadAdapter; otherwise a no-downloads tip appears. Through
 * ShowSelectionMenuCallBack, the adapter toggles a bottom menu and hands over the callback that
 * the delete and deselect buttons invoke.
 */
package com.zallavel.downloadmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallavel.downloadmanager.adapter.DownloadAdapter;
import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.callback.DeleteCallBack;
import com.zallavel.downloadmanager.callback.SelectOptionCallBack;
import com.zallavel.downloadmanager.manager.DownloadManager;
import com.zallavel.downloadmanager.util.JSONUtil;
import com.zallavel.downloadmanager.util.PreferenceUtil;
import com.zallavel.downloadmanager.util.RHelper;
import com.zallavel.downloadmanager.util.ToastUtil;

import java.util.List;

/**
 * 我的下载列表
 */
public class DownloadListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * 下载视图及数据
	 */
	ListView downloadListView;
	DownloadAdapter adapter;
	List<Game> list;
	DownloadListActivity self;
	RefreshReceiver mRefreshReceiver ;
	TextView tv_tips_no_downloads;

	/**
	 * 删除下载项底部菜单
	 */
	LinearLayout selection_menu;
	Button selection_delete;
	Button deselect_all;

	SelectOptionCallBack callBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RHelper.getLayoutResIDByName(this,"com_mozillaonline_activity_download_list"));
		initView();
		setListener();
	}

	public List<Game> getList() {
		return list;
	}

	public void setList(List<Game> list) {
		this.list = list;
	}

	/**
	 * 初始化UI视图及数据获取
	 */
	private void initView() {
		self = this;
		downloadListView = (ListView) findViewById(RHelper.getIdResIDByName(self,"downloadList"));
		tv_tips_no_downloads = (TextView) findViewById(RHelper.getIdResIDByName(self,"tv_tips_no_downloads"));
		selection_menu = (LinearLayout) findViewById(RHelper.getIdResIDByName(self,"selection_menu"));
		selection_delete = (Button) findViewById(RHelper.getIdResIDByName(self,"selection_delete"));
		deselect_all = (Button) findViewById(RHelper.getIdResIDByName(self,"deselect_all"));
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		mRefreshReceiver = new RefreshReceiver();
		// 注册接收器
        IntentFilter mFilter = new IntentFilter("com.zallavel.refresh");
        registerReceiver(mRefreshReceiver, mFilter);
		String json=  PreferenceUtil.getDownloadInfo(self);
		// A null or empty stored string leaves list null, which falls through to the no-downloads
		// tip.
		if (json!=null&&!"".equals(json)) {
			this.list=JSONUtil.parseDownloadList(json);
		}
		// adapter is created only here. It stays null for an empty list, and the receiver then
		// ignores broadcasts.
		if (list!=null&&list.size()>0) {
			adapter = new DownloadAdapter(this, list,
					new ShowSelectionMenuCallBack());
			downloadListView.setAdapter(adapter);
		} else {
			tv_tips_no_downloads.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The adapter calls this to show or hide the selection menu. It stores the supplied
	 * SelectOptionCallBack, replacing any earlier one.
	 */
	class ShowSelectionMenuCallBack implements DeleteCallBack {
		@Override
		public void onCallBack(boolean isShow, SelectOptionCallBack callBack) {
			if (isShow) {
				selection_menu.setVisibility(View.VISIBLE);
			} else {
				selection_menu.setVisibility(View.GONE);
			}
			self.callBack = callBack;
		}
	}
	private void setListener() {
		downloadListView.setOnItemClickListener(self);
		selection_delete.setOnClickListener(self);
		deselect_all.setOnClickListener(self);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the state "finish" installs the game's local file. Any other state shows a toast.
		Game game = adapter.getList().get(position);
		if (game != null) {
			if ("finish".equals(game.getState())) {
				DownloadManager.installApk(this, game.getLocalpath());
			} else {
				ToastUtil.showToastWithId(self, "file_connot_install_until_downloaded");
			}
		}
	}

	class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String alias = intent.getStringExtra("alias");
        	// Progress defaults to 0 when the broadcast carries none.
        	int progress = intent.getIntExtra("progress",0);
        	String state = intent.getStringExtra("state");
			if (adapter!=null) {
				adapter.refreshProgress(alias, progress, state);
			}
        }
    }
	@Override
	protected void onDestroy() {
		unregisterReceiver(mRefreshReceiver);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// The buttons are compared by reference. Confirming through the negative button labelled
		// 确定 hides the menu and calls the stored callback with true. Deselect hides the menu and
		// calls it with false.
		if (v == selection_delete) {
			new AlertDialog.Builder(self).setTitle("提示").setMessage("确定需要删除选中项?")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selection_menu.setVisibility(View.GONE);
							self.callBack.onCallBack(true);
						}
					}).setPositiveButton("取消", null).show();
		} else if(v == deselect_all) {
			selection_menu.setVisibility(View.GONE);
			self.callBack.onCallBack(false);
		}
	}
}
