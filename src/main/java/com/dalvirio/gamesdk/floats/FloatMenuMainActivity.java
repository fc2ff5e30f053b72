/*
 * Shows a four-tab floating menu screen in which each tab keeps its own stack of fragments inside
 * one shared content container. onCreate fills the resource arrays and empty stacks, inflates the
 * layout and attaches the tab listener, then adds the tab indicators and selects the tab named by
 * the intent extra. Each tab change goes through the listener, which either creates the tab's root
 * fragment or re-shows its top one through pushFragments. Back is offered first to the registered
 * BackHandledFragment, then to the current tab's top fragment, which either pops the stack or lets
 * the activity close.
 */
package com.dalvirio.gamesdk.floats;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvirio.gamesdk.fragment.BackHandledFragment;
import com.dalvirio.gamesdk.fragment.BaseFragment;
import com.dalvirio.gamesdk.fragment.FloatCustomerServiceFragment;
import com.dalvirio.gamesdk.fragment.FloatFansFragment;
import com.dalvirio.gamesdk.fragment.FloatGameCenterFragment;
import com.dalvirio.gamesdk.fragment.FloatUserCenterFragment;
import com.dalvirio.gamesdk.interfa.BackHandledInterface;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.util.Constants;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenUtils;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.ViewSize;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class FloatMenuMainActivity extends FragmentActivity implements BackHandledInterface {
    /**
     * Intent extra holding the starting tab index; it indexes mTags directly, so only 0 to 3
     * select a tab.
     */
    public final static String TAB_INDEX = "index";
    private static final String _TAB_A = "tab_a_identifier";
    private static final String _TAB_B = "tab_b_identifier";
    private static final String _TAB_C = "tab_c_identifier";
    private static final String _TAB_D = "tab_d_identifier";
    private TabHost _mTabHost;
    /**
     * One fragment stack per tab id, created in initData before any tab exists; the listener,
     * pushFragments and Back handling all expect every tab id to have an entry.
     */
    private HashMap<String, Stack<Fragment>> _mStacks;
    Context mContext = this;
    /**
     * mTags, mDrawableIds, mBackground and mTabNames are parallel arrays in which index i
     * describes tab i.
     */
    String[] mTags;
    int[] mDrawableIds;
    int[] mBackground;
    String[] mTabNames;
    /**
     * Set only by the tab listener, so it stays null until the first tab change; popFragments,
     * onBackPressed and onActivityResult look up stacks by it.
     */
    String mCurrentTab;
    /**
     * When set, this fragment gets first say on Back; if its onBackPressed(true) returns true, the
     * tab stacks are left alone.
     */
    private BackHandledFragment mBackHandedFragment;
    /**
     * 小条Icon
     */
    List<ImageView> mWidgetImageList = new ArrayList<ImageView>();
    /**
     * 小条文字
     */
    List<TextView> mWidgetTextList = new ArrayList<TextView>();
    TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

        public void onTabChanged(String tabId) {
            mCurrentTab = tabId;
            updateTab(tabId);
            // An empty stack means this tab has never been shown, so its root fragment is created
            // and pushed; a non-empty one only has its top fragment shown again.
            if (_mStacks.get(tabId).size() == 0) {
                /*
                 *    First time this tab is selected. So add first fragment of that tab.
                 *    Dont need animation, so that argument is false.
                 *    We are adding a new fragment which is not present in stack. So add to stack is true.
                 */
                if (tabId.equals(_TAB_A)) {
                    pushFragments(tabId, new FloatGameCenterFragment(), false, true);
                } else if (tabId.equals(_TAB_B)) {
                    pushFragments(tabId, new FloatCustomerServiceFragment(), false, true);
                } else if (tabId.equals(_TAB_C)) {
                    pushFragments(tabId, new FloatFansFragment(), false, true);
                } else if (tabId.equals(_TAB_D)) {
                    pushFragments(tabId, new FloatUserCenterFragment(), false, true);
                }
            } else {
                /*
                 *    We are switching tabs, and target tab is already has atleast one fragment.
                 *    No need of animation, no need of adding a fragment which is already in stack.
                 */
                pushFragments(tabId, _mStacks.get(tabId).lastElement(), false, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the stacks and arrays from initData must exist before tabs are added, and
        // the listener from setupView must be attached before initializeTabs selects a tab.
        initData();
        setupView();
        initializeTabs();
    }

    private void setupView() {
        setContentView(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_float_menu"));

        _mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        _mTabHost.setup();
        _mTabHost.setOnTabChangedListener(listener);
    }

    private void initData() {
        //初始化大条图片
        mDrawableIds = new int[]{
                RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_button_game_center"),
                RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_button_strategy"),
                RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_button_fans"),
                RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_button_user_center")};
        //初始化大条背景
        mBackground = new int[]{
                RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_button_game_center_bg"),
                RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_button_customer_service_bg"),
                RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_button_fans_bg"),
                RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_button_account_bg")};
        //初始化大条Tag
        mTags = new String[]{
                _TAB_A,
                _TAB_B,
                _TAB_C,
                _TAB_D};
        //初始化大条文字
        mTabNames = new String[]{
                mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_tab_game_center")),
                mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_tab_strategy")),
                mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_tab_funs")),
                mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_tab_user_center"))
        };

        // Built after mTags, since each tag gets its own stack.
        _mStacks = new HashMap<String, Stack<Fragment>>();

        //每个Tag一个Fragment栈
        int len = mTags.length;
        for (int i = 0; i < len; i++) {
            _mStacks.put(mTags[i], new Stack<Fragment>());
        }
    }

    /**
     * 初始化所有小条
     */
    private void initializeTabs() {
        try {
            // Setting TabHost's private mCurrentTab to 0 stops addTab from selecting the first tab
            // by itself, which would fire the listener and push tab A's fragment before the
            // requested tab is chosen.
            Field currentTabField = _mTabHost.getClass().getDeclaredField("mCurrentTab");
            currentTabField.setAccessible(true);
            currentTabField.setInt(_mTabHost, 0);
        } catch (Exception e) {
            // A failure here is only printed; the tabs are still added.
            e.printStackTrace();
        }
        int len = mDrawableIds.length;
        for (int i = 0; i < len; i++) {
            TabHost.TabSpec spec = _mTabHost.newTabSpec(mTags[i]);
            spec.setContent(new TabHost.TabContentFactory() {
                public View createTabContent(String tag) {
                    // Every tab returns the same container view, so TabHost never swaps content;
                    // only the fragment transactions change what is visible.
                    return findViewById(RHelper.getIdResIDByName(mContext, "realtabcontent"));
                }
            });
            // Indicators are created in index order, so the icon and text lists end up indexed by
            // tab position.
            spec.setIndicator(createTabView(i));
            _mTabHost.addTab(spec);
        }
        try {
            Field currentTabField = _mTabHost.getClass().getDeclaredField("mCurrentTab");
            currentTabField.setAccessible(true);
            // Resetting mCurrentTab to -1 makes setCurrentTab treat any index, 0 included, as a
            // change, so the listener fires and pushes that tab's root fragment.
            currentTabField.set(_mTabHost, -1);
            int index = getIntent().getIntExtra(TAB_INDEX, 0);
            _mTabHost.setCurrentTab(index);
            // An index outside 0 to 3 makes mTags[index] throw, which reaches the catch below,
            // shows a toast and closes the activity; for example, an extra of 2 selects tab C and
            // highlights it.
            updateTab(mTags[index]);
        } catch (Exception e) {
            e.printStackTrace();
            Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p7725_sdk_exception_hint"));
            finish();
        }
    }

    private View createTabView(int i) {
        // Builds the indicator for tab i and records its icon and text views in mWidgetImageList
        // and mWidgetTextList.
        View view = LayoutInflater.from(this).inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_flout_menu_tabs"), null);
//        小条背景
        LinearLayout tabsLayout = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "tabsLayout"));
        tabsLayout.setBackgroundResource(mBackground[i]);
//        小条Icon
        ImageView imageView = (ImageView) view.findViewById(RHelper.getIdResIDByName(mContext, "tab_icon"));
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        //横竖屏时 交换长宽值
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
//            竖屏
            if (ViewSize.W != 720) {
                float temp = ViewSize.W;
                ViewSize.W = ViewSize.H;
                ViewSize.H = temp;
            }
        } else if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
//            横屏
            if (ViewSize.W != 1280) {
                float temp = ViewSize.W;
                ViewSize.W = ViewSize.H;
                ViewSize.H = temp;
            }
        }

        //小条图片宽与窗口宽的比例
        float w_scale = 48.5f / ViewSize.W;
        //小条图片高与窗口高的比例
        float h_scale = 48f / ViewSize.H;

        //映射窗口大小
        int win_h = (int) (dm.heightPixels * h_scale);
        // Icon size scales with the screen: with W 720 and H 1280 on a 1080 by 1920 portrait
        // display, width is 1080 × 48.5 / 720 ≈ 72 px and height is 1920 × 48 / 1280 = 72 px.
        int win_w = (int) (dm.widthPixels * w_scale);
        imageView.getLayoutParams().height = win_h;
        imageView.getLayoutParams().width = win_w;

        mWidgetImageList.add(imageView);
        imageView.setBackgroundResource(mDrawableIds[i]);
        // The icon is tagged with its tab id.
        imageView.setTag(mTags[i]);
//        小条文字
        TextView tab_text = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "tab_text"));
        ScreenUtils screenUtils = new ScreenUtils();
        screenUtils.resetTextSize(mContext, dm, tab_text, 24);
        tab_text.setText(mTabNames[i]);
        mWidgetTextList.add(tab_text);
        return view;

    }

    /**
     * 设置小条响应状态。
     *
     * @param tabId
     */
    private void updateTab(String tabId) {
//        重置小条状态
        resetTab();
        // Indices 0 to 3 are hard-coded and must stay in step with the order of mTags and of the
        // indicator lists.
        if (tabId.equals(_TAB_A)) {
            mWidgetImageList.get(0).setBackgroundResource(
                    RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_icon_game_center_on"));
            mWidgetTextList.get(0).setTextColor(
                    this.getResources().getColor(RHelper.getColorResIDByName(mContext, "p2y9y_sdk_tab_text_color_selected")));
        } else if (tabId.equals(_TAB_B)) {
            mWidgetImageList.get(1).setBackgroundResource(
                    RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_icon_raiders_on"));
            mWidgetTextList.get(1).setTextColor(
                    this.getResources().getColor(RHelper.getColorResIDByName(mContext, "p2y9y_sdk_tab_text_color_selected")));
        } else if (tabId.equals(_TAB_C)) {
            mWidgetImageList.get(2).setBackgroundResource(
                    RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_icon_fans_on"));
            mWidgetTextList.get(2).setTextColor(
                    this.getResources().getColor(RHelper.getColorResIDByName(mContext, "p2y9y_sdk_tab_text_color_selected")));
        } else if (tabId.equals(_TAB_D)) {
            mWidgetImageList.get(3).setBackgroundResource(
                    RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_icon_account_on"));
            mWidgetTextList.get(3).setTextColor(
                    this.getResources().getColor(RHelper.getColorResIDByName(mContext, "p2y9y_sdk_tab_text_color_selected")));
        }
    }

    /**
     * 重置小条样式
     */
    private void resetTab() {
        int len = mTags.length;
        // The size checks skip the reset until all four indicators are registered, so an early
        // call cannot index past the lists.
        if (mWidgetImageList.size() == len) {
            for (int i = 0; i < len; i++) {
                mWidgetImageList.get(i).setBackgroundResource(mDrawableIds[i]);
            }
        }
        if (mWidgetTextList.size() == len) {
            for (int i = 0; i < len; i++) {
                mWidgetTextList.get(i).setTextColor(
                        this.getResources().getColor(RHelper.getColorResIDByName(mContext, "p2y9y_sdk_tab_text_color")));
            }
        }
    }


    /**
     * The top fragment of every tab is hidden first; with shouldAdd false the given one is then
     * shown, with shouldAdd true it is pushed on tag's stack and added to the container.
     */
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        //切换小条
        for (int i = 0; i < mTags.length; i++) {
            Stack<Fragment> stack = _mStacks.get(mTags[i]);
            if (stack.size() > 0) {
                ft.hide(stack.lastElement());
            }
        }
        if (!shouldAdd) {
            ft.show(fragment);
        } else {
            //新的Fragment入栈并加入页面
            _mStacks.get(tag).push(fragment);
            // The fragment is pushed before it is added, so the stack already reflects it when the
            // transaction runs.
            ft.add(RHelper.getIdResIDByName(mContext, "realtabcontent"), fragment);
        }
        // commit() only schedules the transaction; the fragment manager applies it later on the
        // main thread.
        ft.commit();
    }

    /**
     * pop to previous page.
     */
    public void popFragments() {
        /*
         *    Select the second last fragment in current tab's stack..
         *    which will be shown after the fragment transaction.
         */
        Fragment fragment = _mStacks.get(mCurrentTab).elementAt(_mStacks.get(mCurrentTab).size() - 2);

        /* pop current fragment from stack.. */
        Fragment popped = _mStacks.get(mCurrentTab).pop();

        /*
         * We have the target fragment in hand.. Just show it..
         */
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Only the popped fragment leaves the container; the other tabs keep their top fragments.
        ft.remove(popped).show(fragment);
        // The popped fragment is removed for good and is not kept anywhere else.
        ft.commit();
    }

    /**
     * Back order: the registered fragment may consume it; otherwise the current tab's top
     * fragment, cast to BaseFragment, decides. If it returns true, the tab pops one level or
     * closes when only the root is left; if it returns false, the activity's default Back runs.
     */
    @Override
    public void onBackPressed() {
        //        mBackHandedFragment不为空，并且已处理Back事件
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed(true)) {
            /*
             *    Ask the top fragment in current tab; if it agrees,
             *    remove it from the stack and show next fragment in stack.
             */
            if (((BaseFragment) _mStacks.get(mCurrentTab).lastElement()).onBackPressed(true)) {
                /*
                 *   栈中只剩一个fragment时
                 *   结束Back事件并关闭页面
                 */
                if (_mStacks.get(mCurrentTab).size() == 1) {
                    // Only the root fragment is left, so Back ends the activity instead of
                    // popping.
                    super.onBackPressed();
                }
                /*
                 *  清除栈顶的fragment，回到上一个fragment
                 */
                else {
                    // Reached only when the stack holds more than one fragment, which popFragments
                    // needs in order to read the entry below the top.
                    popFragments();
                }
            } else {
                //    Just performing the default Back button action.
                super.onBackPressed();
            }
        } else {
            Print.out("mBackHandedFragment");
        }
    }

    /**
     * 打开页面finish ，回调回来处理finish
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DETAIL_RESULT_CODE closes this activity, but the result is still forwarded below.
        // BINDING_RESULT_CODE refreshes tab D's top fragment, which the cast requires to be a
        // FloatUserCenterFragment.
        if (resultCode == Constants.DETAIL_RESULT_CODE) {
            finish();
        }
        //        刷新用户中心
        if (resultCode == Constants.BINDING_RESULT_CODE) {
            ((FloatUserCenterFragment) _mStacks.get(_TAB_D).lastElement()).initView();
        }
        // The result is forwarded to the current tab's visible fragment, and only when that tab
        // has one.
        if (_mStacks.get(mCurrentTab).size() != 0)
            _mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FloatManager.onPause runs each time this screen resumes, and FloatManager.onResume runs
        // only from onDestroy, so a pause without destruction does not call it.
        FloatManager.onPause();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatManager.onResume();
    }


    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        // Passing null gives Back straight to the tab stacks.
        this.mBackHandedFragment = selectedFragment;
    }
}
