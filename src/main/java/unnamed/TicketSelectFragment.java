/*
 * Shows the ticket price tiers of one play item as a grid, lets the user pick a tier and a ticket
 * count, works out the order total including bundle discounts, and opens the order confirmation
 * screen. Prices arrive through newInstance (restored in onCreate) or updateData, and
 * preparePrices filters, dedupes and sorts them before choosing the first bookable tier. bindViews
 * wires the grid and the number selector; setupNumberSelector and resetQuantity set limits and the
 * default count, then call updateTotal, which fills totalPrice, discountId, discountNum and
 * residualNum for openConfirmOrder to send. Reserve-only tiers open a dialog whose registration
 * request reports back through the SellOutCallback methods below.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.activities.pay.ConfirmOrderActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.layout.SelectNumberView;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.views.ClearEditText;
import com.alteria.views.ReserveDialog;
import com.alteria.views.XGYLGridView;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the sell-out callback so the registration request sent from the reserve dialog
 * reports its start, success and error back to this fragment.
 */
public class TicketSelectFragment extends BaseFragment implements DramaApi.SellOutCallback {
    /**
     * Working list of tiers. setData and updateData refill it in place rather than replacing it,
     * and selectedIndex, the adapter and every click handler index into this same list.
     */
    private List<DramaPlayPrice> prices = new ArrayList();
    private SelectNumberView numberSelector;
    private ReserveDialog reserveDialog;
    /**
     * Selection holder shared with the adapter. bindViews links the two, and it records whichever
     * tier is highlighted.
     */
    private PlayItemListFragment.PriceSelectHolder selectionState = new PlayItemListFragment.PriceSelectHolder();
    private Activity activity;
    private DramaPlayItem playItem;
    /**
     * Index into prices of the chosen tier, or -1 when no tier is bookable; set by
     * findFirstBookable and by grid clicks.
     */
    private int selectedIndex;
    private TextView totalPriceText;
    private TextView discountText;
    private View rootView;
    private XGYLGridView priceGrid;
    private PriceAdapter priceAdapter;
    /**
     * Ticket cap for the main number selector. setupNumberSelector sets it, updateTotal may raise
     * it for tiers with a discount list, and the max-quantity toast shows it.
     */
    private int maxLimit;
    private TextView nextButton;
    /**
     * Last ticket count reported by the selector or set by resetQuantity.
     */
    private int selectedCount;
    /**
     * Order total as a decimal string. Each branch of updateTotal writes it, and openConfirmOrder
     * sends it in the intent and in the analytics event.
     */
    private String totalPrice;
    /**
     * Id of the discount applied to the current total, sent unconditionally to the confirmation
     * screen.
     */
    private int discountId;
    /**
     * Count last chosen in the reserve dialog's own selector.
     */
    private int reserveCount;
    /**
     * Number of discount bundles applied to the total.
     */
    private int discountNum;
    /**
     * Number of tickets charged at full price alongside the bundles.
     */
    private int residualNum;
    private Drama drama;

    /**
     * Sets the fields directly and also stores them as arguments, so onCreate can rebuild the
     * fragment after the system recreates it. The stored list is taken after setData, so it holds
     * already filtered and sorted tiers.
     */
    public static TicketSelectFragment newInstance(List<DramaPlayPrice> prices,
                                                   DramaPlayItem playItem, Drama drama) {
        TicketSelectFragment fragment = new TicketSelectFragment();
        fragment.setData(prices, playItem, drama);
        Bundle args = new Bundle();
        args.putSerializable("prices", new ArrayList<>(fragment.prices));
        args.putSerializable("playItem", playItem);
        args.putSerializable("drama", drama);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null drama marks a recreated instance whose fields were lost; the saved arguments
        // refill them and preparePrices runs again.
        if (drama == null && getArguments() != null) {
            setData((List<DramaPlayPrice>) getArguments().getSerializable("prices"),
                    (DramaPlayItem) getArguments().getSerializable("playItem"), (Drama) getArguments().getSerializable("drama"));
        }
    }

    /**
     * Refills the shared list rather than swapping it. Null prices leave it empty, and
     * preparePrices then yields selectedIndex -1.
     */
    private void setData(List<DramaPlayPrice> prices, DramaPlayItem playItem,
                         Drama drama) {
        this.prices.clear();
        if (prices != null) {
            this.prices.addAll(prices);
        }

        this.playItem = playItem;
        this.drama = drama;
        preparePrices();
    }

    /**
     * Keeps the current drama and rebinds the views at once. rootView must already exist, because
     * bindViews looks views up on it.
     */
    public void updateData(List<DramaPlayPrice> prices, DramaPlayItem playItem) {
        this.prices.clear();
        if (prices != null) {
            this.prices.addAll(prices);
        }

        this.playItem = playItem;
        preparePrices();
        bindViews();
    }

