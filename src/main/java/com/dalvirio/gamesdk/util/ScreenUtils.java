/*
 * Sizes child views relative to their panel instead of the whole screen, and delegates text
 * scaling to LayoutUtil.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 面板内子控件的缩放：尺寸和位置按面板的设计尺寸给出，换算到面板的真实像素
 */
public class ScreenUtils {

	/**
	 * 例：面板设计宽518.2、真实宽rootW，控件设计宽w、左边距x，则真实宽为rootW*w/518.2，左边距为rootW*x/518.2；高和上边距同理按设计高换算
	 */
	public void reset(DisplayMetrics dm, View view, float w, float h, int rootW, int rootH, float x, float y, float designW, float designH) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// Width, height and margins are always overwritten, even with 0, and values are truncated:
		// with rootW 1000 and designW 500, w 100 gives 200.
		lp.width = (int) (rootW * w / designW);
		lp.height = (int) (rootH * h / designH);
		lp.leftMargin = (int) (rootW * x / designW);
		lp.topMargin = (int) (rootH * y / designH);
		view.setLayoutParams(lp);
	}

	/**
	 * 字号按屏幕宽与设计宽ViewSize.W的比例换算为像素
	 */
	public void resetTextSize(Context context, DisplayMetrics dm, TextView view, float size) {
		LayoutUtil.resetTextSize(view, size, dm);
	}
}
