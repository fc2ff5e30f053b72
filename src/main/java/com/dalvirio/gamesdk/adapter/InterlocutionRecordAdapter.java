/*
 * Binds InterlocutionRecord objects to rows that show the question, its time and the answer. The
 * question and answer are each inserted into a format string resource. The list is held by
 * reference, not copied.
 */
package com.dalvirio.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.InterlocutionRecord;
import com.dalvirio.gamesdk.util.RHelper;

import java.util.List;

/**
 * 问答记录列表：问题、提问时间和客服的回答
 */
public class InterlocutionRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<InterlocutionRecord> mList;

	public InterlocutionRecordAdapter(Context context, List<InterlocutionRecord> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Replaces the backing list only; notifyDataSetChanged must be called afterwards for the
	 * ListView to redraw.
	 */
	public void setList(List<InterlocutionRecord> list) {
		mList = list;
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
		// Rows are inflated once and then recycled, and every text view is rewritten below, so a
		// reused row never keeps the previous record's text.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_item_interlocution_record"), parent, false);
		}
		InterlocutionRecord record = mList.get(position);
		((TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_question_text")))
				.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_record_question"), record.question));
		((TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_question_date_text"))).setText(record.time);
		((TextView) convertView.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_answer_text")))
				.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_record_answer"), record.answer));
		return convertView;
	}
}
