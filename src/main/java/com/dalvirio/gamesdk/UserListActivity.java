/*
 * Lists the account names from the "names" extra and, on a tap, finishes with result code 200 and
 * the chosen name in the "name" extra. Each row's height comes from the float "height" extra,
 * truncated to an int.
 */
package com.dalvirio.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvirio.gamesdk.util.RHelper;

import java.util.ArrayList;

/**
 * 已保存帐号的列表，点中一个帐号后以200返回其帐号名("name")
 */
public class UserListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RHelper.getLayoutResIDByName(this, "p2y9y_sdk_activity_userlist"));
		ArrayList<String> names = getIntent().getStringArrayListExtra("names");
		// 每行和登录界面的帐号输入框一样高
		final int height = (int) getIntent().getFloatExtra("height", 0);

		ListView lv_userlist = (ListView) findViewById(RHelper.getIdResIDByName(this, "lv_userlist"));
		lv_userlist.setAdapter(new ArrayAdapter<String>(this,
				RHelper.getLayoutResIDByName(this, "p2y9y_sdk_item_userlist"),
				RHelper.getIdResIDByName(this, "tv_userName"), names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Every row, new or recycled, passes through here, so each one gets the same
				// height; a missing "height" extra gives 0.
				View view = super.getView(position, convertView, parent);
				view.getLayoutParams().height = height;
				return view;
			}
		});
		lv_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The adapter is built over the names list, so the item at any position is a
				// String and the cast holds.
				data.putExtra("name", (String) parent.getItemAtPosition(position));
				setResult(200, data);
				finish();
			}
		});
	}
}
