/*
 * Shows one month of performances for a drama as a calendar header above an expandable list of
 * play times. The play items for the chosen date are fetched through DramaApi2.getDpiDetailList
 * and cached per date in playItemsByDate. newInstance sets the fields directly and also stores the
 * same values in the arguments Bundle, so onCreate can restore them if the fields come back empty.
 * onCreateView builds the views once, then loadData picks the starting date and dpids and sends
 * the first request. Each response goes through playListCallbackFor, which caches it and forwards
 * it to playListCallback, which rebuilds the price groups and the adapter in showPlayItems. A row
 * tap, or a default selection, hands a Bundle with the chosen item and its two price lists to the
 * host's OnPlayItemSelectListener.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.StrUtil;
import com.alteria.R;
import com.alteria.activities.tickets.SelectTicketsActivity;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayArea;
import com.alteria.model.DramaPlayDate;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.views.calendarview.CalendarCard;
import com.alteria.views.calendarview.CardGridItem;
import com.alteria.views.calendarview.OnCellItemClick;
import com.alteria.views.expandablelistview.SlideExpandableListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The host activity must be a SelectTicketsActivity, because onAttach casts to it and uses it as
 * the OnPlayItemSelectListener.
 */
public class DramaPlayMonthFragment extends BaseFragment implements
        View.OnClickListener {

    private static final String TAG = DramaPlayMonthFragment.class
            .getSimpleName();

    private View rootView;
    private CommonLoadView loadView;

    private SlideExpandableListView listView;
    private View headerView;
    private CalendarCard calendarView;

    /**
     * The fields are set at once so a freshly created fragment can be used before onCreate, and
     * the same values go into the arguments for restoration. dates is cast to Serializable, so it
     * must be a serializable list such as ArrayList, or the cast throws.
     */
    public static DramaPlayMonthFragment newInstance(Drama drama,
            List<DramaPlayDate> dates, String yearMonth, String dramaId,
            DramaPlayItem itemToShow, String theatreId,
            DramaPlayDate defaultDateItem, String selectedYearMonth) {
        DramaPlayMonthFragment frag = new DramaPlayMonthFragment();
        frag.setDates(dates);
        frag.setYearMonth(yearMonth);
        frag.setDramaId(dramaId);
        frag.setDrama(drama);
        frag.setInitialPlayItem(itemToShow);
        frag.setTheatreId(theatreId);
        frag.setSelectedYearMonth(selectedYearMonth);
        frag.setInitialDate(defaultDateItem);
        Bundle args = new Bundle();
        args.putSerializable("drama", drama);
        args.putSerializable("dates", (Serializable) dates);
        args.putString("yearMonth", yearMonth);
        args.putString("dramaId", dramaId);
        args.putSerializable("itemToShow", itemToShow);
        args.putString("theatreId", theatreId);
        args.putSerializable("defaultDateItem", defaultDateItem);
        args.putString("selectedYearMonth", selectedYearMonth);
        frag.setArguments(args);
        return frag;
    }

    private Activity activity;
    /**
     * playItems, priceGroups and priceGroups1 are parallel by index: entry i of each price list
     * belongs to playItems.get(i).
     */
    private List<DramaPlayItem> playItems = new ArrayList<>();
    private List<List<DramaPlayPrice>> priceGroups = new ArrayList<>();
    private List<List<DramaPlayPrice>> priceGroups1 = new ArrayList<>();
    /**
     * Held as a yyyy-MM-dd string, the form produced by playtime.substring(0, 10) and by the
     * calendar's date formatter. It is also the key into playItemsByDate.
     */
    private String currentDate = "";
    private OnPlayItemSelectListener listener;
    private String dramaId;
    private String theatreId;
    private List<DramaPlayDate> dates = new ArrayList<DramaPlayDate>();
    private List<DramaPlayPrice> selectedPrices = new ArrayList<>();
    /**
     * The dpids of the date being shown, sent with each per-date request. It is empty when no
     * entry in dates matches.
     */
    private String dpids = "";
    private Drama drama;

    private PlayTimeListAdapter adapter;
    private DramaPlayItem playItem;
    /**
     * Time of the last accepted row tap, used to drop taps that come within 1000 ms of it.
     */
    private long lastClickTime = 0;
    private String yearMonth = "";
    /**
     * The date whose items were last shown. onCellClick compares against it so that tapping the
     * current date again does no work.
     */
    private String previousDate = "";
    private String selectedYearMonth = "";
    private DramaPlayDate initialDate;
    /**
     * Set when initialDate is present in dates. It makes setPlayItems pick the first bookable item
     * automatically, and any user tap clears it.
     */
    boolean needDefaultSelect = false;
    private DramaPlayItem initialPlayItem;
    /**
     * Not changed in this class, so setAdapter always receives -1 here.
     */
    private int selectedPosition = -1;
    /**
     * Responses cached per date by playListCallbackFor, so returning to a date shows the stored
     * list without a network call.
     */
    private Map<String, PlayItemList> playItemsByDate = new HashMap<String, PlayItemList>();
    /**
     * The latest network response, set only in playListCallback.onSuccess. Lists shown from the
     * cache in onCellClick do not update it.
     */
    private PlayItemList allPlayItems;

    private void setDramaId(String dramaId) {
        this.dramaId = dramaId;
    }

    private void setDrama(Drama drama) {
        this.drama = drama;
    }

    private void setDates(List<DramaPlayDate> dates) {
        this.dates = dates;
    }

    private void setTheatreId(String theatreId) {
        this.theatreId = theatreId;
    }

    private void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    private void setSelectedYearMonth(String itemToShowMonth) {
        this.selectedYearMonth = itemToShowMonth;
    }

    private void setInitialPlayItem(DramaPlayItem itemToShow) {
        this.initialPlayItem = itemToShow;
    }

    private void setInitialDate(DramaPlayDate defaultDateItem) {
        this.initialDate = defaultDateItem;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created by newInstance already has drama set, so this restores from the
        // arguments only when the fields are empty, as after the system recreates the fragment
        // through its empty constructor.
        if (drama == null && getArguments() != null) {
            Bundle args = getArguments();
            setDrama((Drama) args.getSerializable("drama"));
            setDates((List<DramaPlayDate>) args.getSerializable("dates"));
            setYearMonth(args.getString("yearMonth"));
            setDramaId(args.getString("dramaId"));
            setInitialPlayItem((DramaPlayItem) args.getSerializable("itemToShow"));
            setTheatreId(args.getString("theatreId"));
            setInitialDate((DramaPlayDate) args.getSerializable("defaultDateItem"));
            setSelectedYearMonth(args.getString("selectedYearMonth"));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Throws ClassCastException if the host is not a SelectTicketsActivity.
        listener = (SelectTicketsActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // rootView is kept across view recreation, so views are built and data is loaded once per
        // instance. Later calls return the same view.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container,
                    savedInstanceState);
            initViews();
            loadData();
        }
        return rootView;
    }

    private void loadData() {
        // With no dates, everything for the theatre is requested without dpids. currentDate is
        // still empty here, so the response is cached under the empty-string key.
        if (dates == null || dates.size() == 0) {
            DramaApi2.getDpiDetailList(dramaId, null, theatreId, "0",
                    PlayItemListFragment.MAX_VALUE_TEXT, playListCallbackFor(currentDate));
            return;
        }

        // The first entry in dates is the starting point unless the branches below override it.
        dpids = dates.get(0).dpids;
        currentDate = dates.get(0).showdate;

        // The initial play item wins only if its playtime falls in this fragment's month: the
        // first seven characters (yyyy-MM) must match yearMonth. A non-empty playtime must be at
        // least ten characters long for these substrings.
        if (initialPlayItem != null
                && yearMonth.equalsIgnoreCase(StrUtil
                        .isEmpty(initialPlayItem.playtime) ? "" : initialPlayItem.playtime
                        .substring(0, 7))) {
            currentDate = StrUtil.isEmpty(initialPlayItem.playtime) ? ""
                    : initialPlayItem.playtime.substring(0, 10);
            yearMonth = StrUtil.isEmpty(initialPlayItem.playtime) ? ""
                    : initialPlayItem.playtime.substring(0, 7);
            dpids = findDpids(currentDate);
            playItem = initialPlayItem;
            calendarView.setCurDate(currentDate, true);
        } else {
            // needDefaultSelect becomes true if any entry has the same showdate as initialDate.
            // Later matches just set it again.
            for (int i = 0; i < dates.size(); i++) {
                if (initialDate != null
                        && dates.get(i).showdate
                                .equalsIgnoreCase(initialDate.showdate)) {
                    needDefaultSelect = true;
                }
            }
            // Jumps to initialDate only when it belongs to this month's dates. Otherwise the first
            // date in the list stays selected.
            if (selectedYearMonth != null && initialDate != null
                    && needDefaultSelect) {
                yearMonth = selectedYearMonth;
                currentDate = initialDate.showdate;
                dpids = initialDate.dpids;
                calendarView.setCurDate(currentDate, true);
            }

        }
        // Set before the request so that tapping the starting date in the calendar does not fetch
        // it a second time.
        previousDate = currentDate;
        calendarView.setYearMonth(yearMonth);
        Log.i("TAG", yearMonth.toString());
        calendarView.setListDate(dates, true);
        // The per-date request sends dpids with an empty theatreId, unlike the no-dates request
        // above, which sends theatreId and no dpids.
        DramaApi2.getDpiDetailList(dramaId, dpids, "", "0",
                PlayItemListFragment.MAX_VALUE_TEXT, playListCallbackFor(currentDate));
    }

    private void initViews() {
        loadView = (CommonLoadView) rootView.findViewById(R.id.common_loading);
        // Both the loading view and the list are sized to half the display height.
        int height = activity.getWindowManager().getDefaultDisplay()
                .getHeight() / 2;
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        loadView.setLayoutParams(layoutParam);
        // The retry repeats the same request loadData would choose: all items when dates is empty,
        // otherwise the current dpids. The result is cached under the current date.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                if (dates == null || dates.size() == 0) {
                    DramaApi2.getDpiDetailList(dramaId, null, theatreId, "0",
                            PlayItemListFragment.MAX_VALUE_TEXT,
                            playListCallbackFor(currentDate));
                } else {
                    DramaApi2.getDpiDetailList(dramaId, dpids, "", "0",
                            PlayItemListFragment.MAX_VALUE_TEXT,
                            playListCallbackFor(currentDate));
                }

            }
        });

        listView = (SlideExpandableListView) rootView
                .findViewById(R.id.expandablelistview);
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_expandable_header, null);
        calendarView = (CalendarCard) headerView
                .findViewById(R.id.head_calendar);
        // The calendar header is added only when dates is non-null, which is why the row-click
        // handler shifts positions by one in that case.
        if (dates != null && listView.getHeaderViewsCount() == 0)// 保证更新数据时只添加一次
            listView.addHeaderView(headerView);// 添加日历头部到listview
        int listHeight = activity.getWindowManager().getDefaultDisplay()
                .getHeight() / 2;
        RelativeLayout.LayoutParams listLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, listHeight);
        listView.setLayoutParams(listLayoutParams);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // Debounce: after an accepted tap at time t, a tap at t+600 ms is ignored and one
                // at t+1200 ms is handled.
                long current = Calendar.getInstance().getTimeInMillis();
                if (current - lastClickTime > 1000) {
                    lastClickTime = current;
                } else {
                    return;
                }

                // With the header present, position 0 is the calendar, so it is ignored and row 1
                // maps to playItems index 0.
                if (dates != null) {
                    if (position - 1 < 0) {
                        return;
                    }
                    position = position - 1;
                } else {
                    if (position < 0) {
                        return;
                    }
                }
                playItem = playItems.get(position);
                selectedPrices = priceGroups.get(position);
                adapter.setSelectedItem(playItem);
                adapter.notifyDataSetChanged();
                needDefaultSelect = false;
                // The row is highlighted before this check, so a non-bookable item stays visibly
                // selected while only a toast is shown. booking must be a numeric string for
                // Integer.valueOf.
                if (Integer.valueOf(playItem.booking).intValue() != 1) {
                    AppToast.ShowToast("暂停中");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle_drama_play_item_price",
                        (Serializable) selectedPrices);
                bundle.putSerializable("bundle_drama_play_item", playItem);
                bundle.putSerializable("bundle_drama_play_item_price_1",
                        (Serializable) priceGroups1.get(position));
                // true asks the host to slide down, because this is an explicit user choice.
                listener.onPlayItemSelected(bundle, true);

                // ShowModel joins the seat mode label and the view mode label with "-". The seat
                // label depends on openSeat being "1", and the view label on showCal being "Y".
                HashMap<String, String> map = new HashMap<String, String>();
                String dateType;
                String seatType;
                if (drama.showCal.equalsIgnoreCase("Y")) {
                    dateType = "日历视图";
                } else {
                    dateType = "列表视图";
                }

                if (drama.openSeat.equalsIgnoreCase("1")) {
                    seatType = "选座";
                } else {
                    seatType = "非选座";
                }

                map.put("DramaName", drama.dramaname);
                map.put("ShowModel", seatType + "-" + dateType);

                trackEvent(activity, "PlayItemList_PlayItem_Changed", map);

            }

        });

        calendarView.setOnCellItemClick(new OnCellItemClick() {

            @Override
            public void onCellClick(View v, CardGridItem item) {
                // Formats the tapped cell as yyyy-MM-dd so it matches showdate values and the
                // cache keys.
                currentDate = "" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        .format(item.getDate().getTime());
                dpids = findDpids(currentDate);
                if (!currentDate.equals(previousDate)) {
                    needDefaultSelect = false;
                    // A cache hit is shown directly. No loading callbacks run and allPlayItems
                    // keeps its previous value.
                    if (playItemsByDate.get(currentDate) != null) {
                        PlayItemList list = playItemsByDate.get(currentDate);
                        showPlayItems(list);
                    } else {
                        DramaApi2.getDpiDetailList(dramaId, dpids, "", "0",
                                PlayItemListFragment.MAX_VALUE_TEXT,
                                playListCallbackFor(currentDate));
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", drama.dramaname);

                    trackEvent(activity, "PlayItemCalendar_DateChanged", map);
                }

            }

        });

    }

    /**
     * Shared handler for every request: it drives the loading view, records the response as
     * allPlayItems and renders it.
     */
    private DramaApi2.DramaPlayListCallback playListCallback = new DramaApi2.DramaPlayListCallback() {

        @Override
        public void onLoadStart() {
            loadView.startLoad();
        }

        @Override
        public void onSuccess(PlayItemList list) {
            loadView.loadSuccess();
            allPlayItems = list;
            showPlayItems(list);
        }

        @Override
        public void onFail() {
            loadView.loadFail();
        }
    };

    /**
     * Captures the date at request time, so a late response is cached under the date that was
     * asked for even if currentDate has changed since.
     */
    private DramaApi2.DramaPlayListCallback playListCallbackFor(final String date) {
        return new DramaApi2.DramaPlayListCallback() {

            @Override
            public void onLoadStart() {
                playListCallback.onLoadStart();
            }

            @Override
            public void onSuccess(PlayItemList list) {
                playItemsByDate.put(date, list);
                playListCallback.onSuccess(list);
            }

            @Override
            public void onFail() {
                playListCallback.onFail();
            }
        };
    }

    /**
     * setPlayItems builds a new adapter before it is attached. If the list holds null items,
     * setPlayItems returns early and the previous adapter is attached again.
     */
    private void showPlayItems(PlayItemList list) {
        setPlayItems(list.getPlayItems());
        listView.setAdapter(adapter, R.id.expandable_toggle_button,
                R.id.expandable, R.id.iv_expandable_arrow, selectedPosition,
                getActivity());
        previousDate = currentDate;
    }

    /**
     * null leaves the previous items, price groups and adapter in place.
     */
    private void setPlayItems(List<DramaPlayItem> items) {
        if (items == null) {
            return;
        }

        playItems = items;
        priceGroups.clear();
        priceGroups1.clear();
        // For each price P, priceGroup receives DramaPlayPrice.copy(P) followed by P itself.
        // priceGroup_1 receives P alone when P is retail or has no discount list; otherwise it
        // receives only a second copy(P) result. Example: if copy returns two entries for a
        // non-retail P with discounts, priceGroup gets three entries and priceGroup_1 gets two.
        for (int i = 0, size = playItems.size(); i < size; i++) {
            DramaPlayItem playItem = playItems.get(i);
            List<DramaPlayPrice> priceGroup = new ArrayList<>();
            List<DramaPlayPrice> priceGroup_1 = new ArrayList<>();
            List<DramaPlayPrice> prices;
            List<DramaPlayPrice> prices_1;
            // theatreSeatAreaList and each theatreSeatPriceList must be non-null.
            for (int q = 0; q < playItem.theatreSeatAreaList.size(); q++) {
                DramaPlayArea playArea = playItem.theatreSeatAreaList.get(q);
                for (int k = 0, len = playArea.theatreSeatPriceList.size(); k < len; k++) {
                    DramaPlayPrice playPrice = playArea.theatreSeatPriceList
                            .get(k);
                    prices = DramaPlayPrice.copy(playPrice);
                    if (prices.size() > 0)
                        priceGroup.addAll(prices);
                    if (playPrice.isRetail()
                            || (!playPrice.isRetail() && (playPrice.dispriceList == null || playPrice.dispriceList
                                    .size() <= 0))) {
                        priceGroup_1.add(playPrice);
                    } else {
                        prices_1 = DramaPlayPrice.copy(playPrice);
                        if (prices_1.size() > 0)
                            priceGroup_1.addAll(prices_1);
                    }
                    priceGroup.add(playPrice);
                }

            }

            priceGroups.add(priceGroup);
            priceGroups1.add(priceGroup_1);
        }
        // With no calendar (dates null), or when initialDate was found, the first bookable item is
        // chosen without a tap.
        if (needDefaultSelect || dates == null)
            selectDefaultPlayItem();

        // The previous adapter is removed from PlayTimeListAdapter.instances before it is
        // replaced. onDestroy removes the last one.
        PlayTimeListAdapter.instances.remove(adapter);
        adapter = new PlayTimeListAdapter(getActivity(), playItems, priceGroups);
        if (needDefaultSelect || dates == null) {
            adapter.setSelectedItem(playItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses the first item whose booking equals "1" ignoring case. If there is none, nothing is
     * sent and playItem keeps its earlier value. The host is told to slide down only when showCal
     * is "N" and the whole response holds exactly one item, for example a list-view drama with a
     * single performance.
     */
    private void selectDefaultPlayItem() {
        int j = -1;
        for (int i = 0; i < playItems.size(); i++) {
            if (playItems.get(i).booking.equalsIgnoreCase("1")) {
                j = i;
                break;
            }
        }
        if (j != -1) {
            playItem = playItems.get(j);
            selectedPrices = priceGroups.get(j);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_drama_all_play_item", allPlayItems);
            bundle.putSerializable("bundle_drama_play_item_price",
                    (Serializable) selectedPrices);
            bundle.putSerializable("bundle_drama_play_item", playItem);
            bundle.putSerializable("bundle_drama_play_item_price_1",
                    (Serializable) priceGroups1.get(j));
            if (drama.showCal.equalsIgnoreCase("N")
                    && allPlayItems.getPlayItems().size() == 1) {
                listener.onPlayItemSelected(bundle, true);
            } else {
                listener.onPlayItemSelected(bundle, false);
            }
        }
    }

    /**
     * Scans every date and keeps the last match, so a duplicate showdate resolves to its later
     * entry. Only the stored showdate is trimmed; showDate must already be exact. Returns "" when
     * nothing matches.
     */
    private String findDpids(String showDate) {
        String dpids = "";
        for (DramaPlayDate item : dates) {
            dpids = showDate.equalsIgnoreCase(item.showdate.trim()) ? item.dpids
                    : dpids;
        }

        return dpids;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_play_item_time;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        default:
            break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment's current adapter from the shared PlayTimeListAdapter.instances
        // collection.
        PlayTimeListAdapter.instances.remove(adapter);


    }

    /**
     * The Bundle carries the selected item, its price list and its alternate price list under the
     * bundle_drama_play_item keys. shouldSlidedown is true for user taps.
     */
    public interface OnPlayItemSelectListener {

        public void onPlayItemSelected(Bundle bundle, boolean shouldSlidedown);

    }

}