    /**
     * The order matters: filter and dedupe first, then sort, and only then pick the first bookable
     * index, since that index depends on the final order.
     */
    private void preparePrices() {
        removeUnavailablePrices();
        sortPrices();
        selectedIndex = findFirstBookable(prices);
    }

    /**
     * Looks every view up again and builds a fresh adapter on each call, so it can run both from
     * onCreateView and from updateData.
     */
    private void bindViews() {
        priceGrid = (XGYLGridView) rootView.findViewById(R.id.mygridview);
        numberSelector = (SelectNumberView) rootView
                .findViewById(R.id.select_num);
        discountText = (TextView) rootView.findViewById(R.id.discount_des);
        totalPriceText = (TextView) rootView.findViewById(R.id.total_price);
        nextButton = (TextView) rootView.findViewById(R.id.next);

        // No available price.
        if (selectedIndex == -1) {
            numberSelector.setDisable();
            // Grey background and a non-clickable button block checkout when nothing is bookable;
            // orange re-enables it when a later bind finds a tier.
            nextButton.setBackgroundColor(Color.parseColor("#989697"));
            nextButton.setClickable(false);
            totalPriceText.setText("");
        } else {
            nextButton.setBackgroundColor(Color.parseColor("#f7643e"));
            nextButton.setClickable(true);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        // The adapter and holder point at each other: the adapter gets the holder here and the
        // holder gets the adapter on the next line.
        priceAdapter = new PriceAdapter(activity, prices, selectionState);
        selectionState.setAdapter(priceAdapter);

        if (selectedIndex != -1) {
            priceAdapter.selectPosition(selectedIndex);
            // Keeps the holder in step with the highlighted cell for the first bookable tier.
            if (prices != null && prices.size() > 0 && selectedIndex < prices.size()) {
                DramaPlayPrice selectedItem = prices.get(selectedIndex);
                selectionState.setSelectedItem(selectedItem);
            }
        }

        priceAdapter.setPrices(prices);
        // Area labels appear only when the play item has more than one seat area;
        // theatreSeatAreaList must be non-null.
        priceAdapter.setShowArea(playItem.theatreSeatAreaList.size() > 1);
        priceAdapter.setOnPriceClickListener(new PriceAdapter.OnPriceClickListener() {
            @Override
            public void onPriceClick(int position) {
                // Reserve tiers come first: a user who is not logged in goes to login, otherwise
                // the reserve dialog opens. Tiers that are not bookable show a sold-out toast. In
                // both cases the selection stays where it was; only a bookable tier moves it and
                // recomputes the selector.
                if (prices.get(position).isReserve()) {
                    if (!UserSession.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(activity, UserLoginActivity.class);
                        activity.startActivity(intent);
                    } else {
                        showReserveDialog(position);
                    }
                } else if (!prices.get(position).isBook()) {
                    AppToast.ShowToast("当前票已售罄");
                } else {
                    selectedIndex = position;
                    priceAdapter.selectPosition(selectedIndex);
                    selectionState.setSelectedItem(prices.get(selectedIndex));
                    setupNumberSelector();
                }
            }
        });

        priceGrid.setAdapter(priceAdapter);
        priceAdapter.notifyDataSetChanged();
        // Runs last because it reads selectedIndex and the views bound above; it resets the count
        // and the total for the chosen tier.
        setupNumberSelector();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored for the listeners, dialogs and intents created later, none of which hold their
        // own context.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built once by the base implementation and reused on later view
        // creations; bindViews still runs every time to re-wire the widgets.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }

        bindViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // Layout resource id returned to the base class for this fragment's view.
        return R.layout.fragment_select_tickets;
    }

    /**
     * Keeps only tiers that are retail or carry a bundle discount, and drops repeats by equals,
     * keeping the first. The tiers are copied aside first because the loop rebuilds prices while
     * containsPrice scans it. Example: [A retail, B non-retail with no discount, A again] becomes
     * [A].
     */
    private void removeUnavailablePrices() {
        if (prices == null || prices.size() == 0) {
            return;
        }
        List<DramaPlayPrice> tempPrices = new ArrayList<>();
        tempPrices.addAll(prices);
        prices.clear();

        for (DramaPlayPrice price : tempPrices) {
            if (!price.isRetail() && price.discount == null) {
                continue;
            }
            if (containsPrice(price)) {
                continue;
            }
            prices.add(price);
        }
    }

    /**
     * Linear scan of the list being rebuilt, so filtering is quadratic in the number of tiers;
     * matching uses DramaPlayPrice.equals.
     */
    private boolean containsPrice(DramaPlayPrice price) {
        for (DramaPlayPrice DramaPlayPrice : this.prices) {
            if (DramaPlayPrice.equals(price)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 for an empty list or when no tier is bookable.
     */
    private int findFirstBookable(List<DramaPlayPrice> prices) {
        for (int pos = 0; pos < prices.size(); pos++) {
            DramaPlayPrice price = prices.get(pos);
            if (price.isBook()) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Each tier goes into the first bucket whose test it passes, so a reserve tier never reaches
     * the later buckets even if it is also bookable. Each bucket is sorted by the tiers' natural
     * ordering, then the buckets are concatenated: tiers with no discount list, retail tiers with
     * one, public tickets, other discounted tiers, reserve tiers and finally unbookable tiers.
     * Example: [unbookable X, reserve Y, plain Z] becomes [Z, Y, X].
     */
    private void sortPrices() { //对价格进行分类
        if (prices == null || prices.size() == 0) {
            return;
        }
        List<DramaPlayPrice> priceDiscList = new ArrayList<>();
        List<DramaPlayPrice> platformDiscount = new ArrayList<>();
        List<DramaPlayPrice> priceReserve = new ArrayList<>();  //等待预约提醒
        List<DramaPlayPrice> priceURSpecialGap = new ArrayList<>();  //售罄缺货登记
        List<DramaPlayPrice> priceGlobal = new ArrayList<>();
        List<DramaPlayPrice> priceRetail = new ArrayList<>();
        for (DramaPlayPrice price : prices) {
            if (price.isReserve()) {     //预约上架提醒
                priceReserve.add(price);
            } else if (!price.isBook()) {   //不可订
                priceURSpecialGap.add(price);
            } else if (price.isPublicTicket()) {
                priceGlobal.add(price);
            } else if (price.dispriceList == null || price.dispriceList.size() == 0) { //无优惠票
                priceRetail.add(price);
            } else if (price.isRetail()) { //零售价
                platformDiscount.add(price);
            } else {
                priceDiscList.add(price);
            }
        }
        // Collections.sort needs DramaPlayPrice to be Comparable; each bucket keeps the relative
        // order given by compareTo.
        Collections.sort(priceRetail);
        Collections.sort(platformDiscount);
        Collections.sort(priceReserve);
        Collections.sort(priceURSpecialGap);
        Collections.sort(priceGlobal);
        Collections.sort(priceDiscList);
        prices.clear();
        prices.addAll(priceRetail);
        prices.addAll(platformDiscount);
        prices.addAll(priceGlobal);
        prices.addAll(priceDiscList);
        prices.addAll(priceReserve);    //预约上架提醒
        prices.addAll(priceURSpecialGap);  //售罄缺货登记
    }

    /**
     * Does nothing when there is no tier or no selection, leaving the selector as it was.
     */
    private void setupNumberSelector() {
        if (this.prices == null || this.prices.size() == 0 || selectedIndex == -1) {
            return;
        }
        if (selectedIndex > this.prices.size()) {
            selectedIndex = 0;
        }
        // The chosen tier is captured by the callback below, so each change of count totals that
        // tier; a new grid click runs this method again with the new tier.
        final DramaPlayPrice price = this.prices.get(selectedIndex);

        // For a non-retail bundle tier the cap counts tickets, not bundles: maxbuy "3" with
        // quantity "2" gives 6. Otherwise the tier's own maxbuy applies. Non-numeric strings make
        // Integer.valueOf throw NumberFormatException.
        if (price != null && !price.isRetail() && price.discount != null) {
            maxLimit = Integer.valueOf(price.discount.maxbuy)
                    * Integer.valueOf(price.discount.quantity);
        } else {
            maxLimit = Integer.valueOf(price.maxbuy);
        }

        numberSelector.setMaxLimit(maxLimit);
        // Runs after the cap is set. It ends in updateTotal, which may set a larger cap for tiers
        // with a discount list.
        resetQuantity();
        // Every count change records the new count and recomputes the total for the captured tier.
        numberSelector.setSelectCallback(new SelectNumberView.ISelectCallback() {

            @Override
            public void onResult(int num) {
                selectedCount = num;
                updateTotal(price);
            }

            @Override
            public void onMaxQuantity() {
                AppToast.ShowToast("最多只能选择" + maxLimit + "张哦！");
            }
        });

        // These listeners only send analytics events tagged with the drama name; the count itself
        // arrives through the callback above.
        numberSelector.setIPlusMiunsOnClickListener(new SelectNumberView.IPlusMiunsOnClickListener() {
            @Override
            public void onPlus() {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("title", drama.dramaname);
                trackEvent(activity, "PlayItemList_TicketNumbar_Plus",
                        maps);
            }

            @Override
            public void onMinus() {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("title", drama.dramaname);
                trackEvent(activity, "PlayItemList_TicketNumbar_Minus",
                        maps);
            }
        });
    }

    /**
     * Handles three cases: no discount of any kind (full price), a bundle discount on a non-retail
     * tier, and a discount list. Each case writes the HTML total line and totalPrice, and the
     * discounted ones also set discountNum, residualNum and discountId.
     */
    private void updateTotal(DramaPlayPrice price) {
        String packageprice = price.areaname;
        String packagedes = price.remark;

        if (playItem.theatreSeatAreaList.size() > 1) {
        } else {
        }

        if (Integer.valueOf(price.theatreprice) > Integer
                .valueOf(price.price)) {

        } else {

        }

        // Full price: price 280 and 3 tickets give 840. discountNum and residualNum keep their old
        // values, but openConfirmOrder sends them only for tiers with discounts.
        if (price.discount == null
                && (price.dispriceList == null || price.dispriceList.size() == 0)) {
            // 原价
            int priceny = Integer.valueOf(price.price);
            discountText.setVisibility(View.GONE);
            StringBuilder sb = new StringBuilder();
            sb.append(
                    "<Font color =#666666>总计：")
                    .append("</Font>").append("<Font color=#f97047>" + "").append("￥" + priceny
                    * numberSelector.getQuantity()).append("</Font>").append("<Font color=#666666>")
                    .append("(" + numberSelector.getQuantity() + "张)").append("</Font>");
            totalPriceText.setText(Html.fromHtml(sb.toString()));
            // 本次订单总价
            totalPrice = priceny * numberSelector.getQuantity() + "";
        } else {

            discountText.setVisibility(View.VISIBLE);
            // Bundle tier: bundles = count / bundle size (integer division), total = bundles ×
            // bundle price, and saving = full price of all tickets minus that. Example: price 100,
            // 2 for 180, count 4 gives 2 bundles, total 360, saving 40.
            if (price != null && !price.isRetail() && price.discount != null) { // 套票
                int tPricePny = Integer.valueOf(price.discount.price);
                int quantity = Integer.valueOf(price.discount.quantity);

                discountText.setText("已享套票优惠" + (Integer.valueOf(price.price) * numberSelector.getQuantity() - numberSelector.getQuantity() / quantity * tPricePny) + " 元");

                StringBuilder sb = new StringBuilder();
                sb.append("<Font color =#666666>总计：").append("</Font>").append("<Font color=#f97047>" + "").append("￥" + numberSelector.getQuantity() / quantity * tPricePny).append("</Font>").append("<Font color=#666666>").append("(" + numberSelector.getQuantity() + "张)").append("</Font>");
                totalPriceText.setText(Html.fromHtml(sb.toString()));
                // 本次订单总价
                totalPrice = tPricePny * (numberSelector.getQuantity() / quantity) + "";
                discountId = Integer.valueOf(price.discount.disid);
                discountNum = (numberSelector.getQuantity() / quantity);
            } else { //非套票
                // For each discount this collects the ticket cap (maxbuy × quantity), the bundle
                // size, the price, the saving per bundle and the id. It also packs them into map
                // under the key "i" as "cap,quantity,price,saving,disid". Example: tier price 100
                // with 3 for 270 and maxbuy 2 gives "6,3,270,30,id".
                StringBuilder sb = new StringBuilder();
                HashMap<String, String> map = new HashMap<String, String>();
                List<Integer> maxCountlist = new ArrayList<Integer>();
                List<Integer> quantityList = new ArrayList<Integer>();
                List<String> priceTicketPriceList = new ArrayList<String>();
                List<String> noMoneyList = new ArrayList<String>();
                List<String> disIdList = new ArrayList<String>();
                int maxcount = 0;
                if (price.dispriceList != null && price.dispriceList.size() > 0) {
                    for (int i = 0; i < price.dispriceList.size(); i++) {
                        final DramaPlayDiscount tempDiscount = price.dispriceList.get(i);
                        maxCountlist.add(Integer.valueOf(tempDiscount.maxbuy)
                                * Integer.valueOf(tempDiscount.quantity));
                        quantityList.add(Integer.valueOf(tempDiscount.quantity));
                        priceTicketPriceList.add(tempDiscount.price);
                        disIdList.add(tempDiscount.disid);
                        int tempNoMoney = Integer
                                .valueOf(price.price)
                                * Integer.valueOf(tempDiscount.quantity)
                                - Integer.valueOf(tempDiscount.price);
                        noMoneyList.add(tempNoMoney + "");
                        map.put(i + "",
                                Integer.valueOf(tempDiscount.maxbuy)
                                        * Integer
                                        .valueOf(tempDiscount.quantity)
                                        + ","
                                        + tempDiscount.quantity
                                        + ","
                                        + tempDiscount.price
                                        + ","
                                        + tempNoMoney
                                        + ","
                                        + tempDiscount.disid);
                        sb.append(tempDiscount.quantity + "张立减"
                                + tempNoMoney + "元" + "  ");
                    }
                }

                // After sorting ascending, the last element is the largest ticket cap across all
                // discounts, or 0 when there are none.
                if (maxCountlist.size() > 0) {
                    Collections.sort(maxCountlist);
                    maxcount = maxCountlist.get(maxCountlist.size() - 1);
                }

                // With separate "Y" the cap is the larger of maxcount and the tier maxbuy;
                // otherwise the two are added. Example: maxcount 6, maxbuy 4 gives 6 with "Y" and
                // 10 otherwise.
                if (playItem.separate.equalsIgnoreCase("Y")) {
                    maxLimit = maxcount <= Integer.valueOf(price.maxbuy) ? Integer
                            .valueOf(price.maxbuy) : maxcount;
                    numberSelector.setMaxLimit(maxLimit);
                } else {
                    maxLimit = maxcount + Integer.valueOf(price.maxbuy);
                    numberSelector.setMaxLimit(maxLimit);
                }

                // The smallest bundle size sits at index 0. Below it no bundle can apply, so every
                // ticket is charged at full price and residualNum equals the count; discountNum
                // and discountId keep their old values.
                Collections.sort(quantityList);
                if (numberSelector.getQuantity() < quantityList.get(0)) {
                    discountText.setText("多购享立减");
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(
                            "<Font color =#666666>总计：")
                            .append("</Font>")
                            .append("<Font color=#f97047>" + "")
                            .append("￥" + numberSelector.getQuantity()
                                    * Integer.valueOf(price.price))
                            .append("</Font>").append("<Font color=#666666>")
                            .append("(" + numberSelector.getQuantity() + "张)")
                            .append("</Font>");
                    totalPriceText.setText(Html.fromHtml(sb1.toString()));
                    totalPrice = numberSelector.getQuantity()
                            * Integer.valueOf(price.price) + "";
                    residualNum = numberSelector.getQuantity();
                } else if (price.dispriceList != null
                        && price.dispriceList.size() == 1) {
                    // Single discount: bundles = min(count / size, maxbuy) and totM is the
                    // leftover. Example: price 100, 3 for 270, maxbuy 2, count 7 gives 2 bundles
                    // plus 1 ticket, saving 60, total 640.
                    int bundlePrice = Integer
                            .valueOf(price.dispriceList.get(0).price);
                    int bundleQuantity = Integer
                            .valueOf(price.dispriceList.get(0).quantity);
                    // 可享优惠的份数，不超过优惠的最大购买数
                    int disCount;
                    if (numberSelector.getQuantity() / bundleQuantity > Integer
                            .valueOf(price.dispriceList.get(0).maxbuy)) {
                        disCount = Integer
                                .valueOf(price.dispriceList.get(0).maxbuy);
                    } else {
                        disCount = numberSelector.getQuantity() / bundleQuantity;
                    }
                    int totM = numberSelector.getQuantity() - disCount
                            * bundleQuantity;
                    int bundleSaving = Integer.valueOf(price.price) * bundleQuantity
                            - bundlePrice;
                    if (totM == 0) {
                        discountText.setText("含"
                                + bundleQuantity
                                * disCount
                                + "张减"
                                + bundleSaving
                                * disCount
                                + "元");
                    } else if (playItem.separate
                            .equalsIgnoreCase("Y")) {
                        disCount = 0;
                        totM = numberSelector.getQuantity();
                        discountText.setText("多购享立减");
                    } else {
                        discountText.setText("含"
                                + bundleQuantity
                                * disCount
                                + "张减"
                                + bundleSaving
                                * disCount
                                + "元+"
                                + totM
                                + "张原价");
                    }
                    StringBuilder sb1 = new StringBuilder();
                    int total = bundlePrice * disCount + Integer.valueOf(price.price) * totM;
                    sb1.append(
                            "<Font color =#666666>总计：")
                            .append("</Font>")
                            .append("<Font color=#f97047>" + "")
                            .append("￥" + total)
                            .append("</Font>")
                            .append("<Font color=#666666>")
                            .append("("
                                    + numberSelector.getQuantity() + "张)")
                            .append("</Font>");
                    totalPriceText.setText(Html.fromHtml(sb1
                            .toString()));
                    totalPrice = total + "";
                    discountNum = disCount;
                    residualNum = totM;
                    discountId = Integer
                            .valueOf(price.dispriceList
                                    .get(0).disid);
                } else {
                    // Builds one option per matching discount. bundleCount = min(count / size, cap
                    // / size), the remaining tickets are full price, and pay = price × count −
                    // saving. With separate "Y" an option is kept only if it uses at least one
                    // bundle and leaves no full-price ticket. optionMap holds
                    // "pay,bundledTickets,fullPrice,saving,bundles,disid".
                    List<Integer> totalPayList = new ArrayList<Integer>();
                    HashMap<String, String> optionMap = new HashMap<String, String>();
                    int optionCount = 0;
                    for (int num = 0; num < disIdList.size(); num++) {
                        String dtemp = disIdList.get(num);
                        for (int j = 0; j < price.dispriceList.size(); j++) {
                            String str[] = map.get(j + "").split(",");
                            String bundleQuantity = str[1];
                            // Matches the map entry by discount id, so two discounts with the same
                            // id would each produce options for both entries.
                            if (dtemp.equalsIgnoreCase(str[4])) {
                                int bundleSaving = Integer.valueOf(str[3]);
                                int bundleCount = 0;
                                int fullPriceCount = 0;
                                int totalSaving = 0;
                                if ((numberSelector.getQuantity() / Integer
                                        .valueOf(bundleQuantity)) > (Integer
                                        .valueOf(str[0]) / Integer
                                        .valueOf(bundleQuantity))) {
                                    bundleCount = Integer.valueOf(str[0])
                                            / Integer.valueOf(bundleQuantity);
                                } else {
                                    bundleCount = numberSelector.getQuantity()
                                            / Integer.valueOf(bundleQuantity);
                                }
                                fullPriceCount = numberSelector.getQuantity()
                                        - Integer.valueOf(bundleQuantity) * bundleCount;
                                totalSaving = bundleSaving * bundleCount;
                                int totalPay = Integer
                                        .valueOf(price.price)
                                        * numberSelector.getQuantity() - totalSaving;

                                boolean canAdd = false;
                                if (playItem.separate
                                        .equalsIgnoreCase("Y")
                                        && fullPriceCount == 0 && bundleCount != 0) {
                                    canAdd = true;
                                }
                                if (canAdd
                                        || !playItem.separate
                                        .equalsIgnoreCase("Y")) {
                                    totalPayList.add(totalPay);
                                    optionMap.put(
                                            optionCount + "",
                                            totalPay
                                                    + ","
                                                    + Integer
                                                    .valueOf(bundleQuantity)
                                                    * bundleCount + "," + fullPriceCount + ","
                                                    + totalSaving + "," + bundleCount + ","
                                                    + price.dispriceList
                                                    .get(num).disid);
                                    optionCount++;
                                }
                            }
                        }
                    }

                    // After sorting, index 0 is the cheapest pay. Example: price 100, D1 2 for 180
                    // cap 4, D2 3 for 255 cap 3, count 5: D1 pays 460 and D2 pays 455, so D2 is
                    // chosen. With ties, the last matching option sets the fields.
                    if (totalPayList.size() > 0) {
                        Collections.sort(totalPayList);
                        for (int optionIndex = 0; optionIndex < optionMap.size(); optionIndex++) {
                            String str[] = optionMap.get(optionIndex + "").split(",");
                            if (totalPayList.get(0).equals(
                                    Integer.valueOf(str[0]))) {
                                if (Integer.valueOf(str[2]) == 0) {
                                    discountText.setText("含" + str[1] + "张立减"
                                            + str[3] + "元");
                                } else {
                                    discountText.setText("含" + str[1] + "张立减"
                                            + str[3] + "元+" + str[2] + "张原价");
                                }
                                discountNum = Integer.valueOf(str[4]);
                                residualNum = Integer.valueOf(str[2]);
                                discountId = Integer.valueOf(str[5]);
                            }
                        }
                    } else {
                        // No option survived, so all tickets are full price; discountId keeps its
                        // previous value.
                        discountText.setText("多购享立减");
                        discountNum = 0;
                        residualNum = numberSelector.getQuantity();
                        totalPayList.add(
                                0,
                                Integer.valueOf(price.price)
                                        * numberSelector.getQuantity());
                    }
                    // Shows either the cheapest option or the full-price total added above;
                    // totalPayList is never empty at this point.
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(
                            "<Font color =#666666>总计：")
                            .append("</Font>")
                            .append("<Font color=#f97047>" + "")
                            .append("￥" + totalPayList.get(0)).append("</Font>")
                            .append("<Font color=#666666>")
                            .append("(" + numberSelector.getQuantity() + "张)")
                            .append("</Font>");
                    totalPriceText.setText(Html.fromHtml(sb1.toString()));
                    totalPrice = totalPayList.get(0) + "";
                }
            }
        }
    }

    // 重置数量，按在线配置设置默认张数
    private void resetQuantity() {
        // The four defaults start at "1", and each is replaced by the value in the
        // "DefaultTicketCount" online config JSON. If parsing fails partway, the keys already read
        // keep their config values and the rest stay at "1".
        numberSelector.reset();
        final DramaPlayPrice price = prices.get(selectedIndex);
        String initTicketCountN = "1";
        String initTicketCountY = "1";
        String initTicketXGP = "1";
        String initTicketPTM;
        String configJson = OnlineConfigAgent.getInstance().getConfigParams(
                activity, "DefaultTicketCount");
        try {
            JSONObject config = new JSONObject(configJson);
            initTicketCountN = config.getString("gyp_period_n");
            initTicketCountY = config.getString("gyp_period_y");
            initTicketXGP = config.getString("common_period_n");
            initTicketPTM = config.getString("common_period_y");
        } catch (JSONException e) {
            e.printStackTrace();
            initTicketPTM = "1";
        }

        String defaultNum = initTicketCountN;
        // A bundle tier defaults to its bundle size, which also becomes the minimum. Public-ticket
        // tiers pick a default by isGlobalTicket from the first two keys, and other tiers from the
        // last two, all with a minimum of 1.
        if (price != null && !price.isRetail() && price.discount != null) {
            defaultNum = price.discount.quantity;
            numberSelector.setMinLimit(Integer.valueOf(defaultNum));
        } else if (price.isPublicTicket()) {
            defaultNum = playItem.isGlobalTicket() ? initTicketCountN : initTicketCountY;
            numberSelector.setMinLimit(1);
        } else {
            defaultNum = playItem.isGlobalTicket() ? initTicketXGP : initTicketPTM;
            numberSelector.setMinLimit(1);
        }
        numberSelector.setQuantity(Integer.valueOf(defaultNum));
        selectedCount = Integer.valueOf(defaultNum);
        // Recomputes the total for the default count, since this method runs on every tier change.
        updateTotal(price);
    }

    /**
     * 弹出预约提醒框
     *
     * @param position 价格选择位置
     */
    private void showReserveDialog(final int position) {
        if (reserveDialog == null) {
            reserveDialog = new ReserveDialog(
                    activity, R.layout.dialog_reserve_remark);
        }

        reserveDialog.show();
        final ImageView cancle = (ImageView) reserveDialog.findViewById(R.id.cancle);
        final TextView title = (TextView) reserveDialog.findViewById(R.id.title);
        final TextView time = (TextView) reserveDialog.findViewById(R.id.time);
        final TextView price = (TextView) reserveDialog.findViewById(R.id.price);
        final ClearEditText phone = (ClearEditText) reserveDialog
                .findViewById(R.id.phone_num);
        final SelectNumberView selectCount = (SelectNumberView) reserveDialog.findViewById(R.id.select_number_);
        final TextView summit = (TextView) reserveDialog.findViewById(R.id.submit);
        selectCount.setColor();
        selectCount.reset();
        phone.setText(UserSession.getMobile());
        title.setText(playItem.dramaname);
        if (StringUtil.isNotEmpty(playItem.name)) {
            time.setText(playItem.name);
        } else {
            time.setText(DateFormatUtil.format(playItem.getPlayTime(),
                    "yyyy-MM-dd")
                    + " "
                    + DateUtil.getCnWeek(playItem
                    .getPlayTime())
                    + " "
                    + DateFormatUtil.format(playItem.getPlayTime(),
                    "HH:mm"));
        }

        // The price shown is the bundle price for non-retail bundle tiers and the tier price
        // otherwise; the quantity set here is then overridden to 1, with a minimum of 1.
        final DramaPlayPrice tempCitem = prices.get(position);
        String weiPrice = "";
        if (!tempCitem.isRetail() && tempCitem.discount != null) {
            weiPrice = tempCitem.discount.price;
            int count = Integer.valueOf(tempCitem.discount.quantity);
            selectCount.setQuantity(count);
        } else {
            weiPrice = tempCitem.price;
            selectCount.setQuantity(1);
        }

        selectCount.setQuantity(1);
        selectCount.setMinLimit(1);
        price.setText(weiPrice + "元");
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reserveDialog.dismiss();
            }
        });

        final String price1 = weiPrice;
        summit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check shows its toast and returns without a request; otherwise the
                // request carries the tier's price id, count, price, trimmed phone and remark, and
                // Double.valueOf throws on a non-numeric price.
                if (!isValidPhone(phone.getText().toString().trim())) {
                    return;
                }

                DramaApi.sellOutRegister(
                        Long.valueOf(prices.get(position).itemPriceid), Long.valueOf(selectCount.getQuantity()),
                        Double.valueOf(price1), phone.getText().toString()
                                .trim(), prices.get(position).remark, TicketSelectFragment.this);
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("title", drama.dramaname);
                trackEvent(activity, "PlayItemList_WantBookCommit",
                        maps);
            }
        });

        final DramaPlayPrice tempItem = prices.get(position);
        // The try stops non-numeric maxbuy or quantity values from breaking the dialog; the final
        // cap is 6, matching the toast below.
        try {
            if (!tempItem.isRetail() && tempItem.discount != null) {
                int quantity = Integer.valueOf(tempItem.discount.maxbuy);
                int tempMax = Integer.valueOf(tempItem.discount.quantity) * quantity;
                selectCount.setMaxLimit(tempMax);
            } else {
                int maxLimit = 0;
                maxLimit = Integer.valueOf(tempItem.maxbuy);
                selectCount.setMaxLimit(maxLimit);
            }

            selectCount.setMaxLimit(6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        selectCount.setSelectCallback(new SelectNumberView.ISelectCallback() {

            @Override
            public void onResult(int num) {
                // Stores the count, but submit reads selectCount.getQuantity() directly.
                reserveCount = num;
            }

            @Override
            public void onMaxQuantity() {
                if (!prices.get(position).isRetail()
                        && prices.get(position).discount != null) {
                    int quantity = Integer
                            .valueOf(prices.get(position).discount.maxbuy);
                    int tempMax = quantity
                            * Integer.valueOf(prices.get(position).discount.quantity);
                } else {
                    Integer.valueOf(prices.get(position).maxbuy);
                }
                AppToast.ShowToast("最多只能选择6张哦！");
            }
        });

        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("title", drama.dramaname);
        // Logged on each opening of the dialog, before the user acts.
        trackEvent(activity, "PlayItemList_WantBookWakeUp", maps);

        selectCount.setIPlusMiunsOnClickListener(new SelectNumberView.IPlusMiunsOnClickListener() {
            @Override
            public void onPlus() {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("title", drama.dramaname);
                trackEvent(activity, "PlayItemList_WantBookNumber_Plus",
                        maps);
            }

            @Override
            public void onMinus() {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("title", drama.dramaname);
                trackEvent(activity, "PlayItemList_WantBookNumber_Minus",
                        maps);
            }
        });
    }

    /**
     * Checks emptiness before format, so each failure shows its own toast.
     */
    private boolean isValidPhone(String phone) {
        if (StringUtil.isEmpty(phone)) {
            AppToast.ShowToast("请输入手机号码！");
            return false;
        } else if (!StringUtil.isMobileNumber(phone)) {
            AppToast.ShowToast("请输入正确的手机号码！");
            return false;
        }
        return true;
    }

    @Override
    public void onSellOutStart() {
        // Shown when the registration request starts; both outcomes below dismiss it.
        showLoadingDialog("努力加载中...");
    }

    @Override
    public void onSuccess(String msg) {
        dismissLoadingDialog();
        AppToast.ShowToast(msg);
        // The reserve dialog closes only on success; on error it stays open so the user can
        // resubmit.
        reserveDialog.dismiss();
    }

    @Override
    public void onError(String message) {
        dismissLoadingDialog();
        AppToast.ShowToast(message);
    }

    /**
     * The Next button is clickable only when selectedIndex is not -1, which keeps
     * prices.get(selectedIndex) below in range. A user who is not logged in goes to login with
     * request code 1000 and checkout stops there.
     */
    private void onNextClicked() {
        if (playItem == null || numberSelector.getQuantity() <= 0) {
            AppToast.ShowToast("请先选票哦！");
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, UserLoginActivity.class);
            startActivityForResult(intent, 1000);
            activity.overridePendingTransition(R.anim.push_top_in, 0);
            return;
        }

        // Public-ticket tiers with a notice text must be confirmed first; cancel closes the dialog
        // without proceeding.
        if (prices.get(selectedIndex).isPublicTicket() && StringUtil.isNotEmpty(playItem.gypMsg)) {
            new AlertDialog.Builder(activity).setTitle("购票须知")
                    .setMessage(playItem.gypMsg)
                    .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openConfirmOrder();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        } else {
            openConfirmOrder();
        }
    }

    /**
     * The analytics value joins the drama name, whether openSeat is "1" and the total with "&".
     * The discount and full-price counts go only for tiers with discounts; discount_id is always
     * sent and may be 0 or left over from an earlier tier.
     */
    private void openConfirmOrder() {
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put(
                "NextStepButtonClick",
                drama.dramaname
                        + "&"
                        + (drama.openSeat.equalsIgnoreCase("1") ? "选座"
                        : "非选座") + "&" + totalPrice);
        trackEvent(activity, "PlayItemList_NextStepButtonClick", maps);

        Intent in = new Intent(activity, ConfirmOrderActivity.class);
        in.putExtra("dramaplayitem", playItem);
        in.putExtra("prices", prices.get(selectedIndex));
        in.putExtra("ticketnumber", numberSelector.getQuantity());
        in.putExtra("PUBLICTICKET", prices.get(selectedIndex).isPublicTicket());
        in.putExtra("drama", drama);
        in.putExtra("crmmsg", playItem.crmMsg);
        in.putExtra("gypmsg", playItem.gypMsg);
        if (StringUtil.isNotEmpty(playItem.remarks)) {
            in.putExtra("remarks", playItem.remarks);
        }
        in.putExtra("total_price_y", totalPrice);
        if (prices.get(selectedIndex).discount != null
                || (prices.get(selectedIndex).dispriceList != null
                && prices.get(selectedIndex).dispriceList.size() > 0)) {
            in.putExtra("dis_num", discountNum);
            in.putExtra("residual_num", residualNum);
        }
        in.putExtra("discount_id", discountId);
        startActivity(in);
    }
}
