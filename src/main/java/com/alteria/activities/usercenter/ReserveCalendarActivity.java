/*
 * Shows the reservable days of one performance as a month-by-month calendar and hands the chosen
 * day to the next booking step. onCreate reads the performance id, serial numbers, ticket count
 * and order details from the Intent, then asks AccountApi for the dates. The load callbacks drive
 * CommonLoadView, and onDatesLoaded groups the returned dates into one list per month for
 * DayPickerView. Picking a day starts ReserveTimeActivity, forwarding the same extras plus the
 * day's string form.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.core.platform.ActivityMgr;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.CalendarDay;
import com.alteria.model.ReserveDate;
import com.alteria.views.DayPickerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountApi;
import unnamed.CalendarAdapter;
import unnamed.DisplayUtil;
import unnamed.ReserveDateFeed;

public class ReserveCalendarActivity extends SlidingClosableActivity implements
        CalendarAdapter.DaySelectListener, AccountApi.ReserveDateCallback {
    private PinkActionBar actionBar;
    private DayPickerView pickerView;
    private CommonLoadView loadView;
    /**
     * Days of the month being filled by onDatesLoaded; it is appended to monthList each time a
     * month closes and once more after the loop.
     */
    private List<CalendarDay> dayList = new ArrayList<>();
    /**
     * One inner list per calendar month in ascending order, handed to the picker; a month with no
     * returned date holds only a placeholder entry with day 0.
     */
    private List<List<CalendarDay>> monthList = new ArrayList<>();
    private String dpId;
    private String serialNums;
    /**
     * Number of tickets being reserved; defaults to 1 and is passed to isReserve to decide whether
     * each date is selectable.
     */
    private int num;
    private String tradeNo;
    private String dpName;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dpId = getIntent().getStringExtra("dpid");
        serialNums = getIntent().getStringExtra("serialNums");
        num = getIntent().getIntExtra("num", 1);
        tradeNo = getIntent().getStringExtra("tradeNo");
        title = getIntent().getStringExtra("title");
        dpName = getIntent().getStringExtra("dpName");
        // Resets the "reserve" group in ActivityMgr and registers this screen; ReserveTimeActivity
        // calls removeAll on the same manager once the flow ends.
        ActivityMgr.getInstance().activityReset("reserve");
        ActivityMgr.getInstance().add(this);
        initViews();
        loadReserveDates();
    }

    private void initViews() {
        hideActionBar();
        actionBar = (PinkActionBar) findViewById(R.id.reserve_calendar_pink_actionbar);
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 15.0F), 0, 0, 0);
        actionBar.setTitle("预约观展时间");
        actionBar.setRightKeyVisible(View.GONE);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                // Clears the grouped months before the retry so they are not appended a second
                // time.
                monthList.clear();
                loadReserveDates();
            }
        });
        pickerView = (DayPickerView) findViewById(R.id.pickerView);
        pickerView.setController(this);

    }



    private void loadReserveDates() {
        AccountApi.loadReserveDates(dpId, this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_reserve_calendar;
    }

    @Override
    public void onDaySelected(CalendarDay day) {
        // Only the date string is new here; the other extras are passed through unchanged from
        // this screen's Intent.
        String date = day.getStringDate();
        Intent intent = new Intent(this, ReserveTimeActivity.class);
        intent.putExtra("reservedate", date);
        intent.putExtra("dpid", dpId);
        intent.putExtra("serialNums", serialNums);
        intent.putExtra("tradeNo", tradeNo);
        intent.putExtra("title", title);
        intent.putExtra("dpName", dpName);
        startActivity(intent);
    }

    @Override
    public void onDatesLoaded(ReserveDateFeed result) {
        loadView.loadSuccess();
        List<ReserveDate> rdates = result.getDateList();
        if (rdates != null && rdates.size() > 0) {
            CalendarDay startDate = new CalendarDay(rdates.get(0).getTimeInMillis());     // 开始日期
            // i advances only in the branches that place the current date; the gap branches just
            // move startDate one month forward, so the same date is checked again until it lands
            // in startDate's month or the month after. Month values run from 0 to 11, and 11 is
            // treated as the last month of the year.
            for (int i = 0; i < rdates.size(); ) {
                ReserveDate rDate = rdates.get(i);     //游标
                CalendarDay cdate = new CalendarDay(rDate.getTimeInMillis());      //游标 所代表的日期
                cdate.isCanReserve = rDate.isReserve(num);
                if ((cdate.year == startDate.year) && (cdate.month == startDate.month)) {    //开始日期与游标日期在同一月中
                    dayList.add(cdate);		//游标向前移动,暂不移动开始日期
                    i++;
                }  else if (cdate.year == startDate.year && cdate.month > startDate.month + 1 && startDate.month < 11) {  //开始日与游标相差两个月以上
                    monthList.add(dayList);
                    dayList = new ArrayList<CalendarDay>();
                    startDate = new CalendarDay(startDate.year, startDate.month+1, startDate.day);   //开始日 往前挪一个月
                    startDate.day = 0;      //占位日期,使空缺的月份也显示出来
                    startDate.isCanReserve = false;
                    dayList.add(startDate);
                }  else if (cdate.year == startDate.year && cdate.month == startDate.month + 1) {  //开始日与游标相差一个月继续添加
                    monthList.add(dayList);
                    dayList = new ArrayList<CalendarDay>();
                    dayList.add(cdate);
                    startDate = cdate;	//开始日挪动到游标日期
                    i++;
                }  else if (cdate.year > startDate.year && startDate.month < 11) {		//开始日与游标在不同年中
                    monthList.add(dayList);
                    dayList = new ArrayList<CalendarDay>();
                    startDate = new CalendarDay(startDate.year, startDate.month+1, startDate.day);   //开始日 往前挪一个月
                    startDate.day = 0;
                    startDate.isCanReserve = false;
                    dayList.add(startDate);
                }  else if (cdate.year > startDate.year && startDate.month == 11) {		//开始日与游标在不同年中
                    monthList.add(dayList);
                    dayList = new ArrayList<CalendarDay>();
                    if (cdate.month > 0) {
                        cdate.month = 0;
                        cdate.day = 0;
                        dayList.add(cdate);
                        startDate = cdate;
                    } else {
                        startDate = cdate;
                    }
                }
            }
            // Appends the month still open when the loop ends, which the loop body never closes.
            if (dayList != null && dayList.size() > 0) {
                monthList.add(dayList);
            }
            pickerView.setController(this);
            pickerView.setCalendarDaysList(monthList);
        }

    }

    @Override
    public void onFailed(String error) {
        loadView.loadFail();
        AppToast.ShowToast(error);
    }

    @Override
    public void onLoadStart() {
        loadView.startLoad();
    }
}
