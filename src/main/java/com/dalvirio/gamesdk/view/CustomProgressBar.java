/*
 * Shows a loading dialog: a layout found by name that holds a progress bar and a tips text. It is
 * sized from a Size that defaults to 518.2 by 512.6 and scaled with the display metrics. The
 * constructor runs invalidate at once, so the text and background setters work on views that
 * already exist. Calling invalidate again reloads the content view and looks the views up again.
 */
package com.dalvirio.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;

/**
 * 进度条对话框
 *
 */
public class CustomProgressBar extends Dialog{
	LinearLayout _parentRelative;
	TextView  _TipsText;
	Context mContext;
	LayoutInflater mInflater;
	DisplayMetrics dm;
	public CustomProgressBar(Context context,int theme,Size size) {
		super(context, theme);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		invalidate(size);
	}

	public void invalidate(Size size){
		this.setContentView(RHelper.getLayoutResIDByName(this.mContext, "p2y9y_sdk_view_custom_loading_view"));		
		// 获取父布局
		_parentRelative    = (LinearLayout) findViewById(RHelper.getIdResIDByName(this.mContext, "p2y9y_sdk_parent_relative"));
		//获取tips文本 
		_TipsText  = (TextView) findViewById(RHelper.getIdResIDByName(this.mContext, "p2y9y_sdk_tips_text"));
		ProgressBar _customProgressBar = (ProgressBar) findViewById(RHelper.getIdResIDByName(this.mContext, "p2y9y_sdk_custome_progress_bar"));
		dm = this.mContext.getResources().getDisplayMetrics();
		//设置弹出对话框 大小
		if(size == null){
			size = new Size(518.2f,512.6f);
		}else{
			if(size.width == 0){size.width=518.2f;}
			if(size.height == 0){size.height = 512.6f;}
		}
		LayoutUtil.resetViewByRelativeParent(_parentRelative, size, dm, false);
		//设置进度条大小
        LayoutUtil.resetView(_customProgressBar,new Size(50,50), dm, true);

        LayoutUtil.resetText(_TipsText,this.mContext, null, 32, dm);
	}
    /**
     * 设置文本提示 第一个重载
     * @param msg
     */
    public void  setTipsMessage(String msg){ 	
    	_TipsText.setText(msg);    	
    }
    
    /**
     * 设置文本提示 第二个重载
     * @param msg
     */
    public void  setTipsMessage(Integer msg){
    	_TipsText.setText(msg);
    }
    
    /**
     * 设置背景
     * @param id
     */
    public void setDialogBg(int id){
    	_parentRelative.setBackgroundResource(id);
    }
}
