/*
 * Shows a month/week calendar of performances for the current city and lists the dramas playing on
 * a picked day. onCreate reads "time" and "dpid" from the "data" bundle to choose the query type,
 * builds the views, then loads the first page for that day. Picking a date recomputes dateText,
 * startTime and endTime and requests ten dramas. The pull-to-refresh listeners, the retry listener
 * and the navigation intents reuse those shared fields, so a day must be loaded before they are
 * used. Month changes fetch per-month play markers that feed both calendar views. ScrollLayout
 * callbacks shrink the month control strip and switch the title text.
 */
package com.alteria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.activities.tickets.NewSelectTicketActivity;
import com.alteria.activities.tickets.SelectTicketsActivity;
import com.alteria.activities.tickets.TheatreListActivity;
import com.alteria.activities.tickets.TicketCanlendarActivity;
import com.alteria.model.Drama;
import com.alteria.views.calender.entity.DPInfo;
import com.alteria.views.calender.views.MonthView;
import com.alteria.views.calender.views.ScrollLayout;
import com.alteria.views.calender.views.WeekView;
import com.alteria.views.popup.PopupUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.DramaListAdapter;
import unnamed.DramaCalendarFeed;
import unnamed.DramaApi;
import unnamed.DateFormatUtil;
import unnamed.AppNameUtils;
import unnamed.StringUtil;

public class ShowCalenderActivity extends SlidingClosableActivity implements DramaListAdapter.DramaListListener, DramaListAdapter.OnDramaItemClickListener, DramaApi.DramaCallback, DramaApi.MonthCallback, View.OnClickListener, MonthView.OnDateChangeListener, MonthView.OnDatePickedListener, ScrollLayout.MoveTopCallBack, ScrollLayout.MoveUpCallBack {

    private static final String TAG = ShowDetailActivity.class.getSimpleName();

    /**
     * Static, so it always points at the strip of the most recently created instance; it is
     * assigned in initViews.
     */
    public static RelativeLayout monthControlLayout;

    public static View weekLayout;

    private ScrollLayout scrollLayout;

    private MonthView monthView;

    private WeekView weekView;

    private CommonLoadView loadView;

    private int currentYear;

    private int currentMonth;

    private int currentDay;

    private String queryType;

    private List<Drama> dramas = new ArrayList<Drama>();

    private PullToRefreshListView listView;

    private DramaListAdapter adapter;

    /**
     * Full strip height read once in initViews before any collapse; the scroll callbacks scale
     * from it.
     */
    private int monthControlHeight;

    /**
     * Pixel size divided by display density, so it can be scaled and passed back to setTextSize.
     */
    private float monthTextSize;

    /**
     * Set only by onDateChange and zero until that first fires; the left-arrow guard and the title
     * both read it.
     */
    private int pickedYear;

    private int pickedMonth;

    private Bundle extras = null;

    /**
     * Expected as three "-" separated numeric parts (year, month, day); it stays empty when no
     * bundle is passed.
     */
    private String time = "";

    private String dpId = "";

    private ImageView backButton;

    private TextView titleView;

    private TextView monthLabel;

    private ImageView leftMonthButton;

    private ImageView rightMonthButton;

    /**
     * Unpadded "year-month-day" key of the last loaded day; onDatePicked compares against it to
     * skip re-picks of the same day.
     */
    private String selectedDate = "";

    @Override
    protected int setStatusBarColor() {
        return R.color.detail_header_color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getBundleExtra("data");
        // With no bundle, queryType stays null and time and dpId stay empty.
        if (extras != null) {
            time = extras.getString("time", "");
            dpId = extras.getString("dpid");
            if (StringUtil.isNotEmpty(dpId) && StringUtil.isNotEmpty(time)) {
                queryType = "calendar" + dpId;
            } else {
                queryType = "comprehensive";
            }
        }
        // Calendar.MONTH is zero-based, hence the +1; onDatePicked compares these three values to
        // reject past days.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        currentDay = Calendar.getInstance().get(Calendar.DATE);
        hideActionBar();
        setSlidingCloseMode(0);
        initViews();
        loadDramas();
    }

    String dateText;

    String startTime;

    String endTime;

