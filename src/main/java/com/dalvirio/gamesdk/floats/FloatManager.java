/*
 * Shows a floating button in a system window, with a five-button popup menu beside it; all of it
 * is kept in static fields, so one set serves the whole process. init must run first. It checks
 * the "visible_float" config, sizes the button from the screen and a design size, adds it to the
 * WindowManager once, and builds the popup through initPopup. Tapping the button calls showPopup,
 * which opens the menu to the button's right when the button is in the left half of the screen and
 * to its left otherwise. Menu buttons open FloatMenuMainActivity at an index, or
 * ShareBoardActivity. onPause and onResume hide and show the button, and onDestroy removes it so
 * init can run again.
 */
package com.dalvirio.gamesdk.floats;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ResoureUtils;
import com.dalvirio.gamesdk.view.ViewSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗逻辑控制类
 */
public class FloatManager {
    /**
     * Shared by init, onDestroy and the popup code; these stay null until init adds the button.
     */
    static WindowManager windowManager = null;
    static WindowManager.LayoutParams windowManagerParams = null;
    static FloatView floatView = null;
    static DisplayMetrics dm;
    /**
     * Context from the last init call; showPopup and the dismiss listener use it for resource
     * lookups.
     */
    static Context context;
    /**
     * Counts successful adds. init does its work only while this is 0 and onDestroy resets it, so
     * repeated init calls do not add a second button.
     */
    static int mLimit;

    public static int screenWidth;// 屏幕宽
    public static int screenHeight;// 屏幕高

    public static final String GONE = "0";
    public static final int VISIBLE = 1;

