/*
 * Turns the hosting activity into a deposit-history list: the constructor builds the view, shows a
 * loading dialog and starts RecordData on a new thread. RecordData fetches the records through
 * UserManager and posts the result to _handler, which fills the ListView or shows a no-records
 * toast.
 */
package com.dalvirio.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 充值记录
 *
 */
@SuppressWarnings("ALL")
public class DepositsRecord {
    private ListView   _mListView;
    private TitleView  _mTitleView;
    /**
     * Created with the object, on the thread running the constructor; Runnables posted to it run
     * on that thread's looper, which is where the list and toasts are touched.
     */
    private Handler    _handler = new Handler();
    private DialogUtil _mDialogUtil;

    public DepositsRecord(Context context, Handler handler) {
        Activity activity = (Activity) context;
        UserManager userManager = new UserManager(activity, handler);
        findView(activity);
        initView(activity);
        _mDialogUtil = new DialogUtil(context);
        _mDialogUtil.showLoadingDialod("");
        new Thread(new RecordData(activity, userManager)).start();
    }

    private void findView(Activity activity) {
        activity.setContentView(RHelper.getLayoutResIDByName(activity, "p2y9y_sdk_view_deposits_record"));
        _mTitleView = (TitleView) activity.findViewById(RHelper.getIdResIDByName(activity, "deposits_record_title"));
        _mListView = (ListView) activity.findViewById(RHelper.getIdResIDByName(activity, "deposits_record_list"));
    }

    private void initView(Activity activity) {
        _mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "p2y9y_deposits_record"));
        _mTitleView.mPreviousButton.setVisibility(View.VISIBLE);
    }

    class RecordData implements Runnable {
        Activity activity;
        UserManager userManager;

        public RecordData(Activity activity, UserManager userManager) {
            this.activity = activity;
            this.userManager = userManager;
        }

        @Override
        public void run() {
            try {
                // Each row is a map whose keys must match the five names bound to views below.
                final ArrayList<HashMap<String, Object>> result = userManager.getDepositsRecord();
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null shows the no-records toast, a non-empty list is bound to the
                        // ListView, and an empty list hides the ListView and shows the same toast.
                        if (result == null) {
                            Toasts.makeText(activity, RHelper.getStringResIDByName(activity, "p2y9y_sdk_deposits_no_record"));
                        } else if (result.size() > 0) {
                            // SimpleAdapter pairs key[i] with id[i], so both arrays must keep the
                            // same order: the value under "deposit_record_gold" goes into the view
                            // with that id.
                            String key[] = {"deposit_record_game", "deposit_record_way", "deposit_record_gold", "deposit_record_money", "deposit_record_time"};
                            int id[] = {RHelper.getIdResIDByName(activity, "deposit_record_game"), RHelper.getIdResIDByName(activity, "deposit_record_way"),
                                    RHelper.getIdResIDByName(activity, "deposit_record_gold"), RHelper.getIdResIDByName(activity, "deposit_record_money"),
                                    RHelper.getIdResIDByName(activity, "deposit_record_time")};
                            _mListView.setAdapter(new SimpleAdapter(activity, result, RHelper.getLayoutResIDByName(activity, "p2y9y_sdk_item_deposits_record"), key, id));
                        } else {
                            _mListView.setVisibility(View.GONE);
                            Toasts.makeText(activity, RHelper.getStringResIDByName(activity, "p2y9y_sdk_deposits_no_record"));
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after the post is queued, so the dialog may close before the list appears;
                // if the fetch throws, the dialog still closes and nothing else is shown.
                _mDialogUtil.dismissDialod();
            }
        }

    }

}
