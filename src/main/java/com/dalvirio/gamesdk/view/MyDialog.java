/*
 * Shows a themed message dialog with one message text and one OK button, both found by resource
 * name through RHelper and kept in public fields so callers can fill them before showing. Only the
 * themed constructor inflates the layout and wires the click listener. The one-argument
 * constructor stores the context and nothing else, so the public fields stay null there. Tapping
 * the OK button dismisses the dialog.
 */
package com.dalvirio.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.util.RHelper;

public class MyDialog extends Dialog implements View.OnClickListener{
        Context context;
        public TextView tv_mydialog_message;
        public Button btn_mydialog_ok;

    public MyDialog(Context context) {
        super(context);
        this.context=context;

    }

    /**
     * Order matters: setupView must fill btn_mydialog_ok before addListener attaches this dialog
     * as its click listener.
     */
    public MyDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
        setupView();
        addListener();
    }

    void setupView(){
        setContentView(RHelper.getLayoutResIDByName(context,
                "p7725_sdk_dialog"));
        DisplayMetrics dm=context.getResources().getDisplayMetrics();

        float root_w_scale=548f/ViewSize.W;
        float root_h_scale=216f/ViewSize.H;
        LinearLayout rl_diaog_root=(LinearLayout)findViewById(RHelper.getIdResIDByName(context, "rl_diaog_root"));
        tv_mydialog_message=(TextView)findViewById(RHelper.getIdResIDByName(context,"tv_mydialog_message"));
        btn_mydialog_ok=(Button)findViewById(RHelper.getIdResIDByName(context,"btn_mydialog_ok"));
    }

    /**
     * Sizes the view as a share of the screen: the width is widthPixels times
     * original_w/ViewSize.W, the height uses heightPixels and ViewSize.H the same way, and the top
     * margin is topMargin scaled by root_h/root_th.
     */
    private void reset(DisplayMetrics dm,View view ,int original_w,int original_h,int topMargin,float root_th,int root_h){
        float scale_w=original_w/ViewSize.W;
        float scale_h=original_h/ViewSize.H;
        RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)view.getLayoutParams();
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param.width=(int)(dm.widthPixels * scale_w);
        param.height=(int)(dm.heightPixels * scale_h);
        param.topMargin=(int)(topMargin/root_th*root_h);
    }

    /**
     * fact is a pixel size: original_size as a share of ViewSize.W, times the screen width. It is
     * converted to sp before setTextSize.
     */
    private void resetTextSize(DisplayMetrics dm,TextView view,float original_size){
        float wscale = original_size / ViewSize.W;
        float fact = wscale * dm.widthPixels;
        view.setTextSize(ViewSize.px2sp(context,fact));
    }

    void addListener(){
        btn_mydialog_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==RHelper.getIdResIDByName(context,"btn_mydialog_ok")){
            dismiss();
        }
    }
}
