/*
 * Row view for the user center that inflates its own layout into itself and exposes the parent,
 * icon and text views as public fields for the owner to fill. The only constructor takes an
 * AttributeSet, so the row is created from a layout file.
 */
package com.dalvirio.gamesdk.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.util.RHelper;

/**
 * 用户中心的一行：左侧图标和文字，由用户中心设置内容
 */
public class MyAccountItemView extends RelativeLayout {
    public View user_center_left_icon_image;
    public TextView user_center_item_text;
    public View user_center_item_parent_relative;

    /**
     * 在xml布局文件中使用时调用的构造函数
     */
    public MyAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this as the attached root, so the layout's views become children of this
        // RelativeLayout and findViewById below finds them.
        LayoutInflater.from(context).inflate(RHelper.getLayoutResIDByName(context, "p2y9y_sdk_layout_myaccount_item"), this);
        user_center_item_parent_relative = findViewById(RHelper.getIdResIDByName(context, "user_center_item_parent_relative"));
        user_center_left_icon_image = findViewById(RHelper.getIdResIDByName(context, "user_center_left_icon_image"));
        user_center_item_text = (TextView) findViewById(RHelper.getIdResIDByName(context, "user_center_item_text"));
    }
}
