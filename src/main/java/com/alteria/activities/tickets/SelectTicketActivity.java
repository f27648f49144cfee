/*
 * Drives ticket selection for one drama: load the drama, then the theatres that book it, then the
 * play rounds for the current theatre, then either open seat-area selection for a seat-map round
 * or load that round's price detail. Prices from every area are merged, filtered, grouped and
 * sorted, and the first bookable one is preselected; the quantity picker and total text then
 * follow selectedPriceIndex. Every DramaApi and DramaApi2 callback lands on this activity, so
 * fields such as prices, selectedPlayItem and theatres are rewritten in the order responses
 * arrive. Ordering requires login; reservable prices open a phone-number dialog instead.
 */
package com.alteria.activities.tickets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.pay.ConfirmOrderActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.layout.SelectNumberView;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayArea;
import com.alteria.model.DramaPlayDetail;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.Theatre;
import com.alteria.views.ClearEditText;
import com.alteria.views.ReserveDialog;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.OnlineConfigLog;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.PlayRoundAdapter;
import unnamed.TheatreSelectAdapter;
import unnamed.PriceAdapter;
import unnamed.PlayItemList;
import unnamed.PlayItemListFragment;
import unnamed.DramaApi;
import unnamed.DramaApi2;
import unnamed.UserSession;
import unnamed.DateFormatUtil;
import unnamed.StringUtil;

/**
 * 整个界面的逻辑很复杂，所以修改起来要注意各种影响
 * <p/>
 * 第一步获取到场次列表，点击场次，如果场次不需要选座则获取该场次的价格详情，
 * 如果场次需要选座，则跳转到选择座位界面
 */
