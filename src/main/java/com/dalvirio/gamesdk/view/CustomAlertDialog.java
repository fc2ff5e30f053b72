/*
 * Builds a dialog with a title text and one button from a layout resource looked up by name at
 * runtime, then rescales its root layout, title and button against the display metrics. Only the
 * three-argument constructor runs invalidate. A dialog made with the one-argument constructor has
 * no content view and leaves _titleText, _mOptionButton and mContext null, so callers must not use
 * those fields in that case.
 */
package com.dalvirio.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;

public class CustomAlertDialog extends Dialog {
	 /**
     * 标题文本元素
     */
	 public TextView _titleText;
    /**
     * 按钮操作
     */
	 public Button _mOptionButton;
	 Context mContext;
    /**
     *
     * 重写父类构造
     */
    public CustomAlertDialog(Context context) {
        super(context);

    }

    /**
     *
     * 重写父类构造
     *
     * @param context
     * @param theme
     * @param size
     */
    public CustomAlertDialog(final Context context, final int theme, Size size) {
        super(context, theme);
        invalidate(context, size);
    }

    /**
     * 重新布局
     * @param context
     * @param size
     */
    private void invalidate(Context context, Size size) {
    	mContext = context;
    	// The layout and the three view IDs are resolved by name through RHelper, so the layout
    	// must define exactly these names. The casts below assume the root is a LinearLayout, the
    	// title a TextView and the option a Button.
    	setContentView(RHelper.getLayoutResIDByName(context, "p2y9y_sdk_view_custom_alert_dialog"));
    	
    	LinearLayout _mParetnLayout                   = (LinearLayout) findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_dialog_parent_linear"));
    	_titleText      = (TextView) findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_dialog_title_text"));
    	_mOptionButton  = (Button) findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_dialog_option_button"));
    	//计算缩放比例
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	// 设置根目录View 大小
    	LayoutUtil.resetView(_mParetnLayout, new Size(600.2f,0), dm,false);
    	//设置标题文本样式
    	LayoutUtil.resetText(_titleText,context, new Size(0,0,40.0f,0,0,40.0f), 34, dm);//设置textview 可以大小和边距 x轴
    	//设置按钮文本样式
    	LayoutUtil.resetButtonSize(_mOptionButton,context, new Size(0,100,0,0,0,0), 35, dm);
    	//设置内部布局居中
    	_mParetnLayout.setGravity(Gravity.CENTER);
    }
}
