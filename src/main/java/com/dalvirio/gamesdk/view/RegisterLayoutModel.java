/*
 * Sizes the registration form for the current screen and keeps its input fields, icons, buttons
 * and agreement checkbox in public fields. The constructor first scales the container it is given
 * to a fixed share of the screen size. It then finds each child by name through the hosting
 * BaseActivity and passes it to ScreenUtils.reset with its own size figures, the container's new
 * pixel size, two integers and the same 518.2 and 512.6 figures that scale the container. Children
 * that show text are also passed to ScreenUtils.resetTextSize. All of the work happens once, in
 * the constructor.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.util.ScreenUtils;

public class RegisterLayoutModel {
    public EditText et_binding_input_username;
    public EditText et_binding_input_pass;
    public TextView tv_binding_title;
    public Button btn_register;
    public Button view_register_user_icon;
    public EditText et_register_input_username;
    public Button view_register_password_icon;
    public EditText et_register_input_pass;
    public Button btn_register_confirm;
    public Button btn_register_back;
    public CheckBox cb_register_agreement;

    public RegisterLayoutModel(Context context, ViewGroup ll_register,
                               DisplayMetrics dm) {
        // The context must be a BaseActivity. Any other context throws ClassCastException here,
        // before any view is touched.
        BaseActivity baseActivity = (BaseActivity) context;
        float ll_register_w_scale = 518.2f / ViewSize.W;
        float ll_register_h_scale = 512.6f / ViewSize.H;

        ViewGroup.LayoutParams ll_register_param;
        // The params object is the container's own, so writing width and height below changes it
        // in place. The cast is chosen by the container's class.
        if (ll_register instanceof LinearLayout) {
            ll_register_param = (LinearLayout.LayoutParams) ll_register
                    .getLayoutParams();
        } else {
            ll_register_param = (RelativeLayout.LayoutParams) ll_register
                    .getLayoutParams();
        }
        // The container width is widthPixels times 518.2/ViewSize.W, truncated to int by the cast.
        // The height uses heightPixels times 512.6/ViewSize.H.
        ll_register_param.width = (int) (dm.widthPixels * ll_register_w_scale);
        ll_register_param.height = (int) (dm.heightPixels * ll_register_h_scale);

        // Children are scaled from these truncated pixel sizes, so they must be read only after
        // the container has been resized above.
        int ll_register_root_w = ll_register_param.width;
        int ll_register_root_h = ll_register_param.height;

        ScreenUtils util = new ScreenUtils();

        ImageView iv_register_title = ((ImageView) baseActivity
                .findViewByName("iv_register_title"));
        util.reset(dm, iv_register_title, 232.8f, 64.8f,
                ll_register_root_w, ll_register_root_h, 139, 52, 518.2f, 512.6f);

        View v_register_input_username_background = baseActivity
                .findViewByName("v_register_input_username_background");

        util.reset(dm, v_register_input_username_background, 454.8f, 72f,
                ll_register_root_w, ll_register_root_h, 29, 140, 518.2f, 512.6f);

        view_register_user_icon = ((Button) baseActivity
                .findViewByName("view_register_user_icon"));
        util.reset(dm, view_register_user_icon, 28.8f, 27.6f,
                ll_register_root_w, ll_register_root_h, 62, 162, 518.2f, 512.6f);

        et_register_input_username = (EditText) baseActivity
                .findViewByName("et_register_input_username");
        util.reset(dm, et_register_input_username, 300.0f, 72f,
                ll_register_root_w, ll_register_root_h, 114, 140, 518.2f, 512.6f);
        // Text is sized after the field's box. The username and password fields both use 30, the
        // two buttons use 38 and the checkbox uses 26.
        util.resetTextSize(context, dm, et_register_input_username, 30f);

        View v_register_input_pass_background = baseActivity
                .findViewByName("v_register_input_pass_background");
        util.reset(dm, v_register_input_pass_background, 454.8f, 72f,
                ll_register_root_w, ll_register_root_h, 29, 246, 518.2f, 512.6f);

        view_register_password_icon = ((Button) baseActivity
                .findViewByName("view_register_password_icon"));
        util.reset(dm, view_register_password_icon, 21.6f, 28.6f,
                ll_register_root_w, ll_register_root_h, 62, 268, 518.2f, 512.6f);

        et_register_input_pass = (EditText) baseActivity
                .findViewByName("et_register_input_pass");
        util.reset(dm, et_register_input_pass, 300.0f, 72f, ll_register_root_w,
                ll_register_root_h, 114, 246, 518.2f, 512.6f);
        util.resetTextSize(context, dm, et_register_input_pass, 30f);

        btn_register_back = (Button) baseActivity
                .findViewByName("btn_register_back");
        // The back and confirm buttons share the size 214.8 by 74.4 and the second integer 400.
        // They differ only in the first integer, 270 versus 29.
        util.reset(dm, btn_register_back, 214.8f, 74.4f, ll_register_root_w,
                ll_register_root_h, 270, 400, 518.2f, 512.6f);
        util.resetTextSize(context, dm, btn_register_back, 38f);

        btn_register_confirm = (Button) baseActivity
                .findViewByName("btn_register_confirm");
        util.reset(dm, btn_register_confirm, 214.8f, 74.4f, ll_register_root_w,
                ll_register_root_h, 29, 400, 518.2f, 512.6f);
        util.resetTextSize(context, dm, btn_register_confirm, 38F);

        cb_register_agreement = ((CheckBox) baseActivity
                .findViewByName("cb_register_agreement"));
        util.reset(dm, cb_register_agreement, 360f, 39.6f, ll_register_root_w,
                ll_register_root_h, 29, 335, 518.2f, 512.4f);
        util.resetTextSize(context, dm, cb_register_agreement, 26F);


    }
}