    public static void init(Context context, int init_y) {
        try {
            FloatManager.context = context;
            String visibleFlag = new UserManager(context, null).getConfByKey("visible_float");
            Print.out("visibleFloat==" + visibleFlag);
            // Missing config ("", the text "null" or null) defaults to visible. A non-numeric
            // value makes Integer.valueOf throw, and the catch below handles it, so nothing is
            // shown.
            if ("".equals(visibleFlag) || "null".equals(visibleFlag) || visibleFlag == null) {
                visibleFlag = "1";
            }
            // Any number other than VISIBLE's 1, such as GONE's "0", leaves the button unshown.
            if (Integer.valueOf(visibleFlag) == VISIBLE) {
                if (mLimit == 0) {
                    dm = context.getResources().getDisplayMetrics();// 获取密度
                    // Swaps ViewSize.W and ViewSize.H unless W already equals the value checked
                    // for the current orientation; every later scale divides by this pair.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (ViewSize.W != 720) {
                            float temp = ViewSize.W;
                            ViewSize.W = ViewSize.H;
                            ViewSize.H = temp;
                        }
                    } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (ViewSize.W != 1280) {
                            float temp = ViewSize.W;
                            ViewSize.W = ViewSize.H;
                            ViewSize.H = temp;
                        }
                    }
                    screenWidth = context.getResources().getDisplayMetrics().widthPixels;// 屏幕宽
                    screenHeight = context.getResources().getDisplayMetrics().heightPixels;// 屏幕高
                    // Taken from the application context. The same manager and params are handed
                    // to FloatView and are later used by onDestroy to remove the button.
                    windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                    windowManagerParams = new WindowManager.LayoutParams();
                    floatView = new FloatView(context, null, windowManager, windowManagerParams);
                    floatView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int[] outLocation = new int[2];
                            v.getLocationOnScreen(outLocation);
                            // Passes the button's on-screen position so showPopup can place the
                            // menu next to it.
                            showPopup(v, outLocation[0], outLocation[1]);
                        }
                    });

                    // A system alert window lies above app windows; adding one needs the
                    // system-alert-window permission, otherwise addView throws into the catch
                    // below.
                    windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;                                                    //设置window type
                    windowManagerParams.format = PixelFormat.RGBA_8888;                                                                            //设置图片格式，效果为背景透明
                    // Because the window is not focusable and not touch-modal, key input stays
                    // with the app beneath it and touches outside the button pass through.
                    windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;         //设置Window flag
                    windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;                                                                      //调整悬浮窗口至左上角
                    /*以屏幕左上角为原点，设置x、y初始值，相对于gravity*/
                    windowManagerParams.x = 0;
                    // 小于0时y使用默认值（屏幕高度的1/4）
                    if (init_y < 0) {
                        // Example: on a 1080-pixel-tall screen the button starts at y 270.
                        init_y = dm.heightPixels / 4;
                    }
                    windowManagerParams.y = init_y;
                    // The button side in pixels is the design size's share of ViewSize.W applied
                    // to the screen height. For example, FLOAT_BUTTON_D 90 over W 1280 on a
                    // 720-pixel height gives 50.625, truncated to 50.
                    float Button_W = ResoureUtils.getViewSizeFromResoure(context, "FLOAT_BUTTON_D");
                    float float_scale = Button_W / ViewSize.W;
                    int buttonSize = (int) (dm.heightPixels * float_scale);

                    /*设置悬浮窗口长宽数据*/
                    windowManagerParams.width = buttonSize;
                    windowManagerParams.height = buttonSize;

                       /*显示floatView图像*/
                    windowManager.addView(floatView, windowManagerParams);
                    // mLimit is raised only after addView returns, so a failed add leaves it at 0
                    // and a later init can try again.
                    mLimit++;
                    float box_size_w = ResoureUtils.getViewSizeFromResoure(context, "FLOAT_POPUP_W");
                    float box_size_h = ResoureUtils.getViewSizeFromResoure(context, "FLOAT_POPUP_H");
                    // Both popup scales divide by ViewSize.W; the width scale is applied to
                    // widthPixels and the height scale to heightPixels. Example with W 1280: a box
                    // width of 500 on a 1920-wide screen gives Pw 750, and a box height of 100 on
                    // a 1080-high screen gives Ph 84.
                    float floatPopupW_scale = box_size_w / ViewSize.W;
                    float floatPopupH_scale = box_size_h / ViewSize.W;
                    int Ph = (int) (dm.heightPixels * floatPopupH_scale);
                    int Pw = (int) (dm.widthPixels * floatPopupW_scale);
                    initPopup(context, floatView, Pw, Ph);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Print.out("FloatManager未知错误！！！");
        }
    }

    /**
     * Hides the button without removing its window, so onResume can show it again.
     */
    public static void onPause() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public static void onResume() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when both the manager and the button exist. The popup is dismissed while floatView
     * is still set, because its dismiss listener changes floatView's background. Resetting mLimit
     * lets a later init add a fresh button.
     */
    public static void onDestroy() {
        if (windowManager != null) {
            if (floatView != null) {
                if (popup != null) {
                    popup.dismiss();
                }
                windowManager.removeView(floatView);
                windowManagerParams = null;
                windowManager = null;
                floatView = null;
                mLimit = 0;
            }
        }
    }

    public static void setFcousable(boolean focusable) {
        // Needs init to have created floatView first.
        floatView.setFocusable(focusable);
    }

    /**
     * Built once by initPopup and shared; showPopup, the dismiss listener and every menu button
     * handler use this one instance.
     */
    private static PopupWindow popup;
    static LinearLayout ll_root;
    static Button p2y9y_sdk_tool_bar_customer_service, p2y9y_sdk_tool_bar_fans, p2y9y_sdk_tool_bar_game_center, p2y9y_sdk_tool_bar_share, p2y9y_sdk_tool_bar_user_center;

    public static void initPopup(final Context context, View root, int w, int h) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 加载悬浮菜单布局
        View view = inflater.inflate(RHelper.getLayoutResIDByName(context, "p2y9y_sdk_layout_float_menu"), null);
        ll_root = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(context, "ll_root"));
        p2y9y_sdk_tool_bar_game_center = (Button) view.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_game_center"));
        p2y9y_sdk_tool_bar_customer_service = (Button) view.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_customer_service"));
        p2y9y_sdk_tool_bar_fans = (Button) view.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_fans"));
        p2y9y_sdk_tool_bar_user_center = (Button) view.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_user_center"));
        p2y9y_sdk_tool_bar_share = (Button) view.findViewById(RHelper.getIdResIDByName(context, "p2y9y_sdk_tool_bar_share"));
        // 为各按钮设置触摸监听
        p2y9y_sdk_tool_bar_game_center.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isReturn = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isReturn = true;
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isReturn = true;
                    // Clears every button's pressed state and dismisses the menu, then opens
                    // FloatMenuMainActivity at index 0 and marks only this button as pressed.
                    initToolBarState();
                    popup.dismiss();
                    Intent intent = new Intent(context, FloatMenuMainActivity.class);
                    // NEW_TASK is required here because context need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("index", 0);
                    context.startActivity(intent);
                    p2y9y_sdk_tool_bar_game_center.setPressed(true);
                }
                return isReturn;
            }
        });
        p2y9y_sdk_tool_bar_customer_service.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isReturn = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isReturn = true;
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isReturn = true;
                    initToolBarState();
                    p2y9y_sdk_tool_bar_customer_service.setPressed(true);
                    popup.dismiss();

                    Intent intent = new Intent(context, FloatMenuMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Indexes 0 to 3 follow the button order game center, customer service, fans,
                    // user center.
                    intent.putExtra("index", 1);
                    context.startActivity(intent);
                    p2y9y_sdk_tool_bar_customer_service.setPressed(true);
                }
                return isReturn;
            }
        });
        p2y9y_sdk_tool_bar_fans.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isReturn = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isReturn = true;
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isReturn = true;
                    initToolBarState();
                    popup.dismiss();
                    Intent intent = new Intent(context, FloatMenuMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("index", 2);
                    context.startActivity(intent);
                    p2y9y_sdk_tool_bar_fans.setPressed(true);
                }
                return isReturn;
            }
        });
        p2y9y_sdk_tool_bar_user_center.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isReturn = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isReturn = true;
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isReturn = true;
                    initToolBarState();
                    popup.dismiss();
                    Intent intent = new Intent(context, FloatMenuMainActivity.class);
                    intent.putExtra("index", 3);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    p2y9y_sdk_tool_bar_user_center.setPressed(true);
                }
                return isReturn;
            }
        });
        p2y9y_sdk_tool_bar_share.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isReturn = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isReturn = true;
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isReturn = true;
                    initToolBarState();
                    popup.dismiss();
                    // Share opens ShareBoardActivity directly and passes no index.
                    Intent intent = new Intent(context, ShareBoardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    p2y9y_sdk_tool_bar_share.setPressed(true);
                }
                return isReturn;
            }
        });
        // Uses ll_root from the inflated menu as the content, at the w and h that init computed.
        popup = new PopupWindow(ll_root, w, h);
        // 点击其他处，popup消失
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Being focusable, the popup also closes on back, and every dismissal runs the listener
        // that showPopup sets.
        popup.setFocusable(true);
    }

    /**
     * 弹出popup
     */
    public static void showPopup(View root, int x, int y) {
        // Starts with a left padding of 10 design units; the right-side branch replaces it with a
        // right padding of 10.
        List<Integer> popupPadding = getPaddingSize(10.0F, 0F, 0F, 0F);
        // Centres the popup vertically on the button, at the button's place on the screen.
        int popupY = y + (root.getHeight() - popup.getHeight()) / 2;
        // Example: with x 0 on a 1080-wide screen, the menu opens at x plus the button width. With
        // y 300, a 100-high button and a 160-high popup, popupY above is 270.
        if (x < (screenWidth / 2)) {
            popup.showAtLocation(root, Gravity.NO_GRAVITY, x + root.getWidth(), popupY);
            // Either side marks the floating button active and gives the game-center and share
            // buttons backgrounds matching the side the menu opens on.
            root.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_tool_bar_button_icon_active"));
            p2y9y_sdk_tool_bar_game_center.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_gamecenter_selector"));
            p2y9y_sdk_tool_bar_share.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_share_selector"));
        } else {
            popup.showAtLocation(root, Gravity.NO_GRAVITY, x - popup.getWidth(), popupY);
            root.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_tool_bar_button_icon_active"));
            p2y9y_sdk_tool_bar_game_center.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_gamecenter_right_selector"));
            p2y9y_sdk_tool_bar_share.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_share_right_selector"));
            popupPadding = getPaddingSize(0F, 0F, 10F, 0F);
        }
        popup.update();
        // Set again on every show. On dismissal it restores the normal button image and resets
        // FloatView.count and FloatView.isExpand.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                floatView.setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_tool_bar_button_icon"));
                FloatView.count =0;
                FloatView.isExpand = false;
            }
        });
        // Set after the popup is shown, and stays true until the dismiss listener clears it.
        FloatView.isExpand = true;
    }

    /**
     * 获取四个方向paddings
     */
    private static List<Integer> getPaddingSize(float l, float t, float r, float b) {
        // Left and right are design units scaled by heightPixels / ViewSize.H, while top and
        // bottom are multiplied by heightPixels directly. For example, l 10 with H 720 on a
        // 1080-high screen gives 15.
        float padding_scale_l = l / ViewSize.H;
        float padding_scale_t = t;
        float padding_scale_r = r / ViewSize.H;
        float padding_scale_b = b;
        int paddingL = (int) (dm.heightPixels * padding_scale_l);
        int paddingT = (int) (dm.heightPixels * padding_scale_t);
        int paddingR = (int) (dm.heightPixels * padding_scale_r);
        int paddingB = (int) (dm.heightPixels * padding_scale_b);
        // The list is returned in left, top, right, bottom order.
        List<Integer> paddingSizeList = new ArrayList<Integer>();
        paddingSizeList.add(paddingL);
        paddingSizeList.add(paddingT);
        paddingSizeList.add(paddingR);
        paddingSizeList.add(paddingB);
        return paddingSizeList;
    }

    /**
     * Requires initPopup to have set all five buttons before it is called.
     */
    public static void initToolBarState() {
        p2y9y_sdk_tool_bar_game_center.setPressed(false);
        p2y9y_sdk_tool_bar_customer_service.setPressed(false);
        p2y9y_sdk_tool_bar_fans.setPressed(false);
        p2y9y_sdk_tool_bar_user_center.setPressed(false);
        p2y9y_sdk_tool_bar_share.setPressed(false);
    }
}