    /**
     * Issues the first request for the day in time, but only when a dpid was supplied.
     */
    protected void loadDramas() {
        String[] dateStrings = time.split("-");
        if (dateStrings.length == 3) {
            DPInfo info = new DPInfo();
            info.year = Integer.parseInt(dateStrings[0]);
            info.month = Integer.parseInt(dateStrings[1]);
            info.strG = "" + Integer.parseInt(dateStrings[2]);
            info.isChoosed = true;
        }
        if (StringUtil.isNotEmpty(dpId) && dateStrings.length == 3) {
            // The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
            // the parts are shifted before formatting.
            dateText = DateFormatUtil.formatDate(new Date(Integer.parseInt(dateStrings[0]) - 1900, Integer.parseInt(dateStrings[1]) - 1, Integer.parseInt(dateStrings[2])));
            // The window spans the whole day, from its first second to its last.
            startTime = dateText + " 00:00:00";
            endTime = dateText + " 23:59:59";
            // Old rows are dropped before the new query so results of two days never mix.
            if (adapter != null) {
                adapter.reset();
            }
            if (dramas != null) {
                dramas.clear();
            }
            // Offset 0 with a page size of 10, the same call shape the pull-down refresh uses.
            DramaApi.requestDramaList(TAG, true, queryType, null, startTime, endTime, 0, 10, this, true, false);
            // parseInt drops leading zeros, so a part "07" becomes 7 and the key matches the
            // unpadded shape built in onDatePicked.
            selectedDate = Integer.parseInt(dateStrings[0]) + "-" + Integer.parseInt(dateStrings[1]) + "-" + Integer.parseInt(dateStrings[2]);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_calender_show;
    }

    private Calendar cal;

    protected void initViews() {
        cal = Calendar.getInstance();
        loadView = (CommonLoadView) findViewById(R.id.loading);
        monthControlLayout = (RelativeLayout) findViewById(R.id.rl_month_control);
        leftMonthButton = (ImageView) findViewById(R.id.iv_left_month);
        leftMonthButton.setOnClickListener(this);
        rightMonthButton = (ImageView) findViewById(R.id.iv_right_month);
        rightMonthButton.setOnClickListener(this);
        // Captured here, before any scroll callback changes the layout params.
        monthControlHeight = monthControlLayout.getLayoutParams().height;
        titleView = (TextView) findViewById(R.id.month_title);
        titleView.setText(AppNameUtils.getCityName() + "演出日历");
        monthLabel = (TextView) findViewById(R.id.tv_month);
        monthLabel.setText(cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月份");
        monthTextSize = monthLabel.getTextSize() / getResources().getDisplayMetrics().density;
        monthView = (MonthView) findViewById(R.id.month_calendar);
        weekView = (WeekView) findViewById(R.id.week_calendar);
        backButton = (ImageView) findViewById(R.id.iv_red_back);
        backButton.setOnClickListener(this);
        monthView.setTodayDisplay(true);
        monthView.setOnDateChangeListener(this);
        monthView.setOnDatePickedListener(this);
        scrollLayout = (ScrollLayout) findViewById(R.id.myScrollLayout);
        // A passed date opens both calendars on that month and marks its day; otherwise they open
        // on the current month.
        if (StringUtil.isNotEmpty(time)) {
            String[] dates = this.time.split("-");
            if (dates != null && dates.length >= 3) {
                int year = Integer.parseInt(dates[0]);
                int month = Integer.parseInt(dates[1]);
                weekView.setDate(year, month);
                monthView.setDay(year, month, dates[2]);
            }
        } else {
            weekView.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
            monthView.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        }
        weekView.setTodayDisplay(true);
        weekView.setOnDatePickedListener(this);
        weekLayout = findViewById(R.id.rl_week1);
        scrollLayout.setMoveTopCallBack(this);
        scrollLayout.setMoveUpCallBack(this);
        listView = (PullToRefreshListView) findViewById(R.id.recyclerview_calender);
        adapter = new DramaListAdapter(this, dramas, this, this);
        listView.setAdapter(adapter);
        // Both handlers reuse startTime and endTime from the last loaded day.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from offset 0.
                DramaApi.requestDramaList(TAG, true, queryType, null, startTime, endTime, 0, 10, ShowCalenderActivity.this, true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up pages from the current list size: with 10 rows loaded, the next request
                // starts at offset 10.
                DramaApi.requestDramaList(TAG, true, queryType, null, startTime, endTime, dramas.size(), 10, ShowCalenderActivity.this, false, false);
            }
        });
        // Only loading from the list end is enabled here; onDramasLoaded toggles it as results
        // arrive.
        listView.enableOnlyPullEndLoad();
    }

