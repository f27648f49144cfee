/*
 * Shows the home page's local show calendar: today's date, a title and an arrow that all open the
 * calendar screen, plus a vertically scrolling banner of dramas. The owner calls setDramas with a
 * list, and only after onCreateView has run, because it uses the banner view. Dramas with type "0"
 * are taken out of the list and the last of them is kept in specialDrama. openCalendar later reads
 * that drama's date. The rest feed the banner. The lifecycle callbacks stop the banner on pause
 * and destroy, and restart it on resume only if the last list left items to show.
 */
package com.alteria.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.ShowCalenderActivity;
import com.alteria.model.CalendarDrama;
import com.alteria.views.DateView;
import com.alteria.views.scroll.VerticalBanner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.DateFormatUtil;
import unnamed.DramaAdapter;
import unnamed.StringUtil;

/**
 * 首页 —— 本地演出日历
 */
public class ShowCalendarFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ShowCalendarFragment.class.getSimpleName();

    /**
     * 根视图
     */
    private View rootView;

    /**
     * 完整日期 View
     */
    private DateView dateView;

    /**
     * 日历的剧目列表
     */
    private List<CalendarDrama> dramas;

    /**
     * 滚动剧目的适配器
     */
    private DramaAdapter adapter;

    /**
     * 垂直滚动条
     */
    private VerticalBanner banner;

    /**
     * 类型为 0 的剧目
     */
    private CalendarDrama specialDrama;

    /**
     * 日历标题
     */
    private TextView titleView;

    /**
     * 进入日历的图标
     */
    private ImageView enterIcon;


    /**
     * 滚动条是否显示
     */
    private boolean bannerVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so when the fragment's view is rebuilt the same view is
        // returned without inflating it again or re-running setup.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_show_calendar, null);
            initDefaults();
            // initViews must run before initContent, because setCurrentDate writes into dateView,
            // which initViews looks up.
            initViews(rootView);
            initContent();
        }
        return rootView;
    }

    /**
     * 初始化默认值
     */
    private void initDefaults() {

    }

    /**
     * 初始化 View
     */
    private void initViews(View root) {
        dateView = (DateView) root.findViewById(R.id.id_date_view);
        titleView = (TextView) root.findViewById(R.id.tv_calendar_title);
        enterIcon = (ImageView) root.findViewById(R.id.iv_enter_calender);

        // All three header views share this fragment as their click listener, and onClick tells
        // them apart by id.
        dateView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        enterIcon.setOnClickListener(this);

        // setDramas uses banner with no null check, so it must be called only after this lookup
        // has run.
        banner = (VerticalBanner) root.findViewById(R.id.v_banner);
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        setCurrentDate();
    }

    /**
     * 设置当前日期
     */
    private void setCurrentDate() {
        String today = DateFormatUtil.getCurrentDay();
        dateView.setDate(today);
    }

    /**
     * 设置日历剧目列表
     */
    public void setDramas(List<CalendarDrama> _dramas) {
        // The caller's list is stored as is, not copied, so the removeAll below changes the
        // caller's list too. A null list fails at size().
        dramas = _dramas;

        List<CalendarDrama> specials = new ArrayList<CalendarDrama>();
        specialDrama = null;

        // Every type "0" item goes into specials, and specialDrama ends up as the last one found.
        // For types ["1","0","0"], items 1 and 2 are removed and item 2 becomes specialDrama.
        for (int i = 0; i < dramas.size(); i++) {
            if (dramas.get(i).type != null) {
                if (dramas.get(i).type.equals("0")) {
                    String type = dramas.get(i).type;
                    if (StringUtil.isNotEmpty(type) && type.equals("0")) {
                        specials.add(dramas.get(i));
                        specialDrama = dramas.get(i);
                    }
                }
            }
        }
        dramas.removeAll(specials);
        // If the list is empty or held only type "0" items, the banner is hidden. bannerVisible is
        // set false so that onResume does not restart it.
        if (dramas == null || dramas.size() <= 0) {
            bannerVisible = false;
            banner.setVisibility(View.GONE);
            return;
        }
        adapter = new DramaAdapter(dramas);
        adapter.setOnItemClickListener(new DramaAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(CalendarDrama _drama) {
                // An empty area makes trackClick log the drama's name and date under Click_Scroll.
                trackClick("", _drama.name, _drama.date);
                Intent intent = new Intent(getActivity(), ShowCalenderActivity.class);
                Bundle bundle = new Bundle();
                // The calendar screen gets dpid and time inside a nested Bundle stored under the
                // "data" extra.
                bundle.putString("dpid", _drama.dpid);
                bundle.putString("time", _drama.date);
                intent.putExtra("data", bundle);
                startActivity(intent);
            }
        });

        banner.setAdapter(adapter);
        banner.start();
        // This flag tells onResume that there is content worth scrolling again.
        bannerVisible = true;
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null && bannerVisible)
            banner.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner stops whenever the fragment pauses, even if it was never started.
        if (banner != null) banner.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) banner.stop();
    }

    @Override
    public void onClick(View v) {
        // All three targets open the calendar in the same way; the only difference is the area
        // label that gets tracked.
        switch (v.getId()) {
            case R.id.id_date_view: {
                trackClick("icon", "", "");
                openCalendar();
            }
            break;
            case R.id.tv_calendar_title: {
                trackClick("title", "", "");
                openCalendar();
            }
            break;
            case R.id.iv_enter_calender: {
                trackClick("右侧箭头", "", "");
                openCalendar();
            }
            break;
            default:
                break;
        }
    }

    /**
     * An empty _area records a Click_Scroll entry, for example "名称：X - 日期：Y". Any other value
     * records only Click_Area. For example, ("title", "", "") gives {Click_Area: title}.
     */
    private void trackClick(String _area, String _name, String _date) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (StringUtil.isEmpty(_area))
            map.put("Click_Scroll", "名称：" + _name + " - 日期：" + _date);
        else
            map.put("Click_Area", _area);
        trackEvent(getActivity(), "Drama_LocalCalendarClick", map);
    }

    /**
     * 打开日历界面
     */
    private void openCalendar() {
        Intent intent = new Intent(getActivity(), ShowCalenderActivity.class);
        // If a type "0" drama was seen, its date is sent as "time". Otherwise today's date is sent
        // in yyyy-MM-dd form. No dpid is sent here, unlike a banner click.
        if (specialDrama != null) {
            Bundle bundle = new Bundle();
            bundle.putString("time", specialDrama.date);
            intent.putExtra("data", bundle);
        } else {
            Bundle bundle = new Bundle();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                bundle.putString("time", format.format(new Date()));
            intent.putExtra("data", bundle);
        }
        startActivity(intent);
    }
}