public class SelectTicketActivity extends SlidingClosableActivity implements DramaApi.DramaDetailCallback,
        DramaApi.DramaPlayDetailCallback, DramaApi.BookingTheatreCallback, DramaApi.SellOutCallback,
        DramaApi2.DramaPlayCallback, View.OnClickListener {


    /**
     * Only logs the JSON pushed by the online config agent; it is registered in onCreate and
     * removed again in onDestroy.
     */
    UmengOnlineConfigureListener onlineConfigListener = new UmengOnlineConfigureListener() {

        @Override
        public void onDataReceived(JSONObject data) {
            OnlineConfigLog.d("OnlineConfig", "json=" + data);
        }

    };



    /**
     * Set by onSuccess(Drama); stays null when the drama load fails, yet the chain still moves on
     * to the theatres.
     */
    private Drama                drama;
    /**
     * Set only by the price-detail success callback; goToConfirmOrder and submitOrder read it
     * without a null check.
     */
    private DramaPlayDetail      dramaDetail;
    /**
     * Assigned only when a detail response carries non-empty remarks, so it keeps the last
     * non-empty value across rounds.
     */
    private String               remarks;
    private String               totalPrice;
    /**
     * These order values are only forwarded as extras in goToConfirmOrder.
     */
    private int                  discountId;
    private int                  discountNumber;
    private int                  residualNumber;

    private PinkActionBar        actionBar;

    private GridView             dateGrid;

    private SelectNumberView     numberView;
    private TextView             totalPriceText;
    private LinearLayout         orderLayout;
    private LinearLayout         priceLayout;
    private GridView             priceGrid;
    private View                 remarkLayout;
    private TextView             remarkText;
    private View                 remarkDetailLayout;
    private TextView             remarkDetailText;

    private View                 theatreLayout;
    private GridView             theatreGrid;
    private Button               nextButton;
    private String               dramaId;
    private String               theatreId;
    private CommonLoadView       loadView;

    /**
     * Backs dateAdapter and is refilled in place with clear and addAll, so the adapter keeps
     * seeing the same list instance.
     */
    private List<DramaPlayItem>  playItems    = new ArrayList<DramaPlayItem>();

    /**
     * The last full round response, forwarded whole to SelectAreaActivity as "allplayitem".
     */
    private PlayItemList         playItemList;

    private PlayRoundAdapter     dateAdapter;
    private PriceAdapter         priceAdapter ;

    private TheatreSelectAdapter theatreAdapter;

    /**
     * Index into prices in display order after sortPrices; set to -1 by a detail load that finds
     * no bookable price.
     */
    private int                  selectedPriceIndex    = 0;

    private DramaPlayItem        selectedPlayItem;
    /**
     * Backs priceAdapter, and its order is the grid order, so a grid position is used directly as
     * an index here.
     */
    private List<DramaPlayPrice> prices       = new ArrayList<DramaPlayPrice>();
    /**
     * Backs theatreAdapter; whether it is empty decides how far back the retry listener restarts
     * the load chain.
     */
    private List<Theatre>        theatres     = new ArrayList<Theatre>();

    private String               crmFlag;

    /**
     * The initial total in updateSelectedPrice is computed with this quantity.
     */
    private int                  defaultQuantity       = 1;
    /**
     * Written by the reserve dialog's picker; the reserve submit reads the picker directly
     * instead.
     */
    private int                  selectedQuantity      = defaultQuantity;



    /**
     * Created once on first use and reused; its child views are looked up again on every show.
     */
    private ReserveDialog        reserveDialog;
    private ReserveDialog        orderDialog;

    /**
     * Shared with priceAdapter, which is handed back to it in initViews, so both refer to each
     * other.
     */
    private PlayItemListFragment.PriceSelectHolder selectionState        = new PlayItemListFragment.PriceSelectHolder();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshes online config, turns on its debug mode and attaches the logging listener.
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);// 更新配置
        OnlineConfigAgent.getInstance().setDebugMode(true);
        OnlineConfigAgent.getInstance().setOnlineConfigListener(onlineConfigListener);
        dramaId = getIntent().getStringExtra("dramaid");
        // Only a starting value: onSuccess(List<Theatre>) overwrites it with the first theatre
        // returned.
        theatreId = getIntent().getStringExtra("theatreid");
        // Views must exist before the first request, because every callback in the chain writes to
        // them.
        initViews();
        // First step of the chain drama → theatres → play rounds → price detail.
        DramaApi.loadDramaDetail(dramaId, this);
        doUmengCustomEvent("Drama_ChangCiView");
    }

    /**
     * Binds grids to adapters and installs click handlers. Each grid stores its last selected
     * child in its own tag so the next click can clear that highlight first.
     */
    private void initViews() {
        hideActionBar();
        priceGrid = (GridView) findViewById(R.id.gv_select_price);
        dateGrid = (GridView) findViewById(R.id.gv_select_date);
        dateAdapter = new PlayRoundAdapter(playItems, getApplicationContext());
        theatreAdapter = new TheatreSelectAdapter(theatres, getApplicationContext());
        theatreLayout = findViewById(R.id.ll_select_theater);
        theatreGrid = (GridView) findViewById(R.id.gv_select_theater);
        theatreGrid.setAdapter(theatreAdapter);
        dateGrid.setAdapter(dateAdapter);
        // Switching theatre moves the highlight and reloads the play rounds for the new theatreId;
        // the round callback then auto-selects the first round again.
        theatreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This grid's tag holds the whole item view, so tv_date is looked up inside it;
                // the date grid stores tv_date itself.
                Object tag = parent.getTag();
                if (tag != null && tag instanceof View) {
                    ((View) tag).findViewById(R.id.tv_date).setSelected(false);
                }
                view.findViewById(R.id.tv_date).setSelected(true);
                parent.setTag(view);
                theatreAdapter.setSelectedPosition(position);
                theatreId = theatres.get(position).theatreid;
                DramaApi2.getDramaPlayItemList(dramaId, theatreId, "1", SelectTicketActivity.this);
            }
        });


        ///////// 选择之后弹出选座界面 ////////////
        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = parent.getTag();
                if (tag != null && tag instanceof View) {
                    ((View) tag).setSelected(false);
                }
                view.findViewById(R.id.tv_date).setSelected(true);
                parent.setTag(view.findViewById(R.id.tv_date));
                dateAdapter.setSelectedPosition(position);
                selectedPlayItem = playItems.get(position);
                crmFlag = selectedPlayItem.crmFlag;
                if (selectedPlayItem.isSelectSeat()) {
                    priceLayout.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setClass(SelectTicketActivity.this, SelectAreaActivity.class);
                    intent.putExtra("playitem", selectedPlayItem);
                    intent.putExtra("allplayitem", playItemList);
                    // The crm and gyp messages are attached only once a price detail has loaded.
                    if (dramaDetail != null) {
                        intent.putExtra("crmmsg", dramaDetail.crmMsg);
                        intent.putExtra("gypmsg", dramaDetail.gypMsg);
                    }
                    if (StringUtil.isNotEmpty(remarks)) {
                        intent.putExtra("remarks", remarks);
                    }
                    startActivity(intent);
                } else {
                    DramaApi.loadDramaPlayDetail(selectedPlayItem.dpid, SelectTicketActivity.this);
                }
            }
        });

        // 选择价格
        priceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The remark line below the grid follows the tapped price even when that price
                // cannot be bought.
                if (StringUtil.isNotEmpty(prices.get(position).remark)) {
                    remarkDetailLayout.setVisibility(View.VISIBLE);
                    remarkDetailText.setText(prices.get(position).remark);
                } else {
                    remarkDetailLayout.setVisibility(View.GONE);
                }

                // Reservable is checked before bookable, so a reservable price opens login or the
                // reserve dialog rather than the sold-out toast.
                if (prices.get(position).isReserve()) {
                    if (!UserSession.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(SelectTicketActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                    } else {
                        showReserveDialog(position);
                    }
                } else if (!prices.get(position).isBook()) {
                    AppToast.ShowToast("当前票已售罄");
                } else {
                    // Clears the three highlighted parts of the previously tagged item before
                    // highlighting the tapped one.
                    Object tag = parent.getTag();
                    if (tag != null && tag instanceof View) {
                        View priceTextView = ((View) tag).findViewById(R.id.tv_price);
                        View tvTextView = ((View) tag).findViewById(R.id.tv);
                        View priceRl = ((View) tag).findViewById(R.id.price_rl);
                        priceTextView.setSelected(false);
                        tvTextView.setSelected(false);
                        priceRl.setSelected(false);
                    }
                    View priceTextView = view.findViewById(R.id.tv_price);
                    View tvTextView = view.findViewById(R.id.tv);
                    View priceRl = view.findViewById(R.id.price_rl);
                    priceTextView.setSelected(true);
                    tvTextView.setSelected(true);
                    priceRl.setSelected(true);

                    parent.setTag(view);

                    // A changed price resets the picker and total text; updateSelectedPrice then
                    // resets the picker to 1 for any price, including a re-tap of the same one.
                    if (selectedPriceIndex != position) {
                        // 如果价格变了，则需要把张数也恢复原
                        selectedPriceIndex = position;
                        numberView.reset();
                        totalPriceText.setText("");
                    }
                    updateSelectedPrice();
                }
            }
        });

        actionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
        actionBar.setTitle(R.string.select_round);
        // The left action-bar key closes the screen.
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        
        actionBar.setRightKeyVisible(View.GONE);

        numberView = (SelectNumberView) findViewById(R.id.select_number_view);
        totalPriceText = (TextView) findViewById(R.id.tv_result);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        priceLayout = (LinearLayout) findViewById(R.id.ll_price);
        orderLayout = (LinearLayout) findViewById(R.id.ll_order);
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        remarkLayout = findViewById(R.id.rl_remark);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        remarkDetailLayout = findViewById(R.id.rl_remark_);
        remarkDetailText = (TextView) findViewById(R.id.tv_remark_);

        // Recomputes the total whenever the quantity changes, using the discount price when a
        // discount exists. Price strings must parse as ints: price "180" at quantity 3 shows
        // "540元".
        numberView.setSelectCallback(new SelectNumberView.ISelectCallback() {
            @Override
            public void onResult(int quantity) {
                if (selectedPriceIndex > prices.size()) {
                    selectedPriceIndex = 0;
                }
                if (prices.get(selectedPriceIndex).discount == null) {
                    // 如果不是折扣票
                    int price = Integer.valueOf(prices.get(selectedPriceIndex).price);
                    totalPriceText.setText(price * quantity + "元");
                } else {
                    int price = Integer.valueOf(prices.get(selectedPriceIndex).discount.price);
                    totalPriceText.setText(price * quantity + "元");
                }
            }

            // The limit in the toast comes from discount.maxbuy when a discount exists, otherwise
            // from the price's own maxbuy, matching updateSelectedPrice.
            @Override
            public void onMaxQuantity() {
                AppToast.ShowToast("最多只能选择" + (prices.get(selectedPriceIndex).discount != null ? Integer
                                .valueOf(prices.get(selectedPriceIndex).discount.maxbuy) : Integer
                                .valueOf(prices.get(selectedPriceIndex).maxbuy)) + "张哦！");
            }
        });

        // Panels stay hidden until a price detail loads.
        setOrderPanelVisible(false);
        priceAdapter = new PriceAdapter(this, prices, selectionState);
        selectionState.setAdapter(priceAdapter);
        priceGrid.setAdapter(priceAdapter);
        // Retry: once theatres are known, only the rounds for the current theatreId are reloaded;
        // otherwise the whole chain restarts from the drama detail.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                if (theatres.size() > 0) {
                    DramaApi2.getDramaPlayItemList(dramaId, theatreId, "1", SelectTicketActivity.this);
                } else {
                    DramaApi.loadDramaDetail(dramaId, SelectTicketActivity.this);
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_select_ticket;
    }

    /**
     * The reserve dialog reattaches its listeners on every show, so they always capture the
     * position of the price just tapped.
     */
    private void showReserveDialog(final int position) {
        if (reserveDialog == null) {
            reserveDialog = new ReserveDialog(this, R.layout.dialog_reserve_remark);
        }
        reserveDialog.show();


        ImageView cancelView = (ImageView) reserveDialog.findViewById(R.id.cancle);
        TextView titleView = (TextView) reserveDialog.findViewById(R.id.title);
        TextView timeView = (TextView) reserveDialog.findViewById(R.id.time);
        TextView priceView = (TextView) reserveDialog.findViewById(R.id.price);
        final ClearEditText phoneInput = (ClearEditText) reserveDialog.findViewById(R.id.phone_num);
        final SelectNumberView reserveNumberView = (SelectNumberView) reserveDialog
                .findViewById(R.id.select_number_);
        TextView submitView = (TextView) reserveDialog.findViewById(R.id.submit);

        reserveNumberView.setColor();
        reserveNumberView.reset();
        titleView.setText(selectedPlayItem.dramaname);
        // Uses the round name when present, otherwise builds "yyyy-MM-dd", the Chinese weekday and
        // "HH:mm" from the play time.
        if (StringUtil.isNotEmpty(selectedPlayItem.name))
            timeView.setText(selectedPlayItem.name);
        else {
            timeView.setText(DateFormatUtil.formatDateWithPattern(selectedPlayItem.getPlayTime(), "yyyy-MM-dd")
                    + " "
                    + DateUtil.getCnWeek(selectedPlayItem.getPlayTime())
                    + " "
                    + DateFormatUtil.formatDateWithPattern(selectedPlayItem.getPlayTime(), "HH:mm"));
        }
        // Retail prices and prices without a discount list show the base price at quantity 1.
        // Otherwise the first discount entry supplies both values: an entry with price "300" and
        // quantity "2" shows "300元" with the picker at 2.
        final String finalPrice;
        if (prices.get(position).isRetail() || prices.get(position).dispriceList == null
                || prices.get(position).dispriceList.size() <= 0) {
            finalPrice = prices.get(position).price;
            reserveNumberView.setQuantity(1);
        } else {
            finalPrice = prices.get(position).dispriceList.get(0).price;
            reserveNumberView.setQuantity(Integer.valueOf(prices.get(position).dispriceList.get(0).quantity));
        }
        priceView.setText(finalPrice + "元");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reserveDialog.dismiss();
            }
        });
        // Submits only when the phone number passes validation; the result comes back through
        // onSellOutStart, onSuccess(String) and onError.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isPhoneNumberValid(phoneInput.getText().toString().trim())) {
                    DramaApi.sellOutRegister(
                            Long.valueOf(prices.get(position).itemPriceid),
                            Long.valueOf(reserveNumberView.getQuantity()),
                            Double.valueOf(finalPrice), phoneInput.getText()
                                    .toString().trim(),
                            prices.get(position).remark, SelectTicketActivity.this);
                }
            }
        });
        // If maxbuy fails to parse, the stack trace is printed and setMaxLimit is skipped, so the
        // dialog still shows.
        final int limit;
        try {
            limit = prices.get(position).discount != null ? Integer.valueOf(prices.get(position).discount.maxbuy)
                    : Integer.valueOf(prices.get(position).maxbuy);
            reserveNumberView.setMaxLimit(limit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This picker's callback only records the quantity and never changes the main total text.
        reserveNumberView.setSelectCallback(new SelectNumberView.ISelectCallback() {
            @Override
            public void onResult(int quantity) {
                selectedQuantity = quantity;
            }

            @Override
            public void onMaxQuantity() {
                AppToast.ShowToast("最多只能选择"
                        + (prices.get(position).discount != null ? Integer.valueOf(prices
                        .get(position).discount.maxbuy) : Integer.valueOf(prices.get(position).maxbuy)) + "张哦！");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate.
        OnlineConfigAgent.getInstance().removeOnlineConfigListener();
    }

    @Override
    public void onClick(View v) {
        // Both next ids go to submitOrder; cancle dismisses orderDialog.
        switch (v.getId()) {
            case R.id.btn_next:
                submitOrder();
                break;
            case R.id.next:
                submitOrder();
                break;
            case R.id.cancle:
                orderDialog.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Passes the selected round, the selected price object and the picker quantity to the confirm
     * screen. dramaDetail is assumed loaded: the next button is made visible only by a successful
     * price-detail load.
     */
    private void goToConfirmOrder() {
        Intent intent = new Intent(SelectTicketActivity.this, ConfirmOrderActivity.class);
        intent.putExtra("dramaplayitem", selectedPlayItem);
        intent.putExtra("prices", prices.get(selectedPriceIndex));
        intent.putExtra("ticketnumber", numberView.getQuantity());
        if (prices.get(selectedPriceIndex).discount != null) {

        }
        intent.putExtra("PUBLICTICKET", prices.get(selectedPriceIndex).isPublicTicket());

        intent.putExtra("drama", drama);
        intent.putExtra("crmmsg", dramaDetail.crmMsg);
        intent.putExtra("gypmsg", dramaDetail.gypMsg);
        if (StringUtil.isNotEmpty(remarks)) {
            intent.putExtra("remarks", remarks);
        }
        totalPrice = Integer.valueOf(prices.get(selectedPriceIndex).discount == null ? prices.get(selectedPriceIndex).price
                : prices.get(selectedPriceIndex).discount.price) * numberView.getQuantity() + "";
        intent.putExtra("total_price_y", totalPrice);
        // The counts are sent only for retail prices that also carry a discount list.
        if (prices.get(selectedPriceIndex).dispriceList != null
                && prices.get(selectedPriceIndex).dispriceList.size() > 0
                && prices.get(selectedPriceIndex).isRetail()) {
            intent.putExtra("dis_num", discountNumber);
            intent.putExtra("residual_num", residualNumber);
        }
        intent.putExtra("discount_id", discountId);

        startActivity(intent);
        // Closed after the next screen starts, if it exists.
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
    }

    private void submitOrder() {
        // A round must be chosen and the quantity must be positive before anything else is
        // checked.
        if (selectedPlayItem == null || numberView.getQuantity() <= 0) {
            AppToast.ShowToast("请先选票哦！");
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            // onActivityResult takes no action for request 1000, so the user taps next again after
            // logging in.
            startActivityForResult(new Intent(SelectTicketActivity.this, UserLoginActivity.class), 1000);
            overridePendingTransition(R.anim.push_top_in, 0);
            return;

        }

            // Public-ticket prices with a gyp message first show a notice; only the confirm button
            // continues, and cancel just closes it.
            if (prices.get(selectedPriceIndex).isPublicTicket() && StringUtil.isNotEmpty(dramaDetail.gypMsg)) {
                new AlertDialog.Builder(this).setTitle("购票须知").setMessage(dramaDetail.gypMsg)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                goToConfirmOrder();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        }).show();
            } else {
                goToConfirmOrder();
            }


    }

    @Override
    public void onSuccess(PlayItemList playItemList) {
        loadView.loadSuccess();
        this.playItemList = playItemList;
        playItems.clear();
        if (playItemList.getItems() != null && playItemList.getItems().size() > 0) {
            playItems.addAll(playItemList.getItems());
            // The first round is highlighted in the adapter only; the grid tag stays unset until a
            // round is tapped.
            dateAdapter.setSelectedPosition(0);
            dateAdapter.notifyDataSetChanged();
            if (playItems.size() > 0) {
                selectedPlayItem = playItems.get(0);
                crmFlag = selectedPlayItem.crmFlag;

                if (!selectedPlayItem.isSelectSeat()) {
                    DramaApi.loadDramaPlayDetail(selectedPlayItem.dpid, this);
                } else {
                    setOrderPanelVisible(false);
                }
            }
        } else {
            dateAdapter.notifyDataSetChanged();
            selectedPlayItem = null;
            setOrderPanelVisible(false);
        }
    }

    @Override
    public void onFail() {
        loadView.loadFail();
    }

    /**
     * Price grid, order row and next button are always shown or hidden together.
     */
    private void setOrderPanelVisible(boolean visible) {
        if (visible) {
            priceLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDramaDetailStart() {

    }

    @Override
    public void onLoadDramadetailStart() {
        showLoadingDialog("加载中...");
    }

    @Override
    public void onSuccess(Drama drama) {
        this.drama = drama;
        DramaApi.loadBookingTheatres(dramaId, this);
    }

    @Override
    public void onDramaDetailError() {
        // The theatres are still requested after a drama failure, so the rest of the screen can
        // load while the retry view reports the failure.
        DramaApi.loadBookingTheatres(dramaId, this);
        loadView.loadFail();
    }

    @Override
    public void onLoadDramaDetailSuccess(
            DramaPlayDetail data) {
        dismissLoadingDialog();
        prices.clear();
        dramaDetail = data;

        priceAdapter.setShowRemark(false);
        for (DramaPlayArea area : data.theatreSeatAreaList) {
            List<DramaPlayPrice> tempPrices = area.theatreSeatPriceList;
            prices.addAll(tempPrices);
            for (DramaPlayPrice dramaPlayPrice : tempPrices) {
            }
        }
        // Area names on price cells appear only when the round has more than one seat area.
        if (data.theatreSeatAreaList.size() > 1) {
            priceAdapter.setShowArea(true);
        } else {
            priceAdapter.setShowArea(false);
        }

        removeUnsellablePrices();
        // 排序
        sortPrices();
        selectedPriceIndex = findFirstBookablePrice(prices);

        // With nothing bookable, the picker is disabled and next is grayed and unclickable, but
        // the panel is still shown below.
        if (selectedPriceIndex == -1) {
            numberView.setDisable();
            nextButton.setBackgroundColor(getResources().getColor(R.color.gray_color));
            nextButton.setClickable(false);

            totalPriceText.setText("");
            priceAdapter.notifyDataSetChanged();
        } else {
            // Resets the button look and click state a previous round may have grayed out.
            nextButton.setBackgroundResource(R.drawable.pink_bg_selector);
            nextButton.setClickable(true);

            updateSelectedPrice();
            priceAdapter.selectPosition(selectedPriceIndex);
            priceAdapter.notifyDataSetChanged();
        }
        // An empty remark hides the row but leaves the remarks field unchanged.
        if (StringUtil.isNotEmpty(data.remarks)) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkText.setText(data.remarks);
            remarks = data.remarks;
        } else {
            remarkLayout.setVisibility(View.GONE);
            remarkText.setText("");
        }

        // Shown even when every price is unbookable, so sold-out prices remain visible.
        setOrderPanelVisible(true);
    }

    @Override
    public void onLoadDramaDetailFailed(String msg) {
        dismissLoadingDialog();
        AppToast.ShowToast(msg);
        priceAdapter.setShowRemark(true);
        numberView.setDisable();
        nextButton.setBackgroundColor(getResources().getColor(R.color.gray_color));
        nextButton.setClickable(false);

        totalPriceText.setText("");
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * 对价格进行排序，先场馆价，再折扣，然后预约，最后售罄
     */
    private void sortPrices() {
        // Reservable prices go to one bucket and non-bookable ones to another first. The rest are
        // split by having a discount list and by the retail flag, and public-ticket prices are
        // also gathered on their own.
        List<DramaPlayPrice> normalPrices = new ArrayList<DramaPlayPrice>();    // 普通票，即场馆价格票
        List<DramaPlayPrice> discountPrices = new ArrayList<DramaPlayPrice>();  // 优惠票,比如学生票，老人票等
        List<DramaPlayPrice> reservePrices = new ArrayList<DramaPlayPrice>();    // 预约票
        List<DramaPlayPrice> bookPrices = new ArrayList<DramaPlayPrice>();      // 售罄票
        List<DramaPlayPrice> gypPrices = new ArrayList<DramaPlayPrice>() ;   // 共用票
        List<DramaPlayPrice> dynamicPrices = new ArrayList<DramaPlayPrice>();  // 动态票
        for (DramaPlayPrice price : prices) {
            if (price.isReserve()) {
                reservePrices.add(price);
                continue;
            }
            if (!price.isBook()) {
                bookPrices.add(price);
                continue;
            }
            if (price.isPublicTicket()) {
                gypPrices.add(price) ;
                continue;
            }
            if (price.dispriceList != null && price.dispriceList.size() != 0) {
                if (price.isRetail()) {
                    dynamicPrices.add(price);
                } else {
                    discountPrices.add(price);
                }
            } else {
                normalPrices.add(price);
            }
        }
        // Each bucket uses DramaPlayPrice's natural ordering. The buckets are then joined as
        // normal, dynamic, public, discount, reserve, non-bookable, so non-bookable prices always
        // come last.
        Collections.sort(normalPrices);
        Collections.sort(discountPrices);
        Collections.sort(reservePrices);
        Collections.sort(bookPrices);
        Collections.sort(gypPrices);
        Collections.sort(dynamicPrices);
        prices.clear();
        prices.addAll(normalPrices);
        prices.addAll(dynamicPrices);
        prices.addAll(gypPrices);
        prices.addAll(discountPrices);
        prices.addAll(reservePrices);
        prices.addAll(bookPrices);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                switch (resultCode) {
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 当选择的价格发生变化时调用，比如切换价格，或切换场次，或更新价格
     */
    private void updateSelectedPrice() {
        // Run whenever selectedPriceIndex changes; it needs a valid index, never -1. The picker
        // restarts at 1, the total is unit price × defaultQuantity (discount price "80" shows
        // "80元"), and the max limit comes from discount.maxbuy when a discount exists, else from
        // maxbuy.
        numberView.reset();
        numberView.setQuantity(1);

        if (prices.get(selectedPriceIndex).discount == null) {
            int price = Integer.valueOf(prices.get(selectedPriceIndex).price);
            totalPriceText.setText(price * defaultQuantity + "元");
        } else {
            int price = Integer.valueOf(prices.get(selectedPriceIndex).discount.price);
            totalPriceText.setText(price * defaultQuantity + "元");
        }

        int limit = prices.get(selectedPriceIndex).discount != null ? Integer
                .valueOf(prices.get(selectedPriceIndex).discount.maxbuy) : Integer
                .valueOf(prices.get(selectedPriceIndex).maxbuy);
        numberView.setMaxLimit(limit);
    }

    /**
     * Returns the first index whose price is bookable, or -1 when none is bookable or the list is
     * empty.
     */
    private int findFirstBookablePrice(List<DramaPlayPrice> prices) {
        for (int i = 0; i < prices.size(); i++) {
            if (prices.get(i).isBook()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 删除掉不可售的票
     */
    private void removeUnsellablePrices() {
        // Keeps a price only if it is retail or has a discount object. Removal goes through the
        // iterator so the list can shrink while it is walked.
        Iterator<DramaPlayPrice> iter = prices.iterator();
        while (iter.hasNext()) {
            DramaPlayPrice price = iter.next();
            if (!price.isRetail() && price.discount == null) {
                iter.remove();
            }
        }

    }

    @Override
    public void onTheatreStart() {
    }

    @Override
    public void onSuccess(List<Theatre> theatres) {
        if (!theatres.isEmpty()) {
            theatreId = theatres.get(0).theatreid;
        }
        this.theatres.addAll(theatres);
        if (this.theatres.size() > 1) {
            theatreAdapter.setSelectedPosition(0);
            theatreAdapter.notifyDataSetChanged();
        } else {
            theatreLayout.setVisibility(View.GONE);
        }
        DramaApi2.getDramaPlayItemList(dramaId, theatreId, "1", this);
    }

    @Override
    public void onTheatreError() {
        loadView.loadFail();
    }

    @Override
    public void onSellOutStart() {
        showLoadingDialog("努力加载中...");
    }

    @Override
    public void onSuccess(String message) {
        dismissLoadingDialog();
        AppToast.ShowToast(message);
        reserveDialog.dismiss();
    }

    @Override
    public void onError(String msg) {
        dismissLoadingDialog();
        AppToast.ShowToast(msg);
    }

    /**
     * An empty number and a malformed one get different toasts; true is returned only when
     * StringUtil accepts the number as a phone number.
     */
    private boolean isPhoneNumberValid(String str) {
        String message = "";
        if (StringUtil.isEmpty(str)) {
            message = "请输入手机号码！";
        } else if (!StringUtil.isPhoneNumber(str)) {
            message = "请输入正确的手机号码！";
        } else {
            return true;
        }
        AppToast.ShowToast(message);
        return false;
    }

}