    @Override
    public void onDateChange(int year, int month) {
        this.pickedYear = year;
        this.pickedMonth = month;
        monthLabel.setText(year + "年" + month + "月份");
        if (weekView.getVisibility() == View.VISIBLE) {
            titleView.setText(AppNameUtils.getCityName() + pickedMonth + "月份演出日历");
        } else {
            titleView.setText(AppNameUtils.getCityName() + "演出日历");
        }
        // Pads single-digit months, so 3 becomes "03" and the request date is the first of the
        // month, e.g. "-03-01" after the year.
        String strMonth = month < 10 ? "0" + month : month + "";
        // True when the shown month is the current month or earlier. That is the case where
        // onClick refuses to go back, so the disabled icon is shown.
        if (!(pickedYear > cal.get(Calendar.YEAR) || ((pickedYear == cal.get(Calendar.YEAR)) && month > cal.get(Calendar.MONTH) + 1))) {
            if (leftMonthButton != null) {
                leftMonthButton.setImageResource(R.drawable.icon_calender_left_disable);
            }
        } else if (leftMonthButton != null) {
            leftMonthButton.setImageResource(R.drawable.icon_calender_right);
        }
        // The answer arrives in onMonthDataLoaded.
        DramaApi.requestMonthDramas(AppNameUtils.getCityCode(), year + "-" + strMonth + "-01", "", this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.iv_red_back:
            onBackPressed();
            break;
        case R.id.iv_left_month:
            // Going back is allowed only while the picked month is after the current one, so the
            // calendar never moves before this month.
            if (pickedYear > cal.get(Calendar.YEAR) || ((pickedYear == cal.get(Calendar.YEAR)) && pickedMonth > cal.get(Calendar.MONTH) + 1)) {
                scrollLayout.onWeekViewChange(false, true);
            }
            break;
        case R.id.iv_right_month:
            scrollLayout.onWeekViewChange(true, true);
            break;
        }
    }

    @Override
    public void moveTopCallback(int units, int current) {
        ViewGroup.LayoutParams layoutParams = monthControlLayout.getLayoutParams();
        if (current >= units) {
            layoutParams.height = 0;
            monthLabel.setTextSize(0);
        } else {
            layoutParams.height = monthControlHeight * (units - current) / units;
            monthLabel.setTextSize(monthTextSize * (units - current) / units);
        }
        monthControlLayout.setLayoutParams(layoutParams);
        // A strip within 20 pixels of full height counts as expanded and gets the general title;
        // otherwise the title names the picked month.
        if (monthControlHeight - monthControlLayout.getLayoutParams().height < 20) {
            titleView.setText(AppNameUtils.getCityName() + "演出日历");
        } else {
            titleView.setText(AppNameUtils.getCityName() + pickedMonth + "月份演出日历");
        }
    }

    @Override
    public void moveUpCallback(int units, int current) {
        ViewGroup.LayoutParams layoutParams = monthControlLayout.getLayoutParams();
        layoutParams.height = monthControlHeight * (units - current) / units;
        monthControlLayout.setLayoutParams(layoutParams);
        monthLabel.setTextSize(monthTextSize * (units - current) / units);
        if (monthControlHeight - monthControlLayout.getLayoutParams().height < 20) {
            titleView.setText(AppNameUtils.getCityName() + "演出日历");
        } else {
            titleView.setText(AppNameUtils.getCityName() + pickedMonth + "月份演出日历");
        }
    }

    @Override
    public void onDramaSelected(String dId) {
        Intent intent = new Intent(getApplicationContext(), ShowDetailActivity.class);
        intent.putExtra("dramaid", dId);
        intent.putExtra("date", dateText);
        startActivity(intent);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onMonthDataLoaded(DramaCalendarFeed md) {
        monthView.setDramaPlayMonth(md.getDramaPlayMonth());
        weekView.setDramaPlayMonth(md.getDramaPlayMonth());
        monthView.invalidate();
        weekView.invalidate();
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onDatePicked(DPInfo date) {
        if (!selectedDate.equals(date.year + "-" + date.month + "-" + date.strG)) {
            Date dt = null;
            if (null == date) {
                dt = new Date();
            } else {
                dt = new Date(date.year - 1900, date.month - 1, Integer.parseInt(date.strG));
                selectedDate = date.year + "-" + date.month + "-" + date.strG;
            }
            dateText = DateFormatUtil.formatDate(dt);
            startTime = dateText + " 00:00:00";
            endTime = dateText + " 23:59:59";
            if (adapter != null) {
                adapter.reset();
            }
            if (dramas != null) {
                dramas.clear();
            }
            // Days before today can no longer be booked
            if (currentYear > date.year || (currentYear == date.year && currentMonth > date.month) || (currentYear == date.year && currentMonth == date.month && Integer.parseInt(date.strG) < currentDay)) {
                // Shown instead of a request. For example, with today being day 15, picking day 14
                // of the same month lands here.
                PopupUtils.showDialog(this, "该日期不能购票了，请选择其它时间。", null);
            } else {
                // Every pick after the first uses the comprehensive query, even when the screen
                // opened with a dpid.
                queryType = "comprehensive";
                // The load view's retry reissues the same first-page request for the picked day.
                loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

                    @Override
                    public void commonLoad() {
                        DramaApi.requestDramaList(TAG, true, queryType, null, startTime, endTime, 0, 10, ShowCalenderActivity.this, true, false);
                    }
                });
                DramaApi.requestDramaList(TAG, true, queryType, null, startTime, endTime, 0, 10, this, true, false);
            }
        }
    }

