/*
 * Implements a floating image button that sits in its own window and is moved through the
 * WindowManager. Touch events drag it with the finger and snap it to the left or right screen edge
 * on release. A release within 5 px of the press point counts as a click and goes to the listener
 * stored by setOnClickListener. A one-second timer counts idle seconds in the static count, which
 * each touch resets; after three idle seconds, with isExpand false, it resets the background on
 * the main thread through handler.
 */
package com.dalvirio.gamesdk.floats;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvirio.gamesdk.util.RHelper;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends ImageView {

    WindowManager windowManager;
    /**
     * Static, so each constructor overwrites the layout params shared by every instance and by any
     * other code using them.
     */
    public static WindowManager.LayoutParams windowManagerParams;
    /**
     * Last touch point in screen coordinates, with the status bar height subtracted from y.
     */
    float x;
    float y;

    public static boolean isExpand = false;
    Timer timer;
    Handler handler;
    /**
     * Volatile because the timer thread and the UI thread both read and write it.
     */
    public static volatile int count;
    Context context;

    /**
     * Only the four-argument constructor sets the window manager, handler and context that touch
     * handling and the timer rely on.
     */
    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatView(Context context, AttributeSet attrs, WindowManager windowManager, WindowManager.LayoutParams windowManagerParams) {
        super(context, attrs);
        this.context = context;
        setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_tool_bar_button_icon"));
        handler = new Handler();
        this.windowManager = windowManager;
        FloatView.windowManagerParams = windowManagerParams;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_tool_bar_button_icon"));
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is used as the status bar height.
        int statusBarHeight = frame.top;
        //获取相对屏幕的坐标，即以屏幕左上角为原点，y减去状态栏高度
        x = event.getRawX();
        y = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The finger's offset inside the view, which keeps the same point of the button
                // under the finger while dragging.
                mTouchX = event.getX();
                mTouchY = event.getY();
                mStartX = x;
                mStartY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // Snap on release: with screenWidth 1080, a release at x 600 sets params.x to 1080
                // and one at x 400 sets it to 0.
                if (x < FloatManager.screenWidth / 2) {
                    windowManagerParams.x = 0;

                } else {

                    windowManagerParams.x = FloatManager.screenWidth;

                }
                windowManagerParams.y = (int) (y - mTouchY);

                windowManager.updateViewLayout(this, windowManagerParams);
                mTouchX = mTouchY = 0;

                // Movement under 5 px on both axes between press and release counts as a tap.
                if ((Math.abs(x - mStartX) < 5) && (Math.abs(y - mStartY) < 5)) {
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                }

                break;
            default:
                break;
        }
        count = 0;
        // Returning true consumes every event, so clicks reach the listener only through the tap
        // check above.
        return true;
    }

    float mStartX, mStartY;

    /**
     * Only stores the listener and leaves the view's own click handling unused.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.mClickListener = l;
    }

    View.OnClickListener mClickListener;
    float mTouchX, mTouchY;

    void updateViewPosition() {
        // For example, a finger at raw x 500 with mTouchX 20 puts the window at x 480.
        windowManagerParams.x = (int) (x - mTouchX);
        windowManagerParams.y = (int) (y - mTouchY);
        windowManager.updateViewLayout(this, windowManagerParams);
    }

    //开始计时
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // count rises by one each second until it reaches 3. From then on, while isExpand
                // is false, the background is reset every second; while isExpand is true, nothing
                // happens until a touch sets count back to 0.
                if (!isExpand && count == 3) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setBackgroundResource(RHelper.getDrawableResIDByName(context, "p2y9y_sdk_tool_bar_button_icon"));
                        }
                    });
                } else if (count < 3) {
                    count++;
                }
            }
        };
        // Uses a daemon timer, so it never keeps the process alive; each call replaces the last
        // timer, and removing the view from the window cancels it.
        timer.schedule(task, 0, 1000);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
