/*
 * Builds one share-board tile by inflating a layout into itself and keeping its icon view and
 * label view. The owning dialog fills both through the two setters, which take resource ids.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;

public class ShareBoardItemView extends RelativeLayout {
    ImageView mPlatformIcon;
    TextView mPlatFormName;
    Context mContext;
    /**
     * Made in code: inflates the tile as the XML constructor does.
     */
    public ShareBoardItemView(Context context) {
        this(context, null);
    }

    /**
     * Used by XML inflation and, through the one-argument constructor, from code. init runs during
     * construction, so the setters work as soon as the tile exists.
     */
    public ShareBoardItemView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(RHelper.getLayoutResIDByName(mContext,"p2y9y_sdk_view_share_board_item"),this);
        RelativeLayout p2y9y_sdk_shareboard_relative = (RelativeLayout) findViewById(RHelper.getIdResIDByName(mContext,"p2y9y_sdk_shareboard_relative"));
        mPlatformIcon = (ImageView) findViewById(RHelper.getIdResIDByName(mContext,"p2y9y_sdk_shareboard_image"));
        mPlatFormName = (TextView) findViewById(RHelper.getIdResIDByName(mContext,"p2y9y_sdk_shareboard_pltform_name"));

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // LayoutUtil sizes the inner layout with a width argument of a quarter of ViewSize.W and a
        // height of zero.
        LayoutUtil.resetViewByRelativeParent(p2y9y_sdk_shareboard_relative,new Size(ViewSize.W / 4f, 0), dm, false);
    }

    public void setPlatformIcon(int resId){
        mPlatformIcon.setImageResource(resId);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setPlatformName(int resId){
        mPlatFormName.setText(resId);
    }
}
