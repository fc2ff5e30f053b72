/*
 * Binds download-list entries to rows and tracks which entries the user ticked. Each checkbox
 * click updates the selection and tells DeleteCallBack whether any entry is ticked, passing along
 * the option callback. That callback either deletes the ticked entries through DownloadManager and
 * from this list, or only clears the selection, and then redraws. refreshProgress lets a progress
 * receiver patch entries by alias in place.
 */
package com.zallavel.downloadmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.callback.DeleteCallBack;
import com.zallavel.downloadmanager.callback.SelectOptionCallBack;
import com.zallavel.downloadmanager.manager.DownloadManager;
import com.zallavel.downloadmanager.util.RHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表：每项显示游戏名称、状态和进度，勾选项后通过 DeleteCallBack 显示删除菜单
 */
public class DownloadAdapter extends BaseAdapter {
	private Context context;
	private List<Game> list;
	private DeleteCallBack deleteCallBack;
	/** 勾选待删除的项 */
	private List<Game> selected = new ArrayList<Game>();

	/** 删除菜单的操作：删除勾选项（列表项及文件）或取消选择 */
	private SelectOptionCallBack selectOptionCallBack = new SelectOptionCallBack() {
		@Override
		public void onCallBack(boolean isDelete) {
			if (isDelete) {
				DownloadManager.delete(context, selected);
				list.removeAll(selected);
			}
			// Both choices clear the selection, so the menu's next showing starts with nothing
			// ticked.
			selected.clear();
			notifyDataSetChanged();
		}
	};

	public DownloadAdapter(Context context, List<Game> list, DeleteCallBack deleteCallBack) {
		this.context = context;
		this.list = list;
		this.deleteCallBack = deleteCallBack;
	}

	public List<Game> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a deletion.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old listener and check state, so every field and the listener
		// are reset below for the current game.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					RHelper.getLayoutResIDByName(context, "com_mozillaonline_download_list_item"), parent, false);
		}
		// The state string picks the label resource: "finish" reads download_state_finish. Each
		// state value therefore needs a matching string resource.
		final Game game = list.get(position);
		((TextView) convertView.findViewById(RHelper.getIdResIDByName(context, "download_title"))).setText(game.getName());
		((TextView) convertView.findViewById(RHelper.getIdResIDByName(context, "download_state"))).setText(
				RHelper.getStringResIDByName(context, "download_state_" + game.getState()));
		((ProgressBar) convertView.findViewById(RHelper.getIdResIDByName(context, "download_progress"))).setProgress(game.getProgress());
		((TextView) convertView.findViewById(RHelper.getIdResIDByName(context, "tv_progress"))).setText(game.getProgress() + "%");
		CheckBox checkBox = (CheckBox) convertView.findViewById(RHelper.getIdResIDByName(context, "download_checkbox"));
		// Check state comes from the selection, not the view, so a recycled row does not carry a
		// tick over.
		checkBox.setChecked(selected.contains(game));
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					selected.add(game);
				} else {
					selected.remove(game);
				}
				// Sent after every change: true while any entry is ticked, false once the last one
				// is unticked.
				deleteCallBack.onCallBack(!selected.isEmpty(), selectOptionCallBack);
			}
		});
		return convertView;
	}

	/** 下载进度广播：更新该别名的项 */
	public void refreshProgress(String alias, int progress, String state) {
		// Every entry with this alias is updated, and a redraw follows each match; the values come
		// from the caller, not the saved list.
		for (Game game : list) {
			if (game.getAlias().equals(alias)) {
				game.setProgress(progress);
				game.setState(state);
				notifyDataSetChanged();
			}
		}
	}
}
