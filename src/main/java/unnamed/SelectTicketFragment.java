/*
 * Shows a drama's show dates in a calendar header above an expandable list of performances for the
 * chosen date, and leads the user from a price to a seat-selection screen, a sold-out reservation
 * form, or a ticket-count dialog that ends at order confirmation. A chosen date, first from the
 * dates given to newInstance and later from calendar taps, is mapped to its dpids. Its schedule is
 * then fetched through DramaApi2 or taken from a per-date cache, and showPlaySchedule rebuilds the
 * parallel lists playItems, priceLists and allPriceLists, reorders them and installs a fresh
 * adapter. Row taps and price-block taps both set playItem, currentPrices and priceIndex before
 * opening a dialog, and the dialogs, updatePriceInfo and goConfirmOrder all read those three
 * fields afterwards. updatePriceInfo recomputes the total, set count, leftover count and discount
 * id on every count change, and goConfirmOrder passes them on to the order screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.activities.pay.ConfirmOrderActivity;
import com.alteria.activities.tickets.SelectTicketsActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.layout.SelectNumberView;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayArea;
import com.alteria.model.DramaPlayDate;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.views.ClearEditText;
import com.alteria.views.ReserveDialog;
import com.alteria.views.calendarview.CalendarCard;
import com.alteria.views.calendarview.CardGridItem;
import com.alteria.views.calendarview.OnCellItemClick;
import com.alteria.views.expandablelistview.SlideExpandableListView;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the sell-out registration callback for the reservation form's submit, and as the click
 * listener for the next, cancel and outside views of both dialogs.
 */
public class SelectTicketFragment extends BaseFragment implements DramaApi.SellOutCallback, View.OnClickListener {

    /**
     * Log tag used when a price block is tapped.
     */
    private static final String TAG = SelectTicketFragment.class.getSimpleName();

    /**
     * Root view handed out by onCreateView; kept across calls.
     */
    private View rootView;

    /**
     * Host captured in onAttach; used as the context for intents, dialogs, tracking events and the
     * online config lookup.
     */
    private android.app.Activity activity;

    private SlideExpandableListView listView;
    private CalendarCard calendarCard;
    private DramaPlayAdapter adapter;
    /**
     * playItems, priceLists and allPriceLists are parallel: index i of each refers to the same
     * performance, and every rebuild or reorder changes all three together so the indices stay
     * aligned.
     */
    private List<DramaPlayItem> playItems = new ArrayList<DramaPlayItem>();
    /**
     * Per-performance prices shown in the list, in which a non-retail price with a non-empty
     * dispriceList is replaced by its copies; sortPrices groups them.
     */
    private List<List<DramaPlayPrice>> priceLists = new ArrayList<List<DramaPlayPrice>>();
    /**
     * Per-performance prices holding every original price plus the copies made for any price with
     * a non-empty dispriceList; handed only to the seat-selection screen.
     */
    private List<List<DramaPlayPrice>> allPriceLists = new ArrayList<List<DramaPlayPrice>>();
    /**
     * Show dates with their dpids; findDpids searches here for the dpids of a tapped calendar
     * date.
     */
    private List<DramaPlayDate> dates = new ArrayList<DramaPlayDate>();
    /**
     * Schedule currently on display; also passed whole to the seat-selection screen.
     */
    private PlayItemList playSchedule;

    // 排期数据加载
    private CommonLoadView loadView;

    private Drama drama;
    /**
     * Header holding the calendar card; added to the list, so it takes list position 0.
     */
    private View headerView;
    /**
     * Index into currentPrices of the chosen price; callers set it before showSelectNumDialog,
     * which reads this field, and goConfirmOrder reads it again.
     */
    private int priceIndex;
    /**
     * Performance the user last tapped, by row or by price block; the dialogs and the order intent
     * read it.
     */
    private DramaPlayItem playItem;
    /**
     * Date to preselect; initDates honours it only when its showdate appears in dates.
     */
    private DramaPlayDate selectedDate;

    private List<Integer> pendingIds = new ArrayList<Integer>();
    private List<Integer> pendingCounts = new ArrayList<Integer>();
    /**
     * Last count reported by the number picker; initTicketCount resets it.
     */
    private int ticketCount = 1;
    /**
     * Total in whole yuan as a string, written by updatePriceInfo and sent to the order screen and
     * the next-step tracking event.
     */
    private String totalPrice;
    /**
     * Prices of playItem, always a separate list from priceLists, so clearing or refilling it
     * leaves priceLists intact.
     */
    private List<DramaPlayPrice> currentPrices = new ArrayList<DramaPlayPrice>();

    /**
     * Month shown by the calendar card; replaced by initialYearMonth when a valid preselected date
     * exists.
     */
    private String yearMonth = "";
    private String dramaId;

    /**
     * A period 'N' performance with exactly this many prices never becomes the default row.
     */
    private static final int SINGLE_ITEM = 1;
    private String initialYearMonth = "";
    /**
     * Schedules keyed by show date in yyyy-MM-dd form, so tapping a date that was already fetched
     * shows it without a request.
     */
    private Map<String, PlayItemList> scheduleCache = new HashMap<String, PlayItemList>();

    /**
     * Show date currently selected; async replies are displayed only while it still equals the
     * date they were requested for.
     */
    private String selectedShowDate = "";

    /**
     * Show date whose schedule was last displayed; a calendar tap on this same date is ignored.
     */
    private String lastShowDate = "";
    
    /**
     * dpids for selectedShowDate, sent with the schedule request; empty when the date has no entry
     * in dates.
     */
    private String selectedDpids = "";

    /**
     * Values go into fields on the new instance rather than into arguments; initDates reads them
     * when the view is first created.
     */
    public static SelectTicketFragment newInstance(Drama drama, List<DramaPlayDate> dates, String yearMonth, String dramaId, DramaPlayDate selectedDate, String initialYearMonth) {
        SelectTicketFragment instance = new SelectTicketFragment();
        instance.setDates(dates);
        instance.setYearMonth(yearMonth);
        instance.setDramaId(dramaId);
        instance.setDrama(drama);
        instance.setInitialYearMonth(initialYearMonth);
        instance.setSelectedDate(selectedDate);
        return instance;
    }

