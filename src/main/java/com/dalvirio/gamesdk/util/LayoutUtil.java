/*
 * Scales views laid out for the design size to the current screen. It rewrites their margin layout
 * parameters and text size from a Size in design units and the DisplayMetrics. The text variants
 * first scale the view and then set its text size in pixels. ScreenSetting.init must already have
 * set ViewSize for the current orientation. setListViewHeightBasedOnChildren is separate: it fixes
 * a ListView's height to fit all of its rows.
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.view.ViewSize;

/**
 * 按设计尺寸（ViewSize.W x ViewSize.H）缩放控件：宽和左右边距按屏幕宽，高和上下边距按屏幕高；
 * Size中为0的项保持布局里的值，Size为null只改字号，字号为0不改字号
 */
public class LayoutUtil {

	public static void resetText(TextView view, Context context, Size size, float textSize, DisplayMetrics dm) {
		resetView(view, size, dm, false);
		resetTextSize(view, textSize, dm);
	}

	public static void resetTextByRelativeParent(TextView view, Context context, Size size, float textSize, DisplayMetrics dm) {
		resetViewByRelativeParent(view, size, dm, false);
		resetTextSize(view, textSize, dm);
	}

	public static void resetButtonSize(Button button, Context context, Size size, float textSize, DisplayMetrics dm) {
		resetText(button, context, size, textSize, dm);
	}

	/**
	 * heightByW为true时高和上下边距也按设计宽换算（与悬浮窗一致：屏幕高*设计值/ViewSize.W）
	 */
	public static void resetView(View view, Size size, DisplayMetrics dm, boolean heightByW) {
		if (size != null) {
			// The cast throws ClassCastException if the view's layout params do not extend
			// MarginLayoutParams.
			scale((ViewGroup.MarginLayoutParams) view.getLayoutParams(), size, dm, heightByW);
			view.requestLayout();
		}
	}

	/**
	 * 父布局为RelativeLayout的控件
	 */
	public static void resetViewByRelativeParent(View view, Size size, DisplayMetrics dm, boolean heightByW) {
		if (size != null) {
			scale((RelativeLayout.LayoutParams) view.getLayoutParams(), size, dm, heightByW);
			view.requestLayout();
		}
	}

	private static void scale(ViewGroup.MarginLayoutParams lp, Size size, DisplayMetrics dm, boolean heightByW) {
		// Example with a 1280x720 design on a 2560x1440 screen: both factors are 2, so width 200
		// becomes 400 and top margin 30 becomes 60.
		float w = dm.widthPixels / ViewSize.W;
		float h = dm.heightPixels / (heightByW ? ViewSize.W : ViewSize.H);
		if (size.width != 0) lp.width = (int) (size.width * w);
		if (size.height != 0) lp.height = (int) (size.height * h);
		if (size.leftMargin != 0) lp.leftMargin = (int) (size.leftMargin * w);
		if (size.rightMargin != 0) lp.rightMargin = (int) (size.rightMargin * w);
		if (size.topMargin != 0) lp.topMargin = (int) (size.topMargin * h);
		if (size.bottomMargin != 0) lp.bottomMargin = (int) (size.bottomMargin * h);
	}

	static void resetTextSize(TextView view, float textSize, DisplayMetrics dm) {
		if (textSize != 0) {
			// Text uses the same width ratio: size 24 on a 1280-wide design and a 2560-pixel
			// screen gives 48 px.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / ViewSize.W * dm.widthPixels);
		}
	}

	/**
	 * 列表放在ScrollView中时，按所有子项的高度之和设置列表高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Zero for both specs means UNSPECIFIED, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the dividers between them: three rows of 100 px with 2 px dividers give 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
