/*
 * Shows QuestionType titles in rows of one fixed height, and each row's activated state mirrors a
 * Boolean kept per position in stateMap. getStateMap hands out the live map, so a change made
 * through it shows on the next getView.
 */
package com.dalvirio.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.QuestionType;
import com.dalvirio.gamesdk.util.RHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 问题分类下拉列表，每行高度相同，选中状态按行号记在 stateMap 中
 */
public class QuestionTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<QuestionType> mList;
	private int mItemHeight;
	/**
	 * Seeded with false for each position 0..size-1 by the constructor; a position missing from it
	 * makes get return null and the unboxing in getView throw.
	 */
	private HashMap<Integer, Boolean> stateMap = new HashMap<Integer, Boolean>();

	public QuestionTypeAdapter(Context context, List<QuestionType> list, int itemHeight) {
		mContext = context;
		mList = list;
		mItemHeight = itemHeight;
		for (int i = 0; i < list.size(); i++) {
			stateMap.put(i, false);
		}
	}

	public HashMap<Integer, Boolean> getStateMap() {
		return stateMap;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_item_question_type"), parent, false);
			// Set only when the row is first inflated; recycled rows keep these params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
			// 列表按子项测量的高度算总高（LayoutUtil.setListViewHeightBasedOnChildren），所以最小高度也设为行高
			convertView.setMinimumHeight(mItemHeight);
		}
		TextView title = (TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_question_type_text"));
		title.setText(mList.get(position).title);
		// The flag is read for this position on every bind, so a recycled row never carries
		// another row's state.
		convertView.setActivated(stateMap.get(position));
		return convertView;
	}
}
