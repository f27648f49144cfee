/*
 * Shows a drama's performance calendar as one swipeable tab per month. onCreate reads the drama
 * id, theatre title and drama object from the intent, builds the views, then requests the calendar
 * with this activity as the callback. The load view shows progress, and tapping it sends the same
 * request again. When the feed arrives, onSuccess turns each month into a SelectTicketFragment,
 * gives these and short month titles to the pager adapter, and opens the pager on the month
 * holding the first bookable date. The online config listener is registered in onCreate and
 * removed in onDestroy.
 */
package com.alteria.activities.tickets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.android.core.platform.ScreenUtil;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.StrUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayDate;
import com.alteria.model.DramaPlayMonth;
import com.alteria.views.PagerSlidingTabStrip;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.DramaApi2;
import unnamed.DramaCalendarFeed;
import unnamed.MonthFragmentPagerAdapter;
import unnamed.SelectTicketFragment;

public class TicketCanlendarActivity extends SlidingClosableActivity implements DramaApi2.DramaCalendarCallback {
    private static final String TAG = TicketCanlendarActivity.class.getSimpleName();
    /**
     * monthTitles and fragments are parallel lists with one entry per month in feed order; the
     * adapter takes both, so they must keep the same length and order.
     */
    private List<String> monthTitles = new ArrayList<String>();
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MonthFragmentPagerAdapter adapter;
    private CommonLoadView loadView;
    private String dramaId;
    private PinkActionBar actionBar;
    private String theatreTitle;
    private Drama drama;

    @Override
    protected int getContentView() {
        return R.layout.activity_select_ticket_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        OnlineConfigAgent.getInstance().setDebugMode(false);
        OnlineConfigAgent.getInstance().setOnlineConfigListener(onlineConfigListener);
        dramaId = getIntent().getStringExtra("dramaid");
        theatreTitle = getIntent().getStringExtra("theatre_title");
        drama = ((Drama) getIntent()
                .getSerializableExtra("drama"));
        initViews();
        DramaApi2.getDramaCalendar(dramaId, this);
    }
    private void initViews() {
        actionBar = getPinkActionBar();
        // Prefixing "" avoids passing null, but a missing extra shows as the text "null".
        actionBar.setTitle(""+theatreTitle);
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            /************ left event *************/
            @Override
            public void onActionBarClicked() {
               finish();
            }
        });
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.theatre_tab);
        viewPager = (ViewPager) findViewById(R.id.theatre_pager);
        viewPager.setOffscreenPageLimit(1);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                // Retries with the same id and callback as onCreate.
                DramaApi2.getDramaCalendar(dramaId, TicketCanlendarActivity.this);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnlineConfigAgent.getInstance().removeOnlineConfigListener();
    }
    UmengOnlineConfigureListener onlineConfigListener = new UmengOnlineConfigureListener() {

        @Override
        public void onDataReceived(JSONObject data) {

        }
    };


    /**
     * Returns the last two characters as the tab label, e.g. "abcd" gives "cd".
     */
    private String lastTwoChars(String str) {
        Log.v(TAG, str.substring(str.length() - 2, str.length()));
        return StrUtil.isEmpty(str) ? "" : str.substring(str.length() - 2, str.length());
    }


    @Override
    public void onLoadStart() {
        loadView.startLoad();

    }

    @Override
    public void onSuccess(DramaCalendarFeed data) {
        // The load view is marked successful before the null check, so a null feed leaves an empty
        // pager instead of the failure state.
        loadView.loadSuccess();
        if (data == null) {
            return;
        }

        List<DramaPlayMonth> dramaPlayMonths = data.getMonths();
        List<DramaPlayDate> dateList = null;
        int selectIndex = 0;
        int index = 0;

        // A value of -1 means no bookable date has been found yet. The first match raises it to 0
        // so the condition never holds again, and only the first date with booking "1" across all
        // months is chosen.
        int kMarkCalendarDefaultSelectedDate = -1;
        String kCurrentSectionTitle = null;
        DramaPlayDate playdate = null;

        for (DramaPlayMonth dramaPlayMonth : dramaPlayMonths) {
            monthTitles.add(lastTwoChars(dramaPlayMonth.showmonth));
            List<DramaPlayDate> lists = dramaPlayMonth.dramaPlayDates;
            dateList = new ArrayList<DramaPlayDate>();
            for (DramaPlayDate item : lists) {
                dateList.add(item);
                if (item.booking.equalsIgnoreCase("1") && kMarkCalendarDefaultSelectedDate == -1) {
                    kMarkCalendarDefaultSelectedDate++;
                    kCurrentSectionTitle = dramaPlayMonth.showmonth;
                    // Records the month of that date, e.g. if months 0 and 1 have no bookable date
                    // and month 2 does, the pager opens on page 2.
                    selectIndex = index;
                    playdate = item;
                }
            }
            // playdate and kCurrentSectionTitle are not reset per month, so months before the
            // chosen date get null for both, and that month and every later month get the same
            // date and month title.
            SelectTicketFragment fragment = SelectTicketFragment.newInstance(drama,dateList, dramaPlayMonth.showmonth, dramaId, playdate, kCurrentSectionTitle);
            fragments.add(fragment);
            index++;
        }
        adapter = new MonthFragmentPagerAdapter(getSupportFragmentManager(),
                fragments, monthTitles);

        viewPager.setAdapter(adapter);
        // Set after the adapter so the index falls within its pages; the tab strip is bound
        // afterwards and starts on that page.
        viewPager.setCurrentItem(selectIndex);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColorResource(R.color.gray_color);
        // The strip takes pixels, so 16sp is converted for the screen density.
        tabStrip.setTextSize(ScreenUtil.sp2px(this, 16.0F));
        tabStrip.setOnClickListener(new PagerSlidingTabStrip.IOnClickListener() {
            @Override
            public void onClick() {
                // Sends a month-change analytics event carrying the drama name from the intent
                // extra.
                HashMap params = new HashMap<>();
                params.put("title",drama.dramaname);
                doUmengCustomEvent("PlayItemCalendar_MonthChanged",params);

            }
        });
    }

    @Override
    public void onFail() {
        loadView.loadFail();
    }

}
