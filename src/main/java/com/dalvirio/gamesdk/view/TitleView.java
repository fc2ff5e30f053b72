/*
 * Builds a title bar by inflating a layout into itself, keeps its title text and two buttons in
 * public fields, and sizes them with LayoutUtil from the display metrics. The back button sets
 * Constants.DETAIL_RESULT_CODE as the activity result and then finishes the activity. The previous
 * button only finishes the activity.
 */
package com.dalvirio.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.util.Constants;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;

public class TitleView extends RelativeLayout {
    public TextView mNameTextView;

    public Button mBackButton;

    public Button mPreviousButton;

    public TitleView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The context must be an Activity, because both click handlers capture it in order to
        // finish it.
        final Activity activity=(Activity) context;
        View frame = LayoutInflater.from(context)
                .inflate(
                        RHelper.getLayoutResIDByName(getContext(),
                                "p7725_sdk_layout_title"), this);

        this.mNameTextView = ((TextView) frame.findViewById(RHelper
                .getIdResIDByName(getContext(), "title_text")));
        this.mBackButton = ((Button) frame.findViewById(RHelper
                .getIdResIDByName(getContext(), "title_back")));
        this.mPreviousButton = ((Button) frame.findViewById(RHelper
                .getIdResIDByName(getContext(), "title_previous")));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // This lookup uses the activity while the others use getContext(). Both come from the same
        // context passed to the constructor.
        LayoutUtil.resetViewByRelativeParent(
                frame.findViewById(RHelper.getIdResIDByName(activity,
                        "title_parent")), new Size(0, 180), dm, false);
        LayoutUtil.resetText(this.mNameTextView, context, new Size(0, 0), 40,
                dm);

        // The two buttons share the size 65 by 65 and differ only in which Size slot holds 18.
        LayoutUtil.resetView(this.mBackButton,
                new Size(65, 65, 0, 0, 18, 0), dm, true);
        LayoutUtil.resetView(this.mPreviousButton, new Size(65, 65, 0,
                18, 0, 0), dm, true);

        this.mBackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The result is set before finish so that the caller receives DETAIL_RESULT_CODE.
                // The previous button leaves the result untouched.
                activity.setResult(Constants.DETAIL_RESULT_CODE);
                activity.finish();
            }
        });
        this.mPreviousButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
