/*
 * Scales the exit screen's root to a 518.2 by 512.6 design against ViewSize, then places its
 * content image, divider line and two buttons inside it through ScreenUtils. Views are looked up
 * by name on the ExitActivity. This runs once in the constructor, which keeps references to the
 * views for the activity.
 */
package com.dalvirio.gamesdk.view;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.ExitActivity;
import com.dalvirio.gamesdk.util.ScreenUtils;

public class ExitLayoutModel {

	public RelativeLayout rl_exit;
	public TextView exit_title;
	public ImageView iv_content;
	public View exit_horizontal_line;
	public Button btn_exit_to_go;
	public Button btn_exit_to_confirm;
	
	public ExitLayoutModel(ExitActivity activity,RelativeLayout parentLayout, DisplayMetrics dm) {
		
		float rl_exit_w_scale = 518.2f/ViewSize.W;
		float rl_exit_h_scale = 512.6f/ViewSize.H;
		ScreenUtils mScreenUtils = new ScreenUtils();
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
		lp.width = (int)(dm.widthPixels * rl_exit_w_scale);
		lp.height = (int)(dm.heightPixels * rl_exit_h_scale);
		int rl_exit_root_w = lp.width;
		int rl_exit_root_h = lp.height;
		
		exit_title = (TextView) activity.findViewByName("exit_title");
		// The title only gets a text size and is not positioned here.
		mScreenUtils.resetTextSize(activity, dm, exit_title, 20);
		
		iv_content = (ImageView) activity.findViewByName("iv_content");
		mScreenUtils.reset(dm, iv_content, 518, 328.8f, rl_exit_root_w, rl_exit_root_h, 0, 65, 518.2f, 512.6f);
		
		exit_horizontal_line = activity.findViewByName("exit_horizontal_line");
		mScreenUtils.reset(dm, exit_horizontal_line, 518, 1, rl_exit_root_w, rl_exit_root_h, 0, 413, 518.2f, 512.6f);
		
		btn_exit_to_go = (Button) activity.findViewByName("btn_exit_to_go");
		// The two 259-wide buttons sit side by side at y 415, confirm at x 0 and go at x 256, just
		// under the 1-unit line at y 413.
		mScreenUtils.reset(dm, btn_exit_to_go, 259, 90, rl_exit_root_w, rl_exit_root_h, 256, 415, 518.2f, 512.6f);
		btn_exit_to_confirm = (Button) activity.findViewByName("btn_exit_to_confirm");
		mScreenUtils.reset(dm, btn_exit_to_confirm, 259, 90, rl_exit_root_w, rl_exit_root_h, 0, 415, 518.2f, 512.6f);
		
	}
}
