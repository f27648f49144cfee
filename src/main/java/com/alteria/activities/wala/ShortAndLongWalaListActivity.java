/*
 * Shows a drama's short and long comments as two ViewPager pages, with tab labels, an underline
 * indicator that slides between the screen halves, and an action bar button that opens
 * WalaSendActivity. walaType is shared state. It starts from the "wala_type" extra, changes
 * whenever a tab is clicked or a page is selected, and is passed to the editor when the write
 * button is tapped. onCreate reads the extras before initView, because initView uses both mDrama
 * and walaType. Comment counts arrive from outside through setShortWalaCount and setLongWalaCount.
 */
package com.alteria.activities.wala;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Comment;
import com.alteria.model.Drama;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.UserSession;
import unnamed.ScreenUtil;
import unnamed.StringUtil;
import unnamed.WalaPagerAdapter;

public class ShortAndLongWalaListActivity extends SlidingClosableActivity implements View.OnClickListener {
    private PinkActionBar mActionBar;
    private ViewPager mViewPager;
    private WalaPagerAdapter mAdapter;
    private TextView mShortWala,mLongWala;
    private Drama mDrama;
    private List<Comment> mComments = new ArrayList<>();
    private View tabIndicator;
    /**
     * Display width in pixels, read once in initView. Both the indicator size and its sliding
     * distance derive from it.
     */
    private int screenLength;
    private String mCountShort,mCountLong;
    private int tabLength;
    /**
     * Gap on each side of the indicator: one thirty-sixth of the screen width.
     */
    private int offset = 0;
    private int marginTopBottom = 5;
    /**
     * The comment type sent by the write button. It follows the currently selected tab.
     */
    private int walaType = WalaSendBaseActivityV3.SHORT_WALA_WATCHED;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDrama is null if the intent has no "drama" extra. The write button checks for this and
        // shows a toast instead of opening the editor.
        mDrama = (Drama)getIntent().getSerializableExtra("drama");
        walaType = getIntent().getIntExtra("wala_type", WalaSendBaseActivityV3.SHORT_WALA_WATCHED);
        initView();
    }

    private void initView(){
        mActionBar = getPinkActionBar();
        mActionBar.setBackgroundColor(Color.parseColor("#f9f9f9"));
        // The back key only finishes this activity.
        mActionBar.setLeftKey(R.drawable.red_back, new PinkActionBar.IActionBarClickListener() {
            @Override public void onActionBarClicked() {
                finish();
            }
        });
        mActionBar.setTitle("点评");
        mActionBar.setTitleColor(Color.parseColor("#000000"));
        mActionBar.setTextRightKeyColor(Color.parseColor("#db1f1e"));
        mActionBar.setRightKey(PinkActionBar.RightKeyType.TEXT, R.string.short_wala_edit, new PinkActionBar.IActionBarClickListener() {
            @Override public void onActionBarClicked() {
                // Without a drama there is no id, name or model to put in the editor intent.
                if(mDrama == null){
                    AppToast.ShowToast(R.string.load_uncomplete);
                }else{
                    //如果没有登录，则跳转到登录界面
                    if(UserSession.getInstance().isLogin()) {
                        // The intent carries the drama's id, name, a fixed "drama" tag and the
                        // model itself, plus the current walaType under the "WALA_TUPE" key.
                        Intent intent = new Intent(ShortAndLongWalaListActivity.this, WalaSendActivity.class);
                        intent.putExtra("related_id", mDrama.dramaid);
                        intent.putExtra("related_name", mDrama.dramaname);
                        intent.putExtra("related_tag", "drama");
                        intent.putExtra("DRAMA_MODEL", mDrama);
                        // If WalaSendActivity is already at the top of the task, Android reuses
                        // that instance instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("WALA_TUPE", walaType);
                        ShortAndLongWalaListActivity.this.startActivity(intent);
                        ShortAndLongWalaListActivity.this.overridePendingTransition(R.anim.push_bottom_in, R.anim.slide_out_to_bottom_fast);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", mDrama.dramaname);
                        ShortAndLongWalaListActivity.this.doUmengCustomEvent("DramaDetail_SendWala", map);
                    }else{
                        // Only the login screen is opened; nothing here reopens the editor
                        // afterwards, so the user must tap write again.
                        Intent intent = new Intent(AlteRiaApp.getAppContext(), UserLoginActivity.class);
                        ShortAndLongWalaListActivity.this.startActivity(intent);
                    }
                }
            }
        });

        tabIndicator = findViewById(R.id.tab_indicator);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenLength = dm.widthPixels;
        // With a 1080px-wide screen, offset is 30 and tabLength is 540 - 60 = 480. The 480px
        // underline then sits under one half with 30px margins on each side.
        offset = screenLength/36;
        tabLength = screenLength / 2 - offset * 2;     //设置下划线的长度,screenLength/2表示一个TextView的宽度
        // The indicator is 2dp tall, converted with dp2pxHeight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabLength, ScreenUtil.dp2pxHeight(this, 2.0F));
        lp.setMargins(offset,0,offset,0);
        tabIndicator.setLayoutParams(lp);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mShortWala = (TextView) findViewById(R.id.short_wala);
        mLongWala = (TextView) findViewById(R.id.long_wala);
        // The initial colors always mark the short tab. For a long type, setCurrentItem(1) below
        // runs after the page listener is registered, so MyOnPagerChangeListener recolors the tabs
        // and moves the indicator.
        mShortWala.setTextColor(Color.parseColor("#db1f1e"));
        mLongWala.setTextColor(Color.parseColor("#333333"));
        mAdapter = new WalaPagerAdapter(this.getSupportFragmentManager());
        mAdapter.setDrama(mDrama);
        mViewPager.setAdapter(mAdapter);
        mShortWala.setOnClickListener(this);
        mLongWala.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new MyOnPagerChangeListener());
        // Any type other than LONG_WALA opens the short page (index 0).
        if(walaType == WalaSendBaseActivityV3.LONG_WALA){
            mViewPager.setCurrentItem(1);
        }else{
            mViewPager.setCurrentItem(0);
        }
    }

    @Override protected int setStatusBarColor() {
        return R.color.white_action_bar;
    }

    /**
     * Stores the raw count and shows it formatted by StringUtil.formatCount inside the long tab
     * label.
     */
    public void setLongWalaCount(String count){
        mCountLong = count;
        mLongWala.setText("长评(" + StringUtil.formatCount(mCountLong) + ")");
    }

    public void setShortWalaCount(String count){
        mCountShort = count;
        mShortWala.setText("短评(" +StringUtil.formatCount(mCountShort) + ")");
    }

    @Override protected int getContentView() {
        return R.layout.activity_short_long_wala;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map;
        switch (v.getId()) {
            case R.id.short_wala:
                map = new HashMap<>();
                map.put("OnClickTab","短评");
                doUmengCustomEvent("DramaCommentListTabClick", map);
                mViewPager.setCurrentItem(0);
                mActionBar.setRightKey("写短评");
                mShortWala.setTextColor(Color.parseColor("#db1f1e"));
                mLongWala.setTextColor(Color.parseColor("#333333"));
                walaType = WalaSendBaseActivityV3.SHORT_WALA_WATCHED;
                break;
            case R.id.long_wala:
                map = new HashMap<>();
                map.put("OnClickTab","长评");
                doUmengCustomEvent("DramaCommentListTabClick", map);
                mViewPager.setCurrentItem(1);
                mActionBar.setRightKey("写长评");
                mShortWala.setTextColor(Color.parseColor("#333333"));
                mLongWala.setTextColor(Color.parseColor("#db1f1e"));
                walaType = WalaSendBaseActivityV3.LONG_WALA;
                break;
            default:
                break;
        }
    }

    /**
     * Empty callbacks; they do nothing in this class.
     */
    public void onGetWalaCountSuccess(String count){}
    public void onGetWalaCountFailed(){}
    public void onGetWalaCountStart(){}

    public class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    mActionBar.setRightKey("写短评");
                    // Slides the indicator back from the right half to its laid-out position under
                    // the short tab. On a 1080px screen it moves from 540 to 0 over 300ms.
                    animation = new TranslateAnimation(screenLength/2, 0, 0, 0);
                    mShortWala.setTextColor(Color.parseColor("#db1f1e"));
                    mLongWala.setTextColor(Color.parseColor("#333333"));
                    walaType = WalaSendBaseActivityV3.SHORT_WALA_WATCHED;
                    break;
                case 1:
                    mActionBar.setRightKey("写长评");
                    // Moves the indicator from its laid-out position under the short tab to half
                    // the screen width, so it ends up under the long tab.
                    animation = new TranslateAnimation(0, screenLength/2, 0, 0);
                    mShortWala.setTextColor(Color.parseColor("#333333"));
                    mLongWala.setTextColor(Color.parseColor("#db1f1e"));
                    walaType = WalaSendBaseActivityV3.LONG_WALA;
                    break;
                default:

                    break;
            }
            // The view keeps its original layout position, so fillAfter is what keeps the
            // indicator drawn where the animation ended.
            animation.setFillAfter(true);         //True:停在动画结束位置
            animation.setDuration(300);
            tabIndicator.startAnimation(animation);
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