    @Override
    public void onDramasLoaded(List<Drama> ds, boolean append, boolean clearData) {
        this.loadView.loadSuccess();
        // clearData marks a fresh first-page load, which ends any running refresh animation.
        if (clearData) listView.onRefreshComplete();
        if (append) dramas.clear();
        if (ds != null && ds.size() > 0) {
            dramas.addAll(ds);
            adapter.notifyDataSetChanged();
            listView.enableOnlyPullEndLoad();
        } else {
            // An empty page turns off further pull loading. The toast appears only when the list
            // was replaced, not for an empty follow-up page.
            listView.disablePullLoad();
            if (append) Toast.makeText(getApplicationContext(), "暂无相关演出...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadFailed(String errorMsg) {
        // The failure state of the load view offers retry through the commonLoad listener set in
        // onDatePicked.
        listView.onRefreshComplete();
        loadView.loadFail();
    }

    @Override
    public void onRetry() {
        scrollLayout.invalidate();
        // The loading state is shown only when no rows are on screen.
        if (dramas != null && dramas.size() == 0) loadView.startLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection in ScrollLayout so the next instance does not start with
        // this one's day. Requests tagged TAG are cancelled too, so their callbacks never reach a
        // destroyed screen.
        ScrollLayout.selectDate = "";
        HttpService.VOLLEY.cancelRequest(TAG);
        if (monthControlLayout == findViewById(R.id.rl_month_control)) {
            monthControlLayout = null;
            weekLayout = null;
        }
    }

    @Override
    public void onDramaItemClick(boolean isComment, Drama drama) {
        if (!isComment) {
            openDramaPage(drama);
        } else {
            Intent intent = new Intent(this, ShowDetailActivity.class);
            intent.putExtra("dramaid", drama.dramaid);
            intent.putExtra("date", dateText);
            startActivity(intent);
        }
    }

    /**
     * Picks the ticket screen in order. More than one comma-separated theatre name ("A,B" splits
     * into 2) opens the theatre list. Otherwise openSeat "1" opens seat selection, showCal "Y" in
     * any case opens the ticket calendar, and anything else opens NewSelectTicketActivity.
     */
    private void openDramaPage(Drama drama) {
        Intent intent;
        if (StringUtil.isNotEmpty(drama.theatrenames) && drama.theatrenames.split(",").length > 1) {
            intent = new Intent(AlteRiaApp.getInstance(), TheatreListActivity.class);
        } else if (drama != null && drama.openSeat.equals("1")) {
            intent = new Intent(AlteRiaApp.getInstance(), SelectTicketsActivity.class);
        } else {
            if (StringUtil.isNotEmpty(drama.showCal) && drama.showCal.equalsIgnoreCase("Y")) {
                intent = new Intent(AlteRiaApp.getInstance(), TicketCanlendarActivity.class);
            } else {
                intent = new Intent(AlteRiaApp.getInstance(), NewSelectTicketActivity.class);
            }
        }
        if (drama == null) {
            intent.putExtra("dramaid", drama.dramaid);
        } else {
            intent.putExtra("dramaid", drama.dramaid);
        }
        // The target screen gets the whole drama, its name and the day last loaded.
        intent.putExtra("theatre_title", drama.dramaname);
        intent.putExtra("drama", drama);
        intent.putExtra("date", dateText);
        startActivity(intent);
        // Records an analytics event through doUmengCustomEvent, tagged with the seat-selection
        // flag and the drama name.
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("IsSelectSeat", (drama.openSeat.equalsIgnoreCase("1") ? "选座" : "非选座"));
        values.put("DramaName", drama.dramaname);
        values.put("Set", drama.dramaname + (drama.openSeat.equalsIgnoreCase("1") ? "选座" : "非选座"));
        doUmengCustomEvent("DramaDetail_ToBuyTicket", values);
    }

}
