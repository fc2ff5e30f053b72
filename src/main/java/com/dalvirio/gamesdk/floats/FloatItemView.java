/*
 * Custom RelativeLayout for one floating-menu item. When built from XML, it fills itself with an
 * item layout looked up by resource name and finds its parent, icon and text views. It then
 * rescales those views using named size values from ResoureUtils, which LayoutUtil applies against
 * the screen's DisplayMetrics. Only the AttributeSet constructor runs this setup; the other two
 * only call super.
 */
package com.dalvirio.gamesdk.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ResoureUtils;

public class FloatItemView extends RelativeLayout {
    Context mContext;
    LayoutInflater mInflater;
    RelativeLayout p2y9y_float_item_parent_relative;
    View p2y9y_float_item_icon;
    TextView p2y9y_float_item_text;

    public FloatItemView(Context context) {
        super(context);
    }

    /**
     * 在xml布局文件中使用时调用的构造函数
     *
     * @param context
     */
    public FloatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(this, context);
    }

    public FloatItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private void init(FloatItemView floatItemView, Context context) {
        mInflater = LayoutInflater.from(context);
        // The layout is inflated into this view itself, so its views become children here and the
        // findViewById calls below can reach them.
        mInflater.inflate(RHelper.getLayoutResIDByName(context, "p2y9y_sdk_layout_float_item"), floatItemView);
        p2y9y_float_item_parent_relative = (RelativeLayout) findViewById(RHelper.getIdResIDByName(context, "p2y9y_float_item_parent_relative"));
        p2y9y_float_item_icon = findViewById(RHelper.getIdResIDByName(context, "p2y9y_float_item_icon"));
        p2y9y_float_item_text = (TextView) findViewById(RHelper.getIdResIDByName(context, "p2y9y_float_item_text"));
        // The metrics must be set before resetFloatItemView runs, because every LayoutUtil call
        // there receives them.
        displayMetrics = getResources().getDisplayMetrics();
        resetFloatItemView();
    }

    DisplayMetrics displayMetrics;

    /**
     * 重设菜单项的布局
     * 0.父布局
     * 1.文字
     * 2.icon
     */
    public void resetFloatItemView() {
        // The parent width is one fifth of FLOAT_POPUP_W (for example, 500 gives 100) and its
        // height is the full FLOAT_POPUP_H. The icon is square, using POPUP_ICON_W for both sides.
        LayoutUtil.resetViewByRelativeParent(p2y9y_float_item_parent_relative, new Size(simpleGetViewSize("FLOAT_POPUP_W") / 5, simpleGetViewSize("FLOAT_POPUP_H")), displayMetrics, true);
        LayoutUtil.resetText(p2y9y_float_item_text, mContext, new Size(0, 0), simpleGetViewSize("POPUP_TEXT_S"), displayMetrics);
        LayoutUtil.resetView(p2y9y_float_item_icon, new Size(simpleGetViewSize("POPUP_ICON_W"), simpleGetViewSize("POPUP_ICON_W")), displayMetrics, false);
    }

    /**
     * 根据size名称来获取对应的值
     */
    private float simpleGetViewSize(String size_resource_name) {
        // Returns, as a float, the size ResoureUtils holds under this name.
        return ResoureUtils.getViewSizeFromResoure(mContext, size_resource_name);
    }

}
