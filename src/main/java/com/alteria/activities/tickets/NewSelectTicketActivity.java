/*
 * Shows one page per theatre in a ViewPager with a tab strip above it. Each page is a
 * PlayItemListFragment for the same drama and that theatre's id. onCreate reads the drama id,
 * title, theatre list, start position and Drama from the intent. setupActionBar must run before
 * setupPager, because it looks up the tab strip and pager that setupPager uses. Umeng online
 * config is refreshed with a listener that ignores its data, and that listener is removed in
 * onDestroy.
 */
package com.alteria.activities.tickets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.core.platform.ScreenUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.alteria.model.Theatre;
import com.alteria.views.PagerSlidingTabStrip;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.TheatrePagerAdapter;
import unnamed.PlayItemListFragment;

/**
 * 票类型选择界面
 */
public class NewSelectTicketActivity extends SlidingClosableActivity {

    private static final String TAG = NewSelectTicketActivity.class.getSimpleName();

    private TheatrePagerAdapter adapter;
    private String dramaId;
    private String theatreId;
    private String theatreTitle;
    /**
     * Index into theatres that chooses the first page shown and theatreId. It defaults to 0 when
     * the extra is missing.
     */
    private int clickPosition = 0;

    private List<Theatre> theatres = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private Drama drama;

    /** 场馆标签 */
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private PinkActionBar actionBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_select_ticket_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化友盟在线配置功能
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        OnlineConfigAgent.getInstance().setDebugMode(false);
        OnlineConfigAgent.getInstance().setOnlineConfigListener(onlineConfigListener);

        dramaId = getIntent().getStringExtra("dramaid");
        theatreTitle = getIntent().getStringExtra("theatre_title");
        // This is an unchecked cast, and it yields null when the extra is absent.
        theatres = (ArrayList<Theatre>) getIntent().getSerializableExtra("theatre_list");
        clickPosition = getIntent().getIntExtra("click_position", 0);
        drama = (Drama) getIntent().getSerializableExtra("drama");

        // theatres.get throws if clickPosition is not below the list size. For example, a position
        // of 3 with 2 theatres fails here.
        if (theatres != null && theatres.size() > 0) {
            theatreId = theatres.get(clickPosition).theatreid;
        }

        // Order matters: setupActionBar finds tabStrip and viewPager, which setupPager
        // dereferences.
        setupActionBar();
        setupPager();

    }

    private void createFragments() {
        // A null list makes onCreate fail with this exception. An empty list yields no fragments
        // and no pages.
        if (theatres == null) {
            throw new IllegalArgumentException("list of theatre must not be null");
        }
        int size = theatres.size();
        for (int i = 0; i < size; i++) {
            // Fragments are added in list order, so page i matches theatres.get(i), the same list
            // the adapter receives for tab titles.
            fragments.add(PlayItemListFragment.newInstance(drama, dramaId, theatres.get(i).theatreid));
        }
    }

    private void setupPager() {
        createFragments();
        adapter = new TheatrePagerAdapter(getSupportFragmentManager(), fragments, theatres);
        viewPager.setAdapter(adapter);
        // The pager opens on the theatre that was clicked before the strip is attached to it.
        viewPager.setCurrentItem(clickPosition);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColorResource(R.color.gray_color);
        // The 16sp text size is converted to pixels.
        tabStrip.setTextSize(ScreenUtil.sp2px(this, 16.0F));
        // Tabs are hidden when there is at most one theatre.
        if (theatres == null || theatres.size() <= 1) {
            tabStrip.setVisibility(View.GONE);
        }
        //记录场馆切换行为
        tabStrip.setOnClickListener(new PagerSlidingTabStrip.IOnClickListener() {
            @Override
            public void onClick() {
                HashMap<String, String> map = new HashMap<>();
                // drama comes from the intent extra and is read on every tab click.
                map.put("title", drama.dramaname);
                doUmengCustomEvent("PlayItemList_Theatre_Changed", map);
            }
        });

    }


    private void setupActionBar() {
        actionBar = getPinkActionBar();
        actionBar.setTitle("" + theatreTitle);
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.theatre_tab);
        viewPager = (ViewPager) findViewById(R.id.theatre_pager);
        // One page on each side of the current page is kept alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Registered in onCreate only so the config update has a listener; received data is ignored.
     */
    UmengOnlineConfigureListener onlineConfigListener = new UmengOnlineConfigureListener() {
        @Override
        public void onDataReceived(JSONObject jsonObject) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener set in onCreate, then drops the pager, adapter and fragment
        // references.
        OnlineConfigAgent.getInstance().removeOnlineConfigListener();
        fragments = null;
        tabStrip = null;
        viewPager = null;
        adapter = null;
    }
}