    private void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }

    private void setDramaId(String dramaId) {
        this.dramaId = dramaId;
    }

    private void setDrama(Drama drama) {
        this.drama = drama;
    }

    private void setDates(List<DramaPlayDate> dates) {
        this.dates = dates;
    }

    private void setSelectedDate(DramaPlayDate selectedDate) {
        this.selectedDate = selectedDate;
    }

    private void setInitialYearMonth(String initialYearMonth) {
        this.initialYearMonth = initialYearMonth;
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        // Kept for later use as the context of intents, dialogs and tracking.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds views and starts the date load; later calls return the same
        // root and send no new request.
        if (null == rootView) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            // initViews has to run first, because initDates calls methods on calendarCard, which
            // initViews finds inside the header.
            initViews();
            initDates();
        }
        return rootView;
    }

    private void initDates() {
        // With null or empty dates nothing is selected and no schedule is requested, so the
        // loading view is left as it is.
        if (dates != null && dates.size() != 0) {
            // Defaults to the first date; replaced below only when the preselected date is valid.
            selectedDpids = dates.get(0).dpids;
            selectedShowDate = dates.get(0).showdate;
            boolean isSelectedDateInDates = false;
            // Compares every showdate case-insensitively with the preselected one; a null
            // selectedDate leaves the flag false.
            for (int i = 0; i < dates.size(); i++) {
                if (selectedDate != null) {
                    if (dates.get(i).showdate.equalsIgnoreCase(selectedDate.showdate)) {
                        isSelectedDateInDates = true;
                    }
                }
            }
            // Example: if selectedDate matches the third entry of dates, the calendar switches to
            // initialYearMonth and that entry's dpids are used instead of the first date's.
            if (initialYearMonth != null && selectedDate != null && isSelectedDateInDates) {
                yearMonth = initialYearMonth;
                selectedShowDate = selectedDate.showdate;
                selectedDpids = selectedDate.dpids;
                // Marks the preselected cell before the month and the date list are applied below.
                calendarCard.setCurDate(selectedShowDate, true);
            }
            // Recorded now, so a later tap on this same date does not refetch.
            lastShowDate = selectedShowDate;

            calendarCard.setYearMonth(yearMonth);
            Log.i("TAG", yearMonth.toString());
            calendarCard.setListDate(dates, true);
            // Requests the schedule for the chosen date; the wrapper callback caches the reply
            // under that date and shows it only if the date is still selected when it arrives.
            DramaApi2.getDpiDetailList(dramaId, selectedDpids, "", "0", PlayItemListFragment.MAX_VALUE_TEXT, scheduleCallbackFor(selectedShowDate));
        }
    }

    private void initViews() {
        loadView = (CommonLoadView) rootView.findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
            }
        });

        listView = (SlideExpandableListView) rootView.findViewById(R.id.expandablelistview);
        // Inflated without a parent and added as a list header, which shifts every performance row
        // down by one list position.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_expandable_header, null);
        calendarCard = (CalendarCard) headerView.findViewById(R.id.head_calendar);
        listView.addHeaderView(headerView);
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 // Ignores taps on the header; position - 1 turns a list position into an index for
			 // playItems, priceLists and the adapter.
			 if(position-1 >= 0){
	             adapter.setSelectedPosition(position - 1);
	             selectionTracker.setSelectedItem(adapter.getItem(position - 1));
	             playItem = playItems.get(position - 1);
	             // Copied, so that later clearing and refilling of currentPrices by
	             // priceClickListener never changes priceLists.
	             currentPrices = new ArrayList<DramaPlayPrice>(priceLists.get(position - 1));
	             priceIndex = 0;
	             // booking is parsed as an integer, so a non-numeric value throws
	             // NumberFormatException; only 1 lets the user go on, any other value shows a
	             // paused toast.
	             if (Integer.valueOf(playItem.booking) == 1) {
	                 // Seat-selection performances go to a separate screen with the whole
	                 // schedule, the drama and both price lists of this row; no dialog opens here.
	                 if (playItem.isSelectSeat()) {
	                     Intent intent = new Intent();
	                     intent.setClass(activity, SelectTicketsActivity.class);
	                     intent.putExtra("play_item", playItem);
	                     intent.putExtra("all_play_item", playSchedule);
	                     intent.putExtra("drama", drama);
	                     // allPriceLists entries are ArrayLists built in setPlayItems, so the cast
	                     // to Serializable holds.
	                     intent.putExtra("play_item_price", (Serializable) allPriceLists.get(position - 1));
	                     intent.putExtra("play_item_price_1", (Serializable)currentPrices);
	                     startActivity(intent);
	                 } else {
	                     priceIndex = 0;

	                     // Without seat selection the row's first price decides the path: no
	                     // prices means sold out, a reservable price opens the reservation form
	                     // after login, a non-bookable one shows sold out, and any other opens the
	                     // count dialog on price 0.
	                     if (currentPrices.isEmpty()) {
	                         AppToast.ShowToast("当前票已售罄");
	                     } else if (currentPrices.get(0).isReserve()) {
	                         // Reservation needs a signed-in user; otherwise the login screen
	                         // opens and the method returns, which also skips the tracking event
	                         // below.
	                         if (!UserSession.getInstance().isLoggedIn()) {
	                             Intent intent = new Intent(activity, UserLoginActivity.class);
	                             activity.startActivity(intent);
	                             return;
	                         }
	                         showReserveDialog(0);
	                     } else if (!currentPrices.get(0).isBook()) {
	                         AppToast.ShowToast("当前票已售罄");
	                     } else {
	                         showSelectNumDialog(position-1, 0);
	                     }
	                 }
	             } else{
	            	 AppToast.ShowToast("暂停中");
	             }
	             // Tracks each row tap past the header whichever branch ran, except the early
	             // login return; ShowModel joins the seat mode with calendar or list view.
	             Map<String, String> params = new HashMap<String, String>();
		         String viewMode = drama.showCal.equalsIgnoreCase("Y") ? "日历视图" : "列表视图";
		         String scheduleType = drama.openSeat.equalsIgnoreCase("1") ? "选座" : "非选座";
	             params.put("DramaName", drama.dramaname);
	             params.put("ShowModel", scheduleType + "-" + viewMode);
	             trackEvent(activity, "PlayItemList_PlayItem_Changed", params);
	        }
         }
         });

        calendarCard.setOnCellItemClick(new OnCellItemClick() {

            @Override
            public void onCellClick(View v, CardGridItem item) {
                // The tapped cell date is formatted as yyyy-MM-dd, the same form used for the
                // cache key and for the comparison with lastShowDate.
                selectedShowDate = "" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(item.getDate().getTime());
                // selectedShowDate changes before any request, so a reply still pending for an
                // earlier date is cached but no longer displayed.
                selectedDpids = findDpids(selectedShowDate);
                // A repeated tap on the date already shown does nothing, not even tracking.
                if (!selectedShowDate.equals(lastShowDate)) {
                    // A cached schedule is drawn at once and showPlaySchedule moves lastShowDate;
                    // on a miss lastShowDate changes only when the reply is displayed.
                    if (scheduleCache.get(selectedShowDate) != null) {
                        playSchedule = scheduleCache.get(selectedShowDate);
                        showPlaySchedule(playSchedule);
                    } else {
                        DramaApi2.getDpiDetailList(dramaId, selectedDpids, "", "0", PlayItemListFragment.MAX_VALUE_TEXT, scheduleCallbackFor(selectedShowDate));
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("title", drama.dramaname);
                    trackEvent(activity, "PlayItemCalendar_DateChanged", params);
                }
            }
        });

    }

    /**
     * Shared handler that drives the loading view and displays a schedule; reached only through
     * the per-date wrappers from scheduleCallbackFor.
     */
    private DramaApi2.DramaPlayListCallback scheduleCallback = new DramaApi2.DramaPlayListCallback() {

        @Override
        public void onLoadStart() {
            loadView.startLoad();
        }

        @Override
        public void onSuccess(PlayItemList schedule) {
            loadView.loadSuccess();
            playSchedule = schedule;
            // Runs only when the reply's date equals selectedShowDate, so this writes the same key
            // the wrapper already wrote.
            scheduleCache.put(selectedShowDate, schedule);
            showPlaySchedule(schedule);
        }

        @Override
        public void onFail() {
            loadView.loadFail();
        }
    };

    /**
     * Binds a request to the date it was made for. Example: the user taps date A, then date B
     * before A's reply arrives; A's schedule is cached under A but not shown, while B's reply is
     * both cached and displayed.
     */
    private DramaApi2.DramaPlayListCallback scheduleCallbackFor(final String showDate) {
        return new DramaApi2.DramaPlayListCallback() {

            @Override
            public void onLoadStart() {
                // Load start is always forwarded, so the spinner starts even for a request whose
                // reply may later be ignored.
                scheduleCallback.onLoadStart();
            }

            @Override
            public void onSuccess(PlayItemList schedule) {
                scheduleCache.put(showDate, schedule);
                if (showDate.equals(selectedShowDate)) {
                    scheduleCallback.onSuccess(schedule);
                }
            }

            @Override
            public void onFail() {
                // Failures for a date no longer selected are dropped; nothing is cached on
                // failure, so tapping that date again sends a new request.
                if (showDate.equals(selectedShowDate)) {
                    scheduleCallback.onFail();
                }
            }
        };
    }

    /**
     * Index of the first row that qualifies as default, or -1; recomputed by sortPlayItems on each
     * schedule display.
     */
    private int defaultIndex = -1;

    /**
     * Stops sortPlayItems from replacing defaultIndex once a qualifying row has been found.
     */
    private boolean hasDefaultPlay = false;
    
    private void showPlaySchedule(PlayItemList schedule){
    	// playItems now refers to the list getPlayItems returned, so the reorder below rearranges
    	// that list in place.
    	setPlayItems(schedule.getPlayItems());
        // Reset before sorting, because sortPlayItems writes defaultIndex only while
        // hasDefaultPlay is false.
        hasDefaultPlay = false;
        defaultIndex = -1;
        sortPlayItems();
        sortPrices();
        // A new adapter is built for every schedule over the current lists, and the selection
        // holder is pointed at it so its selection refers to these rows.
        adapter = new DramaPlayAdapter(getActivity(), playItems, priceLists, selectionTracker);
        selectionTracker.setAdapter(adapter);
        adapter.setSeatAreaListener(priceClickListener);
        listView.setAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable, R.id.iv_expandable_arrow, defaultIndex, getActivity());

        // Recorded after the list is shown; calendar taps are compared against it.
        lastShowDate = selectedShowDate;
   }
    
    /**
     * Stable partition: performances whose period is 'N' (case-insensitive) move ahead of all
     * others, each group keeps its order, and both price lists move with their performance.
     * Example: periods [Y, N, Y, N] at indices 0 to 3 become the order 1, 3, 0, 2.
     */
    private void sortPlayItems() {
        List<DramaPlayItem> nItems = new ArrayList<DramaPlayItem>();
        List<DramaPlayItem> yItems = new ArrayList<DramaPlayItem>();
        List<List<DramaPlayPrice>> nPrices = new ArrayList<List<DramaPlayPrice>>();
        List<List<DramaPlayPrice>> yPrices = new ArrayList<List<DramaPlayPrice>>();
        List<List<DramaPlayPrice>> nAll = new ArrayList<List<DramaPlayPrice>>();
        List<List<DramaPlayPrice>> yAll = new ArrayList<List<DramaPlayPrice>>();
        
        for (int i = 0; i < playItems.size(); i++) {
            if (playItems.get(i).period.equalsIgnoreCase("N")) {
                nItems.add(playItems.get(i));
                nPrices.add(priceLists.get(i));
                nAll.add(allPriceLists.get(i));
            } else {
                yItems.add(playItems.get(i));
                yPrices.add(priceLists.get(i));
                yAll.add(allPriceLists.get(i));
            }
        }
        // The three lists are cleared and refilled in place, so the same list objects stay in use.
        playItems.clear();
        priceLists.clear();
        allPriceLists.clear();
        playItems.addAll(nItems);
        playItems.addAll(yItems);
        priceLists.addAll(nPrices);
        priceLists.addAll(yPrices);
        allPriceLists.addAll(nAll);
        allPriceLists.addAll(yAll);
        // Keeps the first row that has at least one price and that findDefaultIndex accepts; later
        // rows are skipped once one is found, and if none qualifies defaultIndex stays -1.
        for (int i = 0; i < playItems.size(); i++) {
            if (!hasDefaultPlay) {
                DramaPlayItem tempPlayItem = playItems.get(i);
                List<DramaPlayPrice> tempPriceList = priceLists.get(i);
                if (tempPriceList.size() > 0) {
                    int tempDefaultIndex = findDefaultIndex(tempPlayItem, tempPriceList, i);
                    if (-1 < tempDefaultIndex) {
                        defaultIndex = tempDefaultIndex;
                        hasDefaultPlay = true;
                    } else {
                        defaultIndex = -1;
                    }
                }
            }
        }
    }

    /**
     * Returns tempIndex when the performance may be offered straight from the list, or -1.
     * Example: period 'N' with one price gives -1; period 'Y', no seat selection, booking '1' at
     * index 2 gives 2.
     */
    private int findDefaultIndex(DramaPlayItem tempPlayItem, List<DramaPlayPrice> tempPriceList, int tempIndex) {
        boolean hasDefault = true;
        if (tempPlayItem.period.equalsIgnoreCase("N") && tempPriceList.size() == SINGLE_ITEM) {
            hasDefault = false;
        }
        if (!hasDefault || tempPlayItem.isSelectSeat()) {
            return -1;
        }
        // Parsed as an integer, so booking has to be numeric.
        if (Integer.valueOf(tempPlayItem.booking) != 1) {
            return -1;
        }
        return tempIndex;
    }

    /**
     * Reorders each performance's displayed prices into six groups in this order: plain, retail
     * with dispriceList, public tickets, non-retail with dispriceList, reservable, not bookable. A
     * price joins the first group that matches in the if-chain, so a price that is both reservable
     * and not bookable counts as reservable. Within a group Collections.sort uses DramaPlayPrice's
     * natural ordering.
     */
    private void sortPrices() {
        for (int j = 0; j < priceLists.size(); j++) {
            List<DramaPlayPrice> normalPrices = new ArrayList<DramaPlayPrice>();
            List<DramaPlayPrice> platformDiscountPrices = new ArrayList<DramaPlayPrice>();
            List<DramaPlayPrice> reservePrices = new ArrayList<DramaPlayPrice>();
            List<DramaPlayPrice> notBookablePrices = new ArrayList<DramaPlayPrice>();
            List<DramaPlayPrice> publicTicketPrices = new ArrayList<DramaPlayPrice>();

            List<DramaPlayPrice> nonPlatformDiscountPrices = new ArrayList<DramaPlayPrice>();
            for (DramaPlayPrice price : priceLists.get(j)) {
                if (price.isReserve()) {
                    reservePrices.add(price);
                } else if (!price.isBook()) {
                    notBookablePrices.add(price);
                } else if (price.isPublicTicket()) {
                    publicTicketPrices.add(price);
                } else if (!price.isRetail() && price.dispriceList != null && price.dispriceList.size() > 0) {
                    nonPlatformDiscountPrices.add(price);
                } else if (price.isRetail() && price.dispriceList != null && price.dispriceList.size() > 0) {
                    platformDiscountPrices.add(price);
                } else {
                    normalPrices.add(price);
                }
            }
            Collections.sort(normalPrices);
            Collections.sort(nonPlatformDiscountPrices);
            Collections.sort(reservePrices);
            Collections.sort(notBookablePrices);
            Collections.sort(publicTicketPrices);
            Collections.sort(platformDiscountPrices);
            // Each sub-list is refilled in place, so any currentPrices copy taken later sees the
            // new order, while allPriceLists keeps its build order.
            priceLists.get(j).clear();
            priceLists.get(j).addAll(normalPrices);
            priceLists.get(j).addAll(platformDiscountPrices);
            priceLists.get(j).addAll(publicTicketPrices);
            priceLists.get(j).addAll(nonPlatformDiscountPrices);
            priceLists.get(j).addAll(reservePrices);
            priceLists.get(j).addAll(notBookablePrices);
        }
    }

	/**
	 * For each price: a non-retail one with a non-empty dispriceList shows its copies instead of
	 * itself, and a retail one stays shown and adds its copies only to allPrices; every original
	 * is also added to allPrices. Example: one non-retail price P copied into [P1, P2] yields
	 * prices [P1, P2] and allPrices [P1, P2, P]. A null list changes nothing, so the previous rows
	 * and price lists remain.
	 */
	private void setPlayItems(List<DramaPlayItem> playItems) {
        if (playItems != null) {
            this.playItems = playItems;
            priceLists.clear();
            allPriceLists.clear();
            int size = playItems.size();
            for (int i = 0; i < size; i++) {
                DramaPlayItem playItem = playItems.get(i);
                List<DramaPlayPrice> prices = new ArrayList<DramaPlayPrice>();
                List<DramaPlayPrice> allPrices = new ArrayList<DramaPlayPrice>();
                for (int j = 0; j < playItem.theatreSeatAreaList.size(); j++) {
                    DramaPlayArea area = playItem.theatreSeatAreaList.get(j);
                    int priceCount = area.theatreSeatPriceList.size();
                    for (int k = 0; k < priceCount; k++) {
                        DramaPlayPrice price = area.theatreSeatPriceList.get(k);
                        if (price.isRetail() && price.dispriceList != null && price.dispriceList.size() > 0) {
                            List<DramaPlayPrice> list = DramaPlayPrice.copy(price);
                            if (list.size() > 0) {
                                allPrices.addAll(list);
                            }
                        }

                        if (!price.isRetail() && price.dispriceList != null && price.dispriceList.size() > 0) {
                            List<DramaPlayPrice> list = DramaPlayPrice.copy(price);
                            if (list.size() > 0) {
                                prices.addAll(list);
                                allPrices.addAll(list);
                            }
                        } else {
                            prices.add(price);
                        }
                        
                        allPrices.add(price);
                    }
                }
                priceLists.add(prices);
                allPriceLists.add(allPrices);
            }
        }
    }
    
    /**
     * Returns the dpids of the last entry whose trimmed showdate equals the date
     * case-insensitively, or an empty string when none matches.
     */
    private String findDpids(String selectedShowDate) {
        String dpids = "";
        for (DramaPlayDate dat : dates) {
            if (selectedShowDate.equalsIgnoreCase(dat.showdate.trim())) {
                dpids = dat.dpids;
            }
        }
        return dpids;
    }

    /**
     * Layout id of this fragment, given to the base class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_ticket;
    }

    /**
     * Reservation form, created on first use and reused; onSuccess closes it.
     */
    private ReserveDialog wantBookDialog;
    private int selectedNumber;

    /**
     * Opens the reservation form for currentPrices[index]. The dialog is reused, so its views are
     * looked up and their listeners set again on every show, replacing those of the previous call.
     */
    private void showReserveDialog(final int index) {
        if (wantBookDialog == null) {
            wantBookDialog = new ReserveDialog(activity, R.layout.dialog_reserve_remark);
        }
        wantBookDialog.show();
        ImageView ivCancle = (ImageView)wantBookDialog.findViewById(R.id.cancle);
        TextView tvTitle = (TextView)wantBookDialog.findViewById(R.id.title);
        TextView tvTime = (TextView)wantBookDialog.findViewById(R.id.time);
        TextView tvPrice = (TextView)wantBookDialog.findViewById(R.id.price);
        final ClearEditText etPhoneNum = (ClearEditText)wantBookDialog.findViewById(R.id.phone_num);
        final SelectNumberView selectNumberView = (SelectNumberView)wantBookDialog.findViewById(R.id.select_number_);
        TextView tvSubmit = (TextView)wantBookDialog.findViewById(R.id.submit);
        wantBookDialog.findViewById(R.id.outside_view).setOnClickListener(this);

        // 设置加减按钮背景
        selectNumberView.setColor();

        // Clears the picker left over from the last time the form was open.
        selectNumberView.reset();
        
        // Prefills the phone field with the stored mobile number.
        String phone = UserSession.getMobile();
        etPhoneNum.setText(phone);
        tvTitle.setText(playItem.dramaname);
        // Shows the performance name if present, otherwise its play time as date, weekday and
        // hour:minute.
        if (StringUtil.isNotEmpty(playItem.name)) {
            tvTime.setText(playItem.name);
        } else {
            tvTime.setText(DateFormatUtil.format(playItem.getPlayTime(), "yyyy-MM-dd") + " " + DateUtil.getCnWeek(playItem.getPlayTime()) + " "
                    + DateFormatUtil.format(playItem.getPlayTime(), "HH:mm"));
        }

        // 我想看价格
        String price;
        // index has to be a valid position in currentPrices; both callers pass an index they just
        // checked there.
        DramaPlayPrice selectedPrice = currentPrices.get(index);

        // Retail prices and prices without a discount show the base price; otherwise the
        // discount's set price is shown.
        if (selectedPrice.isRetail() || selectedPrice.discount == null) {
            price = selectedPrice.price;
            selectNumberView.setQuantity(1);
        } else {
            price = selectedPrice.discount.price;
            selectNumberView.setQuantity(Integer.valueOf(selectedPrice.discount.quantity));
        }
        selectNumberView.setQuantity(1);
        selectNumberView.setMinLimit(1);
        tvPrice.setText(price + "元");

        ivCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wantBookDialog.dismiss();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registration is sent only for a non-empty valid phone, with the picker quantity
                // and the price string chosen above; itemPriceid and that price must parse as
                // numbers. The result comes back to onSellOutStart, onSuccess and onError of this
                // fragment.
                if (validatePhone(etPhoneNum.getText().toString().trim())) {
                    DramaApi.sellOutRegister(Long.valueOf(currentPrices.get(index).itemPriceid), Long.valueOf(selectNumberView.getQuantity()), Double.valueOf(price), etPhoneNum
                            .getText().toString().trim(), currentPrices.get(index).remark, SelectTicketFragment.this);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("title", drama.dramaname);
                    trackEvent(activity, "PlayItemList_WantBookCommit", params);
                }
            }
        });

        // Parsing maxbuy or quantity can throw NumberFormatException; it is caught and printed, so
        // the form still opens.
        try {
            if (selectedPrice.isRetail() || selectedPrice.discount == null) {
                selectNumberView.setMaxLimit(Integer.valueOf(selectedPrice.maxbuy));
            } else {
                selectNumberView.setMaxLimit(Integer.valueOf(selectedPrice.discount.maxbuy) * Integer.valueOf(selectedPrice.discount.quantity));
            }
            selectNumberView.setMaxLimit(6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        selectNumberView.setSelectCallback(new SelectNumberView.ISelectCallback() {

            @Override
            public void onResult(int quantity) {
                selectedNumber = quantity;
            }

            @Override
            public void onMaxQuantity() {
                int maxNum = 0;
                if (currentPrices.get(index).isRetail() || currentPrices.get(index).discount == null) {
                    maxNum = Integer.valueOf(currentPrices.get(index).maxbuy);
                } else {
                    maxNum = Integer.valueOf(currentPrices.get(index).discount.maxbuy) * Integer.valueOf(currentPrices.get(index).discount.quantity);
                }
                AppToast.ShowToast("最多只能选择" + 6 + "张哦！");
            }
        });

        // Tracks each opening of the reservation form.
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", drama.dramaname);
        trackEvent(activity, "PlayItemList_WantBookWakeUp", params);

        // Plus and minus taps are tracked separately from the count value itself.
        selectNumberView.setIPlusMiunsOnClickListener(new SelectNumberView.IPlusMiunsOnClickListener() {

            @Override
            public void onPlus() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", drama.dramaname);
                trackEvent(activity, "PlayItemList_WantBookNumber_Plus", params);
            }

            @Override
            public void onMinus() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", drama.dramaname);
                trackEvent(activity, "PlayItemList_WantBookNumber_Minus", params);
            }
        });
    }

    /**
     * Returns true only for a non-empty phone that StringUtil.isValidPhone accepts; each rejection
     * shows its own toast.
     */
    private boolean validatePhone(String phone) {
        if (StringUtil.isEmpty(phone)) {
            AppToast.ShowToast("请输入手机号码！");
        } else if (!StringUtil.isValidPhone(phone)) {
            AppToast.ShowToast("请输入正确的手机号码！");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Ticket-count dialog, created on first use and reused.
     */
    private ReserveDialog selectNumDialog;
    /**
     * Receives the tapped row item or the tapped price through setSelectedItem, and is given each
     * new adapter.
     */
    private PlayItemListFragment.PriceSelectHolder selectionTracker = new PlayItemListFragment.PriceSelectHolder();

    /**
     * Opens the count dialog for currentPrices[this.priceIndex], which callers set first. The
     * dialog is reused, its views are stored in fields so updatePriceInfo can write to them, and
     * next, cancel and outside taps go to onClick.
     */
    private void showSelectNumDialog(final int position, int priceIndex) {
        if (selectNumDialog == null) {
            selectNumDialog = new ReserveDialog(activity, R.layout.dialog_select_num);
        }
        selectNumDialog.show();
        timeView = (TextView)selectNumDialog.findViewById(R.id.time);
        remarkView = (TextView)selectNumDialog.findViewById(R.id.remark);
        priceView = (TextView)selectNumDialog.findViewById(R.id.price);
        numberView = (SelectNumberView)selectNumDialog.findViewById(R.id.select_num);
        numberView.setColor();
        numberView.setDramaPlayPrice(currentPrices.get(this.priceIndex));
        discountRemarkView = (TextView)selectNumDialog.findViewById(R.id.discount_remark);
        discountDesView = (TextView)selectNumDialog.findViewById(R.id.discount_des);
        totalPriceView = (TextView)selectNumDialog.findViewById(R.id.total_price);
        TextView tvNext = (TextView)selectNumDialog.findViewById(R.id.next);
        ImageView ivCancle = (ImageView)selectNumDialog.findViewById(R.id.cancle);
        ivCancle.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        selectNumDialog.findViewById(R.id.outside_view).setOnClickListener(this);
        Date playTime = playItem.getPlayTime();
        if (StringUtil.isNotEmpty(playItem.name)) {
            timeView.setText(playItem.name);
        } else {
            timeView.setText(DateFormatUtil.format(playTime, "yyyy-MM-dd") + "  " + DateUtil.getCnWeek(playTime) + "  " + DateFormatUtil.format(playTime, "HH:mm"));
        }
        // The remarks line is hidden when empty, so it takes no space.
        if (StringUtil.isNotEmpty(playItem.remarks)) {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(playItem.remarks);
        } else {
            remarkView.setVisibility(View.GONE);
        }
        if (this.priceIndex > currentPrices.size()) {
            this.priceIndex = 0;
        }

        final DramaPlayPrice selectedPrice = currentPrices.get(this.priceIndex);

        // The upper bound is maxbuy for retail or undiscounted prices, otherwise the discount's
        // maxbuy sets times the set size. Example: discount maxbuy '3' with quantity '2' allows 6
        // tickets.
        if (selectedPrice == null || selectedPrice.isRetail() || selectedPrice.discount == null) {
            maxLimit = Integer.valueOf(selectedPrice.maxbuy);
        } else {
            maxLimit = Integer.valueOf(selectedPrice.discount.maxbuy) * Integer.valueOf(selectedPrice.discount.quantity);
        }
        numberView.setMaxLimit(maxLimit);

        // Sets the starting count and runs the first price calculation; for prices with a
        // dispriceList, updatePriceInfo may replace maxLimit.
        initTicketCount();

        // Every count change is recomputed against the price captured when the dialog opened.
        numberView.setSelectCallback(new SelectNumberView.ISelectCallback() {
            @Override
            public void onResult(int quantity) {

                ticketCount = quantity;
                updatePriceInfo(selectedPrice);
            }

            @Override
            public void onMaxQuantity() {
                // The toast names the current maxLimit, which updatePriceInfo may have changed
                // since the dialog opened.
                AppToast.ShowToast("最多只能选择" + maxLimit + "张哦！");

            }
        });

        numberView.setIPlusMiunsOnClickListener(new SelectNumberView.IPlusMiunsOnClickListener() {

            @Override
            public void onPlus() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", drama.dramaname);
                trackEvent(activity, "PlayItemList_TicketNumbar_Plus", params);
            }

            @Override
            public void onMinus() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", drama.dramaname);
                trackEvent(activity, "PlayItemList_TicketNumbar_Minus", params);
            }
        });

        // Tracks the dialog opening with the same event name and ShowModel as a row tap.
        Map<String, String> params = new HashMap<String, String>();
        String viewMode = drama.showCal.equalsIgnoreCase("Y") ? "日历视图" : "列表视图";
        String scheduleType = drama.openSeat.equalsIgnoreCase("1") ? "选座" : "非选座";
        params.put("DramaName", drama.dramaname);
        params.put("ShowModel", scheduleType + "-" + viewMode);
        trackEvent(activity, "PlayItemList_PlayItem_Changed", params);
    }

    /**
     * Current picker ceiling, shared by showSelectNumDialog, updatePriceInfo and the max-quantity
     * toast.
     */
    private int maxLimit;
    private TextView timeView;
    private SelectNumberView numberView;
    private TextView remarkView;
    private TextView priceView;
    private TextView discountRemarkView;
    private TextView discountDesView;
    private TextView totalPriceView;
    /**
     * residualCount and discountSets split the current count into full-price tickets and
     * discounted sets, and discountId names the discount applied; goConfirmOrder sends all three.
     */
    private int residualCount;
    private int discountSets;
    private int discountId;

    /**
     * Recomputes the price text, remark line, discount description and total for the picker's
     * current count. There are three cases: no discount at all, a single discount object on a
     * non-retail price, or a dispriceList. price, theatreprice and the discount fields are parsed
     * as integers, so non-numeric values throw.
     */
    private void updatePriceInfo(DramaPlayPrice selectedPrice) {
        // 分区
        String areaName = selectedPrice.areaname;
        // 备注
        String remark = selectedPrice.remark;
        boolean isAreaName = false;
        // The area name is shown only when the performance has more than one seat area.
        if (playItem.theatreSeatAreaList.size() > 1) {
            isAreaName = true;
        }
        // 影院优惠
        boolean isTheatreDiscount = false;
        // A theatre price above the sale price is shown struck through as the former price.
        if (Integer.valueOf(selectedPrice.theatreprice) > Integer.valueOf(selectedPrice.price)) {
            isTheatreDiscount = true;
        }
        // 没有优惠
        if (selectedPrice.discount == null && (selectedPrice.dispriceList == null || selectedPrice.dispriceList.size() == 0)) {
            // No discount: the total is count times the unit price.
            int singlePrice = Integer.valueOf(selectedPrice.price);
            priceView.setText("￥" + selectedPrice.price);
            StringBuilder sb = new StringBuilder();
            // Builds the remark line. Example with a named area and a theatre discount: 'Stalls |
            // ￥120', and the remark is left out; without an area name it becomes '￥120 | '
            // followed by the remark; without a theatre discount the area name and remark are
            // appended as they are.
            if (isAreaName && StringUtil.isNotEmpty(areaName)) {
                sb.append(areaName);
            }
            if (isTheatreDiscount) {
                if (isAreaName && StringUtil.isNotEmpty(areaName)) {
                    sb.append(" | ");
                }
                sb.append("￥" + selectedPrice.theatreprice);
            }
            if (StringUtil.isNotEmpty(remark)) {
                if (!isAreaName || !StringUtil.isNotEmpty(areaName)) {
                    if (isTheatreDiscount) {
                        sb.append(" | ");
                    }
                }
                if (isAreaName && StringUtil.isNotEmpty(areaName) && isTheatreDiscount) {
                    ;
                } else {
                    sb.append(remark);
                }
            }
            if (StringUtil.isNotEmpty(sb.toString())) {
                discountRemarkView.setVisibility(View.VISIBLE);
                if (isTheatreDiscount) {
                    SpannableString msp = new SpannableString(sb);
                    // Strikes through from the yuan sign over the digits of theatreprice: for
                    // '120' the span covers 4 characters, sign included.
                    msp.setSpan(new StrikethroughSpan(), sb.toString().indexOf("￥"), sb.toString().indexOf("￥") + selectedPrice.theatreprice.length() + 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    discountRemarkView.setText(msp);
                } else {
                    discountRemarkView.setText(sb.toString());
                }
            } else {
                // An empty remark line is hidden rather than shown blank.
                discountRemarkView.setVisibility(View.GONE);
            }
            discountDesView.setVisibility(View.GONE);
            // totalPrice
            StringBuilder sb2 = new StringBuilder();
            // Total as HTML with a grey label and a coloured amount, rendered by Html.fromHtml.
            // Example: 3 tickets at 100 show ￥300 and store '300'.
            sb2.append("<Font color =#666666>总计：</Font>").append("<Font color=#f97047>").append("￥" + numberView.getQuantity() * singlePrice).append("</Font>");
            totalPriceView.setText(Html.fromHtml(sb2.toString()));
            this.totalPrice = singlePrice * numberView.getQuantity() + "";
        } else {
            // 有套票优惠
            discountDesView.setVisibility(View.VISIBLE);
            // Single discount object on a non-retail price: the count is split into whole sets at
            // the set price. Example: price 100, sets of 2 for 180, count 4: 2 sets, total ￥360,
            // and the description reports 40 yuan saved.
            if (selectedPrice != null && !selectedPrice.isRetail() && selectedPrice.discount != null) {
                priceView.setText("￥" + selectedPrice.price);
                StringBuilder sb = new StringBuilder();
                // The remark line starts with the unit price times the set size, then adds the
                // area and theatre price, or the theatre price alone, or the remark.
                sb.append("￥" + selectedPrice.price + "*" + selectedPrice.discount.quantity + "张");
                if (isAreaName && StringUtil.isNotEmpty(areaName)) {
                    sb.append(" | ").append(areaName);
                    if (isTheatreDiscount) {
                        sb.append(" | ").append("￥").append(selectedPrice.theatreprice);
                    }
                } else if (isTheatreDiscount) {
                    sb.append(" | ").append("￥").append(selectedPrice.theatreprice);
                } else {
                    if (StringUtil.isNotEmpty(remark)) {
                        sb.append(" | ").append(remark);
                    }
                }
                if (StringUtil.isNotEmpty(sb.toString())) {
                    discountRemarkView.setVisibility(View.VISIBLE);
                    if (isTheatreDiscount) {
                        SpannableString msp = new SpannableString(sb);
                        // Uses the last yuan sign, because the line already starts with the unit
                        // price's sign.
                        msp.setSpan(new StrikethroughSpan(), sb.toString().lastIndexOf("￥"), sb.toString().lastIndexOf("￥") + selectedPrice.theatreprice.length() + 1,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        discountRemarkView.setText(msp);
                    } else {
                        discountRemarkView.setText(sb.toString());
                    }
                } else {
                    discountRemarkView.setVisibility(View.GONE);
                }

                int singlePrice = Integer.valueOf(selectedPrice.discount.price);
                int quantity = Integer.valueOf(selectedPrice.discount.quantity);
                discountDesView.setText("已享套票优惠" + (Integer.valueOf(selectedPrice.price) * numberView.getQuantity() - (numberView.getQuantity() / quantity) * singlePrice) + " 元");
                StringBuilder sb2 = new StringBuilder();
                sb2.append("<Font color =#666666>总计：</Font>").append("<Font color=#f97047>").append("￥" + (numberView.getQuantity() / quantity) * singlePrice).append("</Font>");
                totalPriceView.setText(Html.fromHtml(sb2.toString()));
                totalPrice = singlePrice * (numberView.getQuantity() / quantity) + "";
                // disid is parsed as an integer and kept for the order.
                discountId = Integer.valueOf(selectedPrice.discount.disid);
                // 套数
                this.discountSets = numberView.getQuantity() / quantity;
            } else {
                {
                    priceView.setText("￥" + selectedPrice.price);
                    StringBuilder sb = new StringBuilder();
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    List<Integer> list = new ArrayList<Integer>();
                    List<Integer> listMaxbuy = new ArrayList<Integer>();
                    List<String> listPrice = new ArrayList<String>();
                    List<String> sumPriceList = new ArrayList<String>();
                    List<String> disidList = new ArrayList<String>();
                    // dispriceList case: each entry is packed as
                    // 'maxbuy*quantity,quantity,price,saving,disid' under its index in hashMap,
                    // where saving is unit price times quantity minus set price. Example: unit 100
                    // and an entry of 2 for 180 with maxbuy 2 give '4,2,180,20' followed by its
                    // disid.
                    if (selectedPrice.dispriceList != null && selectedPrice.dispriceList.size() > 0) {
                        for (int h = 0; h < selectedPrice.dispriceList.size(); h++) {
                            // 包含数量，套票中包含几张优惠券,设置为单张可多买的数量
                            int allCount = Integer.valueOf(selectedPrice.dispriceList.get(h).maxbuy) * Integer.valueOf(selectedPrice.dispriceList.get(h).quantity);
                            listMaxbuy.add(allCount);
                            int number = Integer.valueOf(selectedPrice.dispriceList.get(h).quantity);
                            list.add(number);
                            listPrice.add(selectedPrice.dispriceList.get(h).price);
                            disidList.add(selectedPrice.dispriceList.get(h).disid);
                            int sum = Integer.valueOf(selectedPrice.price) * Integer.valueOf(selectedPrice.dispriceList.get(h).quantity) - Integer.valueOf(selectedPrice
                                    .dispriceList.get(h).price);
                            sumPriceList.add(sum + "");
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(allCount).append(",").append(selectedPrice.dispriceList.get(h).quantity).append(",").append(selectedPrice.dispriceList.get(h).price).append(",").append(sum).append(",").append(selectedPrice.dispriceList
                                    .get(h).disid);
                            hashMap.put(h + "", sb2.toString());
                            // Adds one 'n tickets, m yuan off' phrase per entry to the remark
                            // line.
                            sb.append(selectedPrice.dispriceList.get(h).quantity + "张立减" + sum + "元" + "  ");
                        }
                    }
                    if (isAreaName && StringUtil.isNotEmpty(areaName)) {
                        sb.append(" | ").append(areaName);
                    } else if (isTheatreDiscount) {
                        sb.append(" | ").append("￥" + selectedPrice.theatreprice);
                    } else {
                        if (StringUtil.isNotEmpty(remark)) {
                            sb.append(" | ").append(remark);
                        }
                    }

                    if (StringUtil.isNotEmpty(sb.toString())) {
                        discountRemarkView.setVisibility(View.VISIBLE);
                        // A strike is drawn only if a yuan sign is present; here it can come only
                        // from the theatre price suffix, since the discount phrases carry none.
                        if (isTheatreDiscount && sb.indexOf("￥") >= 0) {
                            SpannableString msp = new SpannableString(sb);
                            msp.setSpan(new StrikethroughSpan(), sb.toString().indexOf("￥"), sb.toString().indexOf("￥") + selectedPrice.theatreprice.length() + 1,
                                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            discountRemarkView.setText(msp);
                        } else {
                            discountRemarkView.setText(sb.toString());
                        }
                    } else {
                        discountRemarkView.setVisibility(View.GONE);
                    }

                    // maxCount becomes the largest maxbuy*quantity among the entries, or 0 when
                    // there are none.
                    int maxCount = 0;
                    if (listMaxbuy.size() > 0) {
                        Collections.sort(listMaxbuy);
                        // 多套票优惠中最大的的可多买数量
                        maxCount = listMaxbuy.get(listMaxbuy.size() - 1);
                    }
                    // 对分场次进行特殊处理
                    if (playItem.separate.equalsIgnoreCase("Y")) {
                        // With separate 'Y' the cap is the larger of maxCount and the price's
                        // maxbuy; otherwise the two are added. Example: maxCount 6 and maxbuy 4
                        // give 6, or 10.
                        maxLimit = maxCount > Integer.valueOf(selectedPrice.maxbuy) ? maxCount : Integer.valueOf(selectedPrice.maxbuy);
                        numberView.setMaxLimit(maxLimit);
                    } else {
                        maxLimit = maxCount + Integer.valueOf(selectedPrice.maxbuy);
                        numberView.setMaxLimit(maxLimit);
                    }
                    // Sorted ascending so list.get(0) is the smallest set size; a count below it
                    // gets no discount.
                    Collections.sort(list);
                    // 选择数量未达到套票优惠数量
                    if (numberView.getQuantity() < list.get(0)) {
                        // Below the smallest set size everything is at full price, with no sets
                        // and the whole count as leftovers.
                        discountDesView.setText("多购享立减");
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("<Font color =#666666>总计：</Font>").append("<Font color=#f97047>").append(
                                "￥" + numberView.getQuantity() * Integer.valueOf(selectedPrice.price)).append("</Font>");
                        totalPriceView.setText(Html.fromHtml(sb2.toString()));

                        totalPrice = numberView.getQuantity() * Integer.valueOf(selectedPrice.price) + "";
                        this.discountSets = 0;
                        this.residualCount = numberView.getQuantity();
                    } else if (selectedPrice.dispriceList != null && selectedPrice.dispriceList.size() == 1) {
                        // 单套票优惠逻辑
                        int priceOfSet = Integer.valueOf(selectedPrice.dispriceList.get(0).price);
                        // One entry: sets are count / set size, capped at maxbuy, and leftovers
                        // pay full price. Example: unit 100, sets of 2 for 180, maxbuy 3, count 5:
                        // 2 sets, 1 leftover, 40 saved, total ￥460.
                        int setNum = Integer.valueOf(selectedPrice.dispriceList.get(0).quantity);
                        int discountSets = 0;
                        int residualCount = 0;
                        int discountPrice = 0;
                        // 总共优惠多少套
                        if (numberView.getQuantity() / setNum > Integer.valueOf(selectedPrice.dispriceList.get(0).maxbuy)) {
                            discountSets = Integer.valueOf(selectedPrice.dispriceList.get(0).maxbuy);
                        } else {
                            discountSets = numberView.getQuantity() / setNum;
                        }
                        residualCount = numberView.getQuantity() - discountSets * setNum;
                        discountPrice = discountSets * (Integer.valueOf(selectedPrice.price) * setNum - priceOfSet);
                        // 余量是否 0
                        if (residualCount == 0) {
                            // No leftovers: the description reports only the discounted tickets
                            // and the saving.
                            discountDesView.setText("含" + discountSets * setNum + "张减" + discountPrice + "元");
                        }
                            // 分场次超出套数剩余该场次金额
                            else if (playItem.separate.equalsIgnoreCase("Y")) {
                            // With separate 'Y' leftovers cannot sit beside sets, so the whole
                            // count goes at full price: in the example, no sets and a total of
                            // ￥500.
                            discountSets = 0;
                            residualCount = numberView.getQuantity();
                            discountDesView.setText("多购享立减");
                        } else {
                            discountDesView.setText("含" + discountSets * setNum + "张减" + discountPrice + "元" + "+" + residualCount + "张原价");
                        }

                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("<Font color =#666666>总计：</Font>").append("<Font color=#f97047>").append(
                                "￥" + (priceOfSet * discountSets + +Integer.valueOf(selectedPrice.price) * residualCount)).append("</Font>");
                        totalPriceView.setText(Html.fromHtml(sb2.toString()));
                        // Total is the sets at set price plus the leftovers at unit price.
                        totalPrice = (priceOfSet * discountSets + +Integer.valueOf(selectedPrice.price) * residualCount) + "";
                        this.discountSets = discountSets;
                        this.residualCount = residualCount;
                        discountId = Integer.valueOf(selectedPrice.dispriceList.get(0).disid);
                        // 多折扣逻辑
                    } else {
                        // 取最后优惠最多
                        // 按照优惠后由少到多排列
                        List<Integer> listTotla = new ArrayList<Integer>();
                        // Several entries: each entry's total is worked out and the lowest wins.
                        // Example: unit 100, count 5, entry A sets of 2 for 180 with maxbuy 2,
                        // entry B sets of 3 for 250 with maxbuy 1: A gives 2 sets and 1 leftover
                        // for 460, B gives 1 set and 2 leftovers for 450, so B is applied.
                        HashMap<String, String> hashTotal = new HashMap<String, String>();
                        int count = 0;
                        // The outer loop over disidList and the inner match on field 4 pair each
                        // entry with its own packed data.
                        for (int g = 0; g < disidList.size(); g++) {
                            String disId = disidList.get(g);
                            for (int h = 0; h < selectedPrice.dispriceList.size(); h++) {
                                String[] string = hashMap.get(h + "").split(",");
                                // Despite the local name, field 1 is the set size; field 3 read
                                // below is the saving per set.
                                String allCount = string[1];
                                if (disId.equalsIgnoreCase(string[4])) {
                                    int price = Integer.valueOf(string[3]);
                                    int discountSets = 0;
                                    int residualCount = 0;
                                    int totalSave = 0;
                                    int total = 0;

                                    int availableCount = 0;
                                    // 总共优惠多少套
                                    if (numberView.getQuantity() / Integer.valueOf(allCount) > (Integer.valueOf(string[0]) / Integer.valueOf(allCount))) {
                                        // Sets are count / set size, capped at (maxbuy*quantity) /
                                        // set size, that is maxbuy.
                                        availableCount = Integer.valueOf(string[0]) / Integer.valueOf(allCount);
                                    } else {
                                        availableCount = numberView.getQuantity() / Integer.valueOf(allCount);
                                    }
                                    discountSets = availableCount;
                                    residualCount = numberView.getQuantity() - Integer.valueOf(allCount) * discountSets;
                                    totalSave = discountSets * price;
                                    total = (Integer.valueOf(selectedPrice.price) * numberView.getQuantity()) - totalSave;

                                    // 分场次逻辑处理
                                    boolean canUserSelect = true;
                                    // 处理分场次情况 若分场次，且超出套数允许范围则不可用
                                    if (playItem.separate.equalsIgnoreCase("Y")) {
                                        // With separate 'Y' an entry counts only when the count is
                                        // an exact nonzero multiple of its set size within the
                                        // cap; for count 5 in the example neither A nor B
                                        // qualifies.
                                        if (!(residualCount == 0 && discountSets != 0)) {
                                            canUserSelect = false;
                                        }
                                    }
                                    if (canUserSelect) {
                                        listTotla.add(total);
                                        StringBuilder sb2 = new StringBuilder();
                                        sb2.append(total).append(",").append(discountSets * Integer.valueOf(allCount)).append(",").append(residualCount).append(",").append(
                                                totalSave).append(",").append(discountSets).append(",").append(selectedPrice.dispriceList.get(g).disid);
                                        // Candidates are packed as 'total,discounted
                                        // tickets,leftovers,saving,sets,disid' under consecutive
                                        // keys.
                                        hashTotal.put(count + "", sb2.toString());
                                        count++;
                                    }
                                }
                            }
                        }
                        // 取最优值集合为空 则无优惠套票不适合购买
                        if (listTotla.size() > 0) {
                            // 按优惠后价格排序
                            Collections.sort(listTotla);
                            // 取出第一个为特价最低的优惠
                            for (int i = 0; i < hashTotal.size(); i++) {
                                // Every candidate whose total equals the lowest one is applied in
                                // key order, so on a tie the one with the highest key wins.
                                String[] allData = hashTotal.get(i + "").split(",");
                                if (listTotla.get(0).equals(Integer.valueOf(allData[0]))) {
                                    if (Integer.valueOf(allData[2]) == 0) {
                                        discountDesView.setText("含" + allData[1] + "张" + "立减" + allData[3] + "元");
                                    } else {
                                        discountDesView.setText("含" + allData[1] + "张" + "立减" + allData[3] + "元" + "+" + allData[2] + "张原价");
                                    }
                                    this.discountSets = Integer.valueOf(allData[4]);
                                    this.residualCount = Integer.valueOf(allData[2]);
                                    this.discountId = Integer.valueOf(allData[5]);
                                }
                            }
                        } else {
                            // No usable entry: everything at full price, and the list is seeded so
                            // the total below reads count times unit price.
                            discountDesView.setText("多购享立减");
                            this.discountSets = 0;
                            this.residualCount = numberView.getQuantity();
                            // 初始化集合，避免崩溃问题
                            listTotla.add(0, Integer.valueOf(selectedPrice.price) * numberView.getQuantity());
                        }
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("<Font color =#666666>总计：</Font>").append("<Font color=#f97047>").append("￥" + listTotla.get(0)).append("</Font>");
                        totalPriceView.setText(Html.fromHtml(sb2.toString()));
                        // The lowest total becomes the stored total.
                        totalPrice = listTotla.get(0) + "";
                    }
                }
            }
        }
    }

    /**
     * Chooses the starting count, sets the picker's lower bound and runs the first price
     * calculation. Defaults come from the online config parameter DefaultTicketCount, a JSON
     * object with keys gyp_period_n, gyp_period_y, common_period_n and common_period_y; each value
     * stays '1' unless read before a parse failure.
     */
    private void initTicketCount() {
        numberView.reset();

        DramaPlayPrice selectedPrice = currentPrices.get(priceIndex);
        String configParam = "1";
        String gypPeriodNTicket = "1";
        String gypPeriodYTicket = "1";
        String ticketPeroidNCount = "1";
        String ticketPeriodYCount = "1";

        // configParam's initial '1' is replaced by this lookup before parsing, and the variable is
        // later reused to hold the chosen starting count.
        configParam = OnlineConfigAgent.getInstance().getConfigParams(activity, "DefaultTicketCount");
        try {
            JSONObject jsonObject = new JSONObject(configParam);
            gypPeriodNTicket = jsonObject.getString("gyp_period_n");
            gypPeriodYTicket = jsonObject.getString("gyp_period_y");

            ticketPeroidNCount = jsonObject.getString("common_period_n");
            ticketPeriodYCount = jsonObject.getString("common_period_y");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A non-retail price with a discount starts at its set size and cannot go below it.
        // Example: discount quantity '2' starts the picker at 2.
        if (selectedPrice != null && !selectedPrice.isRetail() && selectedPrice.discount != null) {
            configParam = selectedPrice.discount.quantity;
            // 最小限购数量
            numberView.setMinLimit(Integer.valueOf(configParam));
        } else if (selectedPrice.isPublicTicket()) {
            // Public tickets take the gyp_period_n value when isGlobalTicket() is true, otherwise
            // gyp_period_y; other prices choose between the common_period values the same way;
            // both kinds have a minimum of 1.
            configParam = playItem.isGlobalTicket() ? gypPeriodNTicket : gypPeriodYTicket;
            // 公益票最小限购数量
            numberView.setMinLimit(1);
        } else {
            configParam = playItem.isGlobalTicket() ? ticketPeroidNCount : ticketPeriodYCount;
            numberView.setMinLimit(1);
        }

        // The chosen string has to parse as an integer; both the picker and ticketCount receive it
        // before the first calculation.
        numberView.setQuantity(Integer.valueOf(configParam));
        ticketCount = Integer.valueOf(configParam);
        updatePriceInfo(selectedPrice);
    }

    /**
     * Tracks the step as 'name&seat mode&total', then opens order confirmation with the
     * performance, the chosen price, the count, the public-ticket flag, both messages and the
     * computed total.
     */
    private void goConfirmOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("NextStepButtonClick", drama.dramaname + "&" + (drama.openSeat.equalsIgnoreCase("1") ? "选座" : "非选座") + "&" + totalPrice);
        trackEvent(activity, "PlayItemList_NextStepButtonClick", params);

        Intent intent = new Intent(activity, ConfirmOrderActivity.class);
        intent.putExtra("dramaplayitem", playItem);
        intent.putExtra("prices", currentPrices.get(priceIndex));
        intent.putExtra("ticketnumber", numberView.getQuantity());
        intent.putExtra("PUBLICTICKET", currentPrices.get(priceIndex).isPublicTicket());
        intent.putExtra("drama", drama);
        intent.putExtra("crmmsg", playItem.crmMsg);
        intent.putExtra("gypmsg", playItem.gypMsg);
        if (StringUtil.isNotEmpty(playItem.remarks)) {
            intent.putExtra("remarks", playItem.remarks);
        }
        intent.putExtra("total_price_y", totalPrice);
        // 套票信息
        if ((currentPrices.get(priceIndex).discount != null) || (currentPrices.get(priceIndex).dispriceList != null && currentPrices.get(priceIndex).dispriceList.size() > 0)) {
            intent.putExtra("dis_num", discountSets);
            intent.putExtra("residual_num", residualCount);
        }
        intent.putExtra("discount_id", discountId);

        startActivity(intent);
        // The count dialog is closed after the confirmation screen has been started.
        if (selectNumDialog != null) {
            selectNumDialog.dismiss();
        }
    }

    /**
     * Refuses when no performance is chosen or the count is zero, then requires login. A signed-in
     * user buying a public ticket that has a gypMsg first sees it in a notice and goes on only by
     * confirming; cancel just closes the notice.
     */
    private void onNextClicked() {
        if (playItem == null || numberView.getQuantity() <= 0) {
            AppToast.ShowToast("请先选票哦！");
            return;
        }

        UserSession loginMgr = UserSession.getInstance();
        if (loginMgr.isLoggedIn()) {
            if (currentPrices.get(priceIndex).isPublicTicket() && StringUtil.isNotEmpty(playItem.gypMsg)) {
                new AlertDialog.Builder(activity).setTitle("购票须知").setMessage(playItem.gypMsg).setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goConfirmOrder();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                goConfirmOrder();
            }
        } else {
            // Not signed in: login opens for a result with request code 1000 and a slide-in
            // animation, and no order is started here.
            final int requestCode = 1000;
            startActivityForResult(new Intent(activity, UserLoginActivity.class), requestCode);
            activity.overridePendingTransition(R.anim.push_top_in, 0);
        }
    }

    /**
     * Price-block tap inside a row; position is an adapter index with no header offset, and
     * priceIndex indexes that row's displayed prices. It refreshes playItem, currentPrices and the
     * holder, then takes the same reserve, sold-out or count-dialog paths as a row tap, using the
     * tapped price rather than the first.
     */
    private DramaPlayAdapter.SeatAreaListener priceClickListener = new DramaPlayAdapter.SeatAreaListener() {

        @Override
        public void onSeatAreaSelected(int position, int priceIndex) {
            Log.v(TAG, "position: " + position + " - index: " + priceIndex);
            // Written before showSelectNumDialog, which reads this field rather than its
            // parameter.
            SelectTicketFragment.this.priceIndex = priceIndex;
            playItem = playItems.get(position);
            currentPrices.clear();
            currentPrices.addAll(priceLists.get(position));
            selectionTracker.setSelectedItem(currentPrices.get(priceIndex));
            if (currentPrices.get(priceIndex).isReserve()) {
                if (!UserSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(activity, UserLoginActivity.class);
                    activity.startActivity(intent);
                    return;
                }
                showReserveDialog(priceIndex);
            } else if (!currentPrices.get(priceIndex).isBook()) {
                AppToast.ShowToast("当前票已售罄");
            } else {
                showSelectNumDialog(position, priceIndex);

                // Tracked only when the count dialog actually opens.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("title", drama.dramaname);
                trackEvent(activity, "PlayItemList_PriceBlock_Selected", params);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Next goes on to ordering; outside or cancel closes whichever of the two dialogs exist.
        switch (v.getId()) {
            case R.id.next:
                onNextClicked();
                break;
            case R.id.outside_view:
            case R.id.cancle:

                if (selectNumDialog != null) {
                    selectNumDialog.dismiss();
                }
                if (wantBookDialog != null) {
                    wantBookDialog.dismiss();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onSellOutStart() {
        // Shows a loading indicator while the sell-out registration runs.
        showLoading("努力加载中...");
    }

    @Override
    public void onSuccess(String msg) {
        hideLoading();
        AppToast.ShowToast(msg);
        // On success the reservation form closes; on error it stays open so the user can try
        // again.
        wantBookDialog.dismiss();
    }

    @Override
    public void onError(String msg) {
        hideLoading();
        AppToast.ShowToast(msg);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

}
