/*
 * Shows a drama's performance calendar as month pages in a ViewPager under a tab strip. Each time
 * the view is created it wires the pager and loading view, then requests the calendar from
 * DramaApi2 with itself as the callback. The loading view's retry sends the same request.
 * onSuccess builds one DramaPlayMonthFragment per month, titled with the last two characters of
 * its month string, and records the first bookable date across all months. It then opens the pager
 * on the play item's month, or on the first bookable month when no play item was given. The
 * fragment must be made with newInstance, since the request reads dramaId that setData stores.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.core.platform.ScreenUtil;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.StrUtil;
import com.alteria.R;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayDate;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayMonth;
import com.alteria.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TheatreTabFragment extends BaseFragment implements DramaApi2.DramaCalendarCallback {
    private static final String TAG = TheatreTabFragment.class.getSimpleName();

    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MonthFragmentPagerAdapter adapter;
    private CommonLoadView loadView;
    private String dramaId;
    private Drama drama;

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private DramaPlayItem playItem;
    private Activity activity;
    /**
     * True once the current gesture's last move ended more than 5 pixels from its down point;
     * ACTION_UP reads it to tell a tap from a swipe.
     */
    private boolean touchMoved =  false;

    /**
     * Down position of the current pager gesture, stored in ACTION_DOWN and measured against in
     * ACTION_MOVE.
     */
    float downX = 0;
    float downY = 0;

    /**
     * setData reads drama.dramaid at once, so drama must be non-null; playItem may be null and
     * then selects the first-bookable-month path in onSuccess.
     */
    public static TheatreTabFragment newInstance(Drama drama, DramaPlayItem playItem) {
        TheatreTabFragment theatreTabFragment = new TheatreTabFragment();
        theatreTabFragment.setData(drama, playItem);
        return theatreTabFragment;
    }

    private void setData(Drama drama, DramaPlayItem playItem) {
        this.drama = drama;
        this.dramaId = this.drama.dramaid;
        this.playItem = playItem;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the display height in initViews and for the sp conversion and event tracking in
        // onSuccess.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once, but initViews and the calendar request run on every
        // call, so a recreated view is re-bound and reloaded.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        initViews();
        DramaApi2.getDramaCalendar(dramaId, this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.theatre_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.theatre_pager);
        // Keeps one month page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams padparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
      viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    touchMoved =  false;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    float xDistance = event.getX() - downX;
                    float yDistance = event.getY() - downY;
                    // Straight-line distance from the down point: a move of 3 by 4 pixels gives 5,
                    // which is not more than 5, so the gesture still counts as a tap.
                    double distance = Math.sqrt(xDistance * xDistance + yDistance * yDistance);
                    if (distance > 5) {
                        touchMoved = true;
                    } else {
                        // Each move overwrites the flag, so a finger that strays and returns
                        // within 5 pixels before lifting is treated as a tap.
                        touchMoved = false;
                    }
                }
                // A tap without movement opens the time picker
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (!touchMoved) {
                        // Passes the tap on to the host activity's tv_time view by simulating a
                        // click on it.
                        getActivity().findViewById(R.id.tv_time).performClick();
                    }
                }
                // Returning false leaves the event to the ViewPager, so swiping between months
                // still works.
                return false;
            }
        });
        loadView = (CommonLoadView) rootView.findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                // Retries with the same dramaId and this fragment as the callback, exactly as
                // onCreateView does.
                DramaApi2.getDramaCalendar(dramaId, TheatreTabFragment.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_play_item_time_parent;
    }

    /**
     * Expects at least two characters; null or empty input gives "", and a string ending in "07"
     * gives "07".
     */
    private String lastTwoChars(String dateStr) {
        String month = StrUtil.isEmpty(dateStr) ? "" : dateStr.substring(dateStr.length() - 2, dateStr.length());
        Log.v(TAG, month);
        return month;
    }

    @Override
    public void onLoadStart() {
        loadView.startLoad();
    }

    @Override
    public void onSuccess(DramaCalendarFeed data) {
        loadView.loadSuccess();
        // Incremented at the start of each month, so inside the loop it holds that month's
        // zero-based page position.
        int index = -1;
        int currentIndex = 0;
        int firstbookingIndex = 0;
        // Flag for the bookable-date search: -1 until the first date with booking "1" is found,
        // then 0, so only the earliest such date over all months is kept.
        int previousIndex = -1;
        DramaPlayDate firstDramaPlayDate = null;
        String firstShowmonth = null;

        // With null data, the existing titles, fragments and pager are left as they were.
        if (data != null) {
            titles.clear();
            // Cleared so a retry or repeated load rebuilds the pages instead of appending to them.
            fragments.clear();
            for (DramaPlayMonth month : data.getMonths()) {
                titles.add(lastTwoChars(month.showmonth));
                index ++;
                List<DramaPlayDate> playDate = new ArrayList<>();
                for (int i = 0; i < month.dramaPlayDates.size(); i++) {
                    playDate.add(month.dramaPlayDates.get(i));
                    if (month.dramaPlayDates.get(i).booking.equalsIgnoreCase("1") && previousIndex == -1) {
                        firstShowmonth = month.showmonth;
                        firstDramaPlayDate = month.dramaPlayDates.get(i);
                        previousIndex ++;
                        firstbookingIndex = index;
                    }
                }
                // Fragments are built inside the loop, so months before the first bookable date
                // receive null for firstDramaPlayDate and firstShowmonth, while that month and
                // later ones receive the found values.
                fragments.add(DramaPlayMonthFragment.newInstance(drama, playDate, month.showmonth, dramaId, playItem,  null, firstDramaPlayDate, firstShowmonth));
                // Compares the month with the first seven characters of the play item's playtime.
                // If several months match, the last one wins; if none match, page 0 stays
                // selected.
                currentIndex = playItem != null && month.showmonth.equalsIgnoreCase(StrUtil.isEmpty(playItem.playtime) ? "" : playItem.playtime.substring(0, 7)) ? index : currentIndex;
            }

            // A new adapter replaces any earlier one on each successful load.
            adapter = new MonthFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
            if (playItem != null) {
                viewPager.setCurrentItem(currentIndex);
            } else {
                viewPager.setCurrentItem(firstbookingIndex);
            }
            // Styling is applied after setViewPager, once the tabs exist.
            tabStrip.setTextColor(Color.parseColor("#fd4978"));
            tabStrip.setTextSize(ScreenUtil.sp2px(activity, 15));
            tabStrip.setTypeface(null, Typeface.BOLD);

            // Each tab click sends a month-change tracking event tagged with the drama name.
            tabStrip.setOnClickListener(new PagerSlidingTabStrip.IOnClickListener() {
                @Override
                public void onClick() {
                    HashMap<String, String> trackMap = new HashMap<>();
                    trackMap.put("title", drama.dramaname);
                    trackEvent(activity, "PlayItemCalendar_MonthChanged", trackMap);
                }
            });
        }
    }

    @Override
    public void onFail() {
        loadView.loadFail();
    }
}
