/*
 * Shows one theatre area's seat map, a legend of its prices and a running order total, then sends
 * the chosen seats to the order confirmation screen. Prices passed in through newInstance or
 * refreshData are filtered, ordered and given colours first. loadSeats asks DramaApi2 for the seat
 * layout, and onSuccess turns its seat prices into Price entries before drawSeats builds a new
 * SeatView. Each selection change rebuilds the selected-seat list and works out the cheapest total
 * across retail and package discounts, keeping the winning discount in selectedDiscount. Drags
 * reported by HVScrollView are passed on to the seat scroll views and to a small overview, the
 * SeatScaleView, whose showing and hiding messageHandler times.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.platform.ScreenUtil;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.StrUtil;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.pay.ConfirmOrderActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayDetail;
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.DramaTheatreArea;
import com.alteria.model.Price;
import com.alteria.model.SeatInfo;
import com.alteria.model.SeatPrice;
import com.alteria.views.HVScrollView;
import com.alteria.views.MyHorizontalScrollView;
import com.alteria.views.MyScrollView;
import com.alteria.views.RectSeatTypeView;
import com.alteria.views.RowView;
import com.alteria.views.SeatScaleView;
import com.alteria.views.SeatView;
import com.alteria.views.TileView;
import com.alteria.views.flowlayout.FlowLayout;
import com.alteria.views.flowlayout.TagAdapter;
import com.alteria.views.flowlayout.TagFlowLayout;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the seat-info callback, which receives the layout. The click listener serves the
 * bottom buttons and the total bar, HVScrollListener receives drag gestures, and TileView's
 * draw-complete hook starts the one-time horizontal centring.
 */
public class SelectSeatFragment extends BaseFragment implements DramaApi2.SeatInfoCallback, View.OnClickListener, HVScrollView.HVScrollListener, TileView.OnDrawCompleteListener {
    private Activity activity;
    private DramaPlayItem playItem;
    /**
     * Area whose seats are loaded; when it is null loadSeats does nothing and isExcluded keeps
     * prices from every area.
     */
    private DramaTheatreArea area;
    private Bitmap areaBitmap;
    /**
     * Latest layout from onSuccess; drawSeats and findSeatPrice read it, so it must be set before
     * either runs.
     */
    private DramaPlayDetail playDetail;
    private boolean showBg;
    private View rootView;
    private View bgView;
    private HVScrollView hvScrollView;
    public MyHorizontalScrollView seatHScrollView;
    public MyScrollView seatScrollView;
    private SeatScaleView seatScaleView;
    private ScrollView priceScrollView;
    private CommonLoadView loadView;
    private TextView selectedSeatText;
    private TextView ticketCountText;
    private TextView totalPriceText;
    private Animation areaShowAnim, areaHideAnim;
    private Animation seatInfoOpenAnim, seatInfoCloseAnim;
    private Animation arrowUpAnim, arrowDownAnim;
    private Animation totalPriceOpenAnim, totalPriceCloseAnim;
    private ImageView areaPreview, arrowImage;
    private RelativeLayout seatLayout;
    private RowView rowView;
    private LinearLayout rowLayout;
    private ListView seatInfoListView;
    private SelectedSeatAdapter seatInfoAdapter;
    private SeatView seatView;
    private TextView nextText;
    private TagFlowLayout priceFlowLayout;
    private View selectedSeatLayout;
    private View totalPriceLayout;
    private View totalPriceBar;
    /**
     * True while HVScrollView reports a drag, and briefly while message 4 runs; refreshScale shows
     * the overview only while it is true, and message 1 hides it only while it is false.
     */
    private boolean scrolling;
    /**
     * Row and column counts from the layout; multiplied by thumbSize they give the pixel size of
     * the seat canvas.
     */
    private int lineNum;
    private int rankNum;
    /**
     * Every price passed in, across all areas; assignColors writes colours back into these same
     * objects, and findColor and buildAreaMap read them.
     */
    private List<DramaPlayPrice> playPrices;
    /**
     * Prices for this area that are retail or carry a discount, with no duplicates; it feeds the
     * legend and findPriceByDiscount.
     */
    private List<DramaPlayPrice> allPrices = new ArrayList<DramaPlayPrice>();
    /**
     * One Price per seat type of the current layout, sorted, followed by a trailing "locked"
     * entry; every seat-type lookup walks this list in order.
     */
    private List<Price> prices = new ArrayList<Price>();
    private Drama drama;
    private String remarks;
    private String gypMsg, crmMsg;
    /**
     * Discount of the cheapest option found by the last calculateTotalPrice run; it is null when
     * retail wins or no seats are selected, and it is passed to the order screen.
     */
    private DramaPlayDiscount selectedDiscount = null;
    private int seatPaddingLR;
    private int seatPaddingTB;
    /**
     * Pixel edge length of one seat cell, used for every canvas, row-strip and overview
     * calculation.
     */
    public int thumbSize = SeatView.SEAT_THUMB_NUM;
    /**
     * Stays true from drawSeats until the first onComplete, so centring runs once per loaded
     * layout.
     */
    private boolean firstDraw = true;
    private List<SeatInfo> seatInfos;
    /**
     * Set in confirmSelection when any selected seat's type carries the "C" flag.
     */
    boolean needConfirm = false;
    private Map<String, ArrayList<String>> priceAreaMap = new HashMap<String, ArrayList<String>>();

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Another drag may have started during the delay; the overview then stays
                    // visible.
                    if (!scrolling) {
                        seatScaleView.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    // The bitmap can be null before the seat canvas has drawn, so the overview
                    // keeps its old image until one exists.
                    Bitmap bitmap = seatView.getScaleBitmap();
                    if (bitmap != null) {
                        seatScaleView.setImageBitmap(bitmap, seatView.getCanvasWidth(), seatView.getCanvasHeight());
                    }
                    break;


                case 3:
                    // Centres only when the canvas is wider than the visible area minus padding.
                    // Example: width 1200, scroller 600, padding 20 gives 1200 > 560, so it
                    // scrolls to (1200 - 600) / 2 + 20 = 320.
                    int width = msg.arg1;
                    int scrollerWidth = seatHScrollView.getWidth();
                    int paddingLR = AlteRiaApp.getInstance().getResources().getDimensionPixelSize(R.dimen.seat_paddingLR);
                    if (width > scrollerWidth - paddingLR * 2) {
                        scrollSeatsTo((width - scrollerWidth) / 2 + paddingLR);
                    }


                case 4:
                    // Marks a scroll in progress so refreshScale may show the overview, then
                    // clears the mark so the delayed message 1 can hide it.
                    scrolling = true;
                    refreshScale();
                    scrolling = false;
                    messageHandler.sendEmptyMessageDelayed(1, 1500);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Values go straight into fields through applyArguments, which also prepares the price legend
     * data before any view exists.
     */
    public static SelectSeatFragment newInstance(DramaPlayItem playItem,
                                                 DramaTheatreArea area, Bitmap areaBitmap,
                                                 List<DramaPlayPrice> playPrices, String remarks,
                                                 String gypmsg, String crmmsg, Drama drama, boolean showbg) {
        SelectSeatFragment fragment = new SelectSeatFragment();
        fragment.applyArguments(playItem, area, areaBitmap, playPrices,
                remarks, gypmsg, crmmsg, drama, showbg);
        return fragment;
    }

    private void applyArguments(DramaPlayItem playItem,
                                DramaTheatreArea area, Bitmap areaBitmap,
                                List<DramaPlayPrice> playPrices, String remarks,
                                String gypmsg, String crmmsg, Drama drama, boolean showbg) {
        this.playItem = playItem;
        this.area = area;
        this.areaBitmap = areaBitmap;
        this.playPrices = playPrices;
        this.remarks = remarks;
        this.gypMsg = gypmsg;
        this.crmMsg = crmmsg;
        this.drama = drama;
        this.showBg = showbg;
        // Runs after the fields are set because it reads playPrices and area.
        buildPriceList();
    }

    /**
     * Needs rootView to exist already, since bindViews looks views up in it. The empty list takes
     * updateSeatInfo's zero-seat branch and closes the price panels, while the total shown there
     * comes from calculateTotalPrice, which reads the current SeatView selection.
     */
    public void refreshData(DramaPlayItem playItem, DramaTheatreArea area,
                            Bitmap areaBitmap, List<DramaPlayPrice> playPrices,
                            String ramarks, String gypmsg, String crmmsg) {
        this.playItem = playItem;
        this.area = area;
        this.areaBitmap = areaBitmap;
        this.playPrices = playPrices;
        this.remarks = ramarks;
        this.gypMsg = gypmsg;
        this.crmMsg = crmmsg;
        buildPriceList();
        bindViews();
        updateSeatInfo(new ArrayList<SeatView.Seat>(), true);
    }

    /**
     * Does nothing when playPrices is null, so allPrices then keeps its previous contents.
     */
    private void buildPriceList() {
        if (playPrices != null) {
            allPrices.clear();
            for (DramaPlayPrice price : playPrices) {
                // Only retail prices or prices tied to a discount can show in the legend.
                if (price.isRetail() || price.discount != null) {
                    if (!isExcluded(price))
                        allPrices.add(price);
                }
            }
            // Order matters: prices are grouped first, the area map is built from all input
            // prices, and colours are assigned last so the legend can read them.
            sortPrices();
            buildAreaMap();
            assignColors();
        }
    }

    public void onNoSeats() {
    }

    /**
     * Replaces the area and fetches its seats; the reply arrives through onSuccess or onFail.
     */
    public void setArea(DramaTheatreArea area, Bitmap areaBitmap) {
        this.area = area;
        this.areaBitmap = areaBitmap;
        loadSeats();
        if (this.areaBitmap != null) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so onCreate can measure the screen through it.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreations; bindViews and loadSeats still run each
        // time, so listeners, adapter and animations are rebuilt and the seats are fetched again.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        bindViews();
        loadSeats();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDimension returns a float pixel value; the cast drops its fraction.
        seatPaddingLR = (int) AlteRiaApp.getInstance().getResources().getDimension(R.dimen.seat_paddingLR);
        seatPaddingTB = (int) AlteRiaApp.getInstance().getResources().getDimension(R.dimen.seat_paddingTB);
        // Screens taller than 900 px use ZOOM_MAX_NUM as the cell size, and screens also wider
        // than 800 px raise that static value to 80 for every SeatView.
        if (ScreenUtil.getScreenHeight(activity) > 900) {
            if (ScreenUtil.getScreenWidth(activity) > 800) {
                SeatView.ZOOM_MAX_NUM = 80;
            }
            thumbSize = SeatView.ZOOM_MAX_NUM;
        }
    }

    /**
     * Looks up every view, wires listeners and the selected-seat adapter, and loads the
     * animations; everything else in the fragment assumes it has already run.
     */
    private void bindViews() {
        priceFlowLayout = (TagFlowLayout) rootView.findViewById(R.id.seat_price_view_group);
        priceScrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        bgView = rootView.findViewById(R.id.view_bg);
        rowLayout = (LinearLayout) rootView.findViewById(R.id.row_layout);
        if (showBg)
            bgView.setVisibility(View.VISIBLE);
        else
            bgView.setVisibility(View.GONE);
        // Needs priceFlowLayout and priceScrollView found first; it returns early when no prices
        // passed the filter.
        populatePriceViews();

        seatLayout = (RelativeLayout) rootView.findViewById(R.id.seat_layout);
        seatScaleView = (SeatScaleView) rootView.findViewById(R.id.scale_seat);
        seatScrollView = (MyScrollView) rootView.findViewById(R.id.seat_scroll);
        seatHScrollView = (MyHorizontalScrollView) rootView.findViewById(R.id.my_horizontal_scroll);
        hvScrollView = (HVScrollView) rootView.findViewById(R.id.hvscroll);
        hvScrollView.setHVScrollListener(this);
        // Both seat scroll views ignore touches themselves; only onHVScroll moves them.
        seatScrollView.setScrollEnable(false);
        seatHScrollView.setScrollEnable(false);
        // bindViews runs after onCreate, so this dp-based size replaces the screen-size value set
        // there and is the one drawSeats uses.
        thumbSize = ScreenUtil.dip2px(activity.getApplicationContext(), SeatView.SEAT_THUMB_NUM);

        loadView = (CommonLoadView) rootView.findViewById(R.id.common_loading);
        // The retry action of the loading view fetches the seat layout again.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                loadSeats();
            }
        });
        selectedSeatText = (TextView) rootView.findViewById(R.id.tv_select_seat);
        // Both next controls lead to the same login check in onClick.
        rootView.findViewById(R.id.btn_next).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);

        areaPreview = (ImageView) rootView.findViewById(R.id.iv_area_preview);
        if (areaBitmap != null) {
            areaPreview.setImageBitmap(areaBitmap);
        }

        seatInfoListView = (ListView) rootView.findViewById(R.id.list_view_seat_info);
        totalPriceLayout = rootView.findViewById(R.id.ly_total_price);
        totalPriceBar = rootView.findViewById(R.id.rl_total_price);
        selectedSeatLayout = rootView.findViewById(R.id.view);
        arrowImage = (ImageView) rootView.findViewById(R.id.arrow_seat_info);

        totalPriceText = (TextView) rootView.findViewById(R.id.total_price);
        ticketCountText = (TextView) rootView.findViewById(R.id.num);
        nextText = (TextView) rootView.findViewById(R.id.next);

        totalPriceBar.setOnClickListener(this);
        seatInfoAdapter = new SelectedSeatAdapter(activity);
        seatInfoListView.setAdapter(seatInfoAdapter);
        // Positions match getSelectedSeat order because updateSeatInfo builds the adapter list in
        // that same order.
        seatInfoAdapter.setOnSeatRemoveListener(new SelectedSeatAdapter.OnSeatRemoveListener() {
            @Override
            public void onRemove(int position) {
                List<SeatView.Seat> seats = seatView.getSelectedSeat();
                seatView.removeSeat(seats.get(position).i, seats.get(position).j);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("DramaName", drama.dramaname);
                map.put("DeleteMethod", "点击已选坐席列表取消");
                trackEvent(activity, "PlayItemSeat_Delete", map);
            }
        });
        initAnimations();
    }

    /**
     * The total price panel uses separate instances of the open and close animations, so its
     * listeners do not replace those of the selected-seat list.
     */
    private void initAnimations() {
        areaShowAnim = AnimationUtils.loadAnimation(activity, R.anim.area_preview_show);
        areaHideAnim = AnimationUtils.loadAnimation(activity, R.anim.area_preview_hide);
        arrowUpAnim = AnimationUtils.loadAnimation(activity, R.anim.arrow_rotate_up);
        arrowDownAnim = AnimationUtils.loadAnimation(activity, R.anim.arrow_rotate_down);
        seatInfoOpenAnim = AnimationUtils.loadAnimation(activity, R.anim.select_seat_info_open);
        seatInfoCloseAnim = AnimationUtils.loadAnimation(activity, R.anim.select_seat_info_close);
        totalPriceOpenAnim = AnimationUtils.loadAnimation(activity, R.anim.select_seat_info_open);
        totalPriceCloseAnim = AnimationUtils.loadAnimation(activity, R.anim.select_seat_info_close);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // seatView stays null until a layout has been drawn.
        if (seatView != null)
            seatView.recycle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_seat;
    }

    /**
     * Builds one legend entry per price. Each entry's text is worked out on a scratch view, then
     * stored in a SeatPrice that the TagAdapter turns back into a view.
     */
    private void populatePriceViews() {
        if (allPrices == null || allPrices.size() == 0)
            return;
        if (priceFlowLayout == null) {
            return;
        }
        // Sorts by DramaPlayPrice's own ordering before the entries are built.
        Collections.sort(allPrices);
        priceFlowLayout.removeAllViews();
        final List<SeatPrice> spList = new ArrayList<SeatPrice>();

        for (DramaPlayPrice price : allPrices) {
            // This inflated view is never added to the layout; it only holds the text that is read
            // back into the SeatPrice below.
            View view = LayoutInflater.from(AlteRiaApp.getInstance()).inflate(R.layout.seat_type_item, null);
            RectSeatTypeView seatTypeView = (RectSeatTypeView) view.findViewById(R.id.seat_type_view);
            TextView priceTextView = (TextView) view.findViewById(R.id.tv_price);
            TextView remarkTextView = (TextView) view.findViewById(R.id.tv_price_remark);
            // A result of -1 leaves the seat swatch in its default colour.
            int color = parseColor(price.color);
            if (color != -1) {
                seatTypeView.setPaintColor(color);
            }

            StringBuilder builder = new StringBuilder();
            String areaName = price.areaname;
            String remark = price.remark;
            String salePrice = price.price;
            DramaPlayDiscount discount = price.discount;

            boolean showTheatrePrice;
            // Both fields must be numeric strings, or Integer.valueOf throws; the crossed-out
            // theatre price shows only when it exceeds the sale price.
            if (Integer.valueOf(price.theatreprice) > Integer.valueOf(price.price)) {
                showTheatrePrice = true;
            } else {
                showTheatrePrice = false;
            }

            if (playItem.theatreSeatAreaList.size() > 1) {
            }
            // Package price: the main text is the package price, and the remark holds the unit
            // price times the quantity plus either the theatre price or the remark. Example: unit
            // 100, quantity 2, theatre price 150 gives "(100*2 | ￥150)".
            if (discount != null) {
                //当前价格是套票

                //活动价格（套票价）
                String discountPrice = discount.price;
                priceTextView.setText(discountPrice + "元");
                //备注
                builder.append("(");
                builder.append(salePrice + "*" + discount.quantity);
                if (showTheatrePrice)//有需要显示的院线价格
                {
                    builder.append(" | ").append("￥" + price.theatreprice);

                } else {
                    if (StringUtil.isNotBlank(remark)) {
                        builder.append(" | ").append(remark);
                    }
                }
                builder.append(")");

                // A length of 2 means only the brackets "()" were written, so the remark line is
                // hidden.
                if (StringUtil.isNotBlank(builder.toString()) && builder.length() > 2) {
                    remarkTextView.setVisibility(View.VISIBLE);

                    if (showTheatrePrice)//有需要显示的院线价格（删除线）
                    {
                        SpannableString spannableString = new SpannableString(builder);
                        StrikethroughSpan strikeSpan = new StrikethroughSpan();
                        // Strikes out the currency sign and the theatre price digits. In "(100*2 |
                        // ￥150)" the sign is at index 9, so the span covers 9 to 13, which is
                        // "￥150".
                        int start = builder.toString().indexOf("￥");
                        int end = builder.toString().indexOf("￥") + 1 + price.theatreprice.length();
                        spannableString.setSpan(strikeSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        remarkTextView.setText(spannableString);
                    } else {
                        remarkTextView.setText(builder.toString());
                    }
                } else {
                    remarkTextView.setVisibility(View.GONE);
                }
            } else {
                //当前是单表
                priceTextView.setText(salePrice + "元");

                // Single-ticket price: the remark holds the theatre price and the remark, joined
                // by " | " when both exist. Example: theatre price 150 and remark "VIP" give
                // "(￥150 | VIP)"; neither gives "()", which is hidden.
                builder.append("(");
                if (showTheatrePrice)//有需要显示的院线价格
                {
                    builder.append("￥" + price.theatreprice);
                }
                if (StringUtil.isNotBlank(remark)) {
                    if (showTheatrePrice)//有需要显示的院线价格
                        builder.append(" | ");
                    builder.append(remark);
                }
                builder.append(")");
                if (StringUtil.isNotBlank(builder.toString()) && builder.length() > 2) {
                    remarkTextView.setVisibility(View.VISIBLE);
                    if (showTheatrePrice)//有需要显示的院线价格（删除线）
                    {
                        SpannableString spannableString = new SpannableString(builder);
                        StrikethroughSpan strikeSpan = new StrikethroughSpan();
                        int start = builder.toString().indexOf("￥");
                        int end = builder.toString().indexOf("￥") + 1 + price.theatreprice.length();
                        spannableString.setSpan(strikeSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        remarkTextView.setText(spannableString);
                    } else
                        remarkTextView.setText(builder.toString());
                } else {
                    remarkTextView.setVisibility(View.GONE);
                }
            }

            // The colour is kept as the decimal string of the ARGB int; createView parses it back
            // with Integer.valueOf, and null leaves the default colour.
            SeatPrice sp = new SeatPrice();
            if (color != -1) {
                sp.color = String.valueOf(color);
            } else {
                sp.color = null;
            }
            // The price and remark are copied as plain strings from the scratch views.
            sp.price = priceTextView.getText().toString();
            sp.remark = remarkTextView.getText().toString();
            spList.add(sp);
        }
        LinearLayout.LayoutParams lp;
        // More than five entries get a scroll area fixed at 100 dp; five or fewer wrap their
        // content.
        if (spList.size() > 5) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(AlteRiaApp.getInstance(), 100));
        } else {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        priceScrollView.setLayoutParams(lp);
        // Builds the real legend views from the stored SeatPrice values, showing the remark line
        // only when it is not blank.
        TagAdapter<SeatPrice> adapter = new TagAdapter<SeatPrice>(spList) {
            @Override
            public View getView(FlowLayout parent, int position, SeatPrice s) {
                return createView(parent, position, s);
            }

            public View createView(FlowLayout parent, int position, SeatPrice sp) {
                View view = LayoutInflater.from(AlteRiaApp.getInstance()).inflate(R.layout.seat_type_item, null);
                RectSeatTypeView seatTypeView = (RectSeatTypeView) view.findViewById(R.id.seat_type_view);
                TextView priceTextView = (TextView) view.findViewById(R.id.tv_price);
                TextView remarkTextView = (TextView) view.findViewById(R.id.tv_price_remark);
                if (StringUtil.isNotBlank(sp.color)) {
                    seatTypeView.setPaintColor(Integer.valueOf(sp.color));
                }
                if (StringUtil.isNotBlank(sp.price)) {
                    priceTextView.setText(sp.price);
                }
                if (StringUtil.isNotBlank(sp.remark)) {
                    remarkTextView.setVisibility(View.VISIBLE);
                    remarkTextView.setText(sp.remark);
                } else {
                    remarkTextView.setVisibility(View.GONE);
                }
                return view;
            }
        };
        priceFlowLayout.setAdapter(adapter);

    }

    @Override
    public void onLoadStart() {
        loadView.startLoad();
    }

    /**
     * Rebuilds the row strip and a new SeatView for the current layout, then puts the SeatView in
     * seatLayout sized to fit all the cells.
     */
    private void drawSeats(DramaPlayDetail seatinfo) {

        rowView = new RowView(AlteRiaApp.getInstance());
        rowLayout.removeAllViews();

        lineNum = Integer.valueOf(playDetail.linenum);//影厅的行
        // The row strip is 30 px wide and as tall as all rows, lineNum times thumbSize.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, lineNum * thumbSize);
        rowLayout.setLayoutParams(layoutParams);
        rowLayout.addView(rowView, layoutParams);

        lineNum = Integer.valueOf(playDetail.linenum);//影厅的行
        rankNum = Integer.valueOf(playDetail.ranknum);//影厅的列

        // Resetting firstDraw lets onComplete centre the new layout, and the vertical scroll
        // returns to the top.
        firstDraw = true;
        seatScrollView.scrollTo(0, 0);
        seatScaleView.removeAllViews();
        seatLayout.removeAllViews();
        // A new SeatView replaces the previous one, which removeAllViews has already taken out of
        // seatLayout.
        seatView = new SeatView(activity, this, rowView);
        seatView.setRowsAndColumns(lineNum, rankNum);
        // The colours come from prices, so buildPrices must run before this.
        seatView.setPriceColor(prices);
        seatView.setSeats(seatinfo.seatList);
        seatView.setSelectedSeatListener(new SeatView.ISelectedSeatListener() {

            // fromUser separates a tap on the map from removals started elsewhere; only taps are
            // tracked as a map deletion.
            @Override
            public void onUnSelected(boolean fromUser) {
                selectedSeatText.setText(buildSeatLabel(seatView.getSelectedSeat()));
                updateSeatInfo(seatView.getSelectedSeat(), false);
                if (fromUser) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("DramaName", drama.dramaname);
                    map.put("DeleteMethod", "点击座位区域取消");
                    trackEvent(activity, "PlayItemSeat_Delete", map);
                }
            }

            @Override
            public void onSelected() {
                selectedSeatText.setText(buildSeatLabel(seatView.getSelectedSeat()));
                updateSeatInfo(seatView.getSelectedSeat(), true);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("DramaName", drama.dramaname);
                trackEvent(activity, "PlayItemSeat_Click", map);
            }
        });
        // maxbuy must be numeric; SeatView uses it as the limit on how many seats can be selected.
        seatView.setMaxSeat(Integer.valueOf(seatinfo.maxbuy));
        // Canvas size in pixels. Example: 20 rows, 30 columns and thumbSize 40 give 1200 by 800.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rankNum * thumbSize, lineNum * thumbSize);
        seatLayout.addView(seatView, lp);
        if (seatView.getVisibility() != View.VISIBLE) {
            seatView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Joins each seat as row, row character, column and seat character, with a comma between seats
     * and none after the last; an empty list gives an empty string.
     */
    private String buildSeatLabel(List<SeatView.Seat> seats) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < seats.size(); i++) {
            SeatView.Seat s = seats.get(i);
            if (i == seats.size() - 1) {//最后一个座位
                sb.append(s.row + "排" + s.column + "座");
            } else {
                sb.append(s.row + "排" + s.column + "座" + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Resizes and animates the selected-seat panel, rebuilds its rows and shows the total. It
     * returns early before bindViews has run or when seats is null.
     */
    private void updateSeatInfo(List<SeatView.Seat> seats, boolean isOpen) {
        if (selectedSeatLayout == null || seats == null)
            return;
        int dip = 0;
        // Each seat adds 40 dp up to four seats, and five or more are capped at 180 dp. Example: 3
        // seats give 120 dp, 6 give 180.
        if (seats.size() > 4) {
            dip = 180;
        } else {
            dip = 40 * seats.size();
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(AlteRiaApp.getInstance(), dip));
        selectedSeatLayout.setLayoutParams(layoutParams);

        // Only the first selection, one seat with isOpen true, opens the panels: the total bar
        // animates in, and when it ends the seat list animates in.
        if (seats.size() == 1 && isOpen) {
            totalPriceLayout.setVisibility(View.VISIBLE);
            totalPriceLayout.startAnimation(totalPriceOpenAnim);
            totalPriceOpenAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    totalPriceLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    selectedSeatLayout.startAnimation(seatInfoOpenAnim);
                }
            });
            seatInfoOpenAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    selectedSeatLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

        } else if (seats.size() == 0) {
            // With no seats left the total bar animates out, and both panels are hidden when it
            // ends.
            totalPriceLayout.startAnimation(totalPriceCloseAnim);
            totalPriceCloseAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    totalPriceLayout.setVisibility(View.GONE);
                    selectedSeatLayout.setVisibility(View.GONE);
                }
            });
        }


        // Rows are rebuilt in selection order; the remove listener in bindViews relies on this to
        // map positions back to seats.
        seatInfos = new ArrayList<SeatInfo>();
        for (int i = 0; i < seats.size(); i++) {
            SeatInfo info = new SeatInfo();
            info.areaName = area.areaname;
            info.seatAdd = seats.get(i).row + "排" + seats.get(i).column + "座";
            info.seatType = seats.get(i).seattype;
            // Price and colour are looked up by seat type in prices; an unknown type gives 0 for
            // both.
            info.price = String.valueOf(getSeatPrice(seats.get(i).seattype));
            info.color = String.valueOf(getSeatColor(seats.get(i).seattype));
            seatInfos.add(info);
        }
        seatInfoAdapter.setSeats(seatInfos);
        seatInfoAdapter.notifyDataSetChanged();
        // A negative result is an error code, so a toast shows instead of the total and the old
        // total text stays.
        final int totalPrice = calculateTotalPrice();
        if (totalPrice == -1) {
            AppToast.ShowToast("套票信息错误!");
        } else if (totalPrice == -2) {
            AppToast.ShowToast("套票不支持零售!");
        } else {
            totalPriceText.setText("" + totalPrice);
            ticketCountText.setText("元|" + seatInfos.size() + "张");
        }
    }

    @Override
    public void onSuccess(DramaPlayDetail seatInfo) {
        prices.clear();
        playDetail = seatInfo;
        buildPrices(seatInfo.seatPriceList);

        drawSeats(seatInfo);
        loadView.loadSuccess();
    }

    @Override
    public void onFail() {
        loadView.loadFail();
    }

    /**
     * Each seat price must carry a numeric price. Entries without a matching colour are drawn in
     * the gray resource colour.
     */
    private void buildPrices(List<SeatPrice> seatPrices) {
        for (SeatPrice p : seatPrices) {
            Price price = new Price();
            price.seattype = p.seattype;
            price.price = Integer.valueOf(p.price);
            price.flag = p.flag;
            price.maxbuy = p.maxbuy;

            int color = findColor(p);
            if (color == -1) {
                color = AlteRiaApp.getInstance().getResources().getColor(R.color.gray_color);
            }
            price.color = color;
            prices.add(price);
        }
        // After sorting, the "locked" entry with price -1 is appended; index equals the size, so
        // it always lands last.
        Collections.sort(prices);
        Price price = new Price();
        price.price = -1;
        price.color = AlteRiaApp.getInstance().getResources().getColor(R.color.seat_locked);
        price.seattype = "locked";
        int index = prices.size();
        prices.add(index, price);
    }

    /**
     * The first playPrices entry with the same priceid decides the colour; a blank colour or no
     * match gives -1.
     */
    private int findColor(SeatPrice p) {
        int hex = -1;
        for (DramaPlayPrice price : playPrices) {
            if (price.priceid.equals(p.priceid)) {
                if (StrUtil.isNotBlank(price.color)) {
                    hex = parseColor(price.color);
                }
                break;
            }
        }
        return hex;
    }

    @Override
    public void onHVScroll(float hscrollX, float hscrollY) {
        seatHScrollView.scrollBy((int) hscrollX, (int) hscrollY);
        seatScrollView.scrollBy((int) hscrollX, (int) hscrollY);
        refreshScale();
    }

    @Override
    public void onHVStatus(boolean scrolling) {
        this.scrolling = scrolling;
        if (!this.scrolling) {
            if (seatScaleView.getVisibility() == View.VISIBLE) {
                messageHandler.sendEmptyMessageDelayed(1, 1500);
            }
        }
    }

    /**
     * 刷新预览图
     */
    public void refreshScale() {
        // Sizes the overview at a third of the scroll area in each direction, and shows it only
        // when the canvas is wider or taller than the visible seat area.
        seatScaleView.setSize(hvScrollView.getMeasuredWidth() / 3, hvScrollView.getMeasuredHeight() / 3);
        if (rankNum * thumbSize > seatHScrollView.getWidth() || lineNum * thumbSize > seatHScrollView.getHeight()) {
            Bitmap bitmap = seatView.getScaleBitmap();
            if (bitmap != null) {
                // Viewport rectangle in canvas pixels, clamped to the canvas. Example: scrollX
                // 300, padding 20 and width 600 give left 280 and right 880, and right is cut to
                // seatView.width when the canvas is narrower.
                int left = seatHScrollView.getScrollX() - seatPaddingLR;
                int top = seatScrollView.getScrollY() - seatPaddingTB;
                int right = left + seatHScrollView.getMeasuredWidth();
                left = left < 0 ? 0 : left;
                right = right <= seatView.width ? right : seatView.width;
                top = top < 0 ? 0 : top;
                int bottom = top + seatScrollView.getMeasuredHeight();
                bottom = bottom <= seatView.height ? bottom : seatView.height;
                // The bitmap is handed over only the first time; later calls pass just the canvas
                // size.
                if (!seatScaleView.hasSeatImg()) {
                    seatScaleView.setImageBitmap(bitmap, seatView.getCanvasWidth(), seatView.getCanvasHeight());
                } else {
                    seatScaleView.setImageBitmap(seatView.getCanvasWidth(), seatView.getCanvasHeight());
                }
                seatScaleView.setRect(left, top, right, bottom);
                // Outside a drag the rectangle is updated but the overview is not made visible.
                if (scrolling && seatScaleView.getVisibility() == View.GONE) {
                    seatScaleView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            seatScaleView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (UserSession.getInstance().isLoggedIn()) {
                    confirmSelection();
                } else {
                    startActivityForResult(new Intent(activity, UserLoginActivity.class), 2001);
                    activity.overridePendingTransition(R.anim.push_top_in, 0);
                }
                break;
            case R.id.rl_total_price:
                // Hiding waits for the close animation to end; showing makes the list visible as
                // soon as its open animation starts.
                if (selectedSeatLayout.getVisibility() == View.VISIBLE) {
                    arrowImage.startAnimation(arrowUpAnim);
                    selectedSeatLayout.startAnimation(seatInfoCloseAnim);
                    seatInfoCloseAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            selectedSeatLayout.setVisibility(View.GONE);
                        }
                    });
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SelectedSeatListClick", drama.dramaname + "收起");
                    trackEvent(activity, "SelectedSeatList_Hide", map);
                } else {
                    arrowImage.startAnimation(arrowDownAnim);
                    selectedSeatLayout.startAnimation(seatInfoOpenAnim);
                    seatInfoOpenAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            selectedSeatLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }
                    });
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SelectedSeatListClick", drama.dramaname + "展开");
                    trackEvent(activity, "SelectedSeatList_Show", map);
                }
                break;
            case R.id.next:
                if (UserSession.getInstance().isLoggedIn()) {
                    confirmSelection();
                } else {
                    startActivityForResult(new Intent(activity, UserLoginActivity.class), 2001);
                    activity.overridePendingTransition(R.anim.push_top_in, 0);
                }
                break;
        }
    }

    /**
     * Checks that something is selected and that the price is valid, then goes to the order
     * screen, first asking for confirmation when a "C"-flagged seat type is selected and gypMsg is
     * not blank.
     */
    private void confirmSelection() {

        List<SeatView.Seat> seats;
        if (seatView == null) {
            return;
        } else if (seatView.getSelectedSeat().size() <= 0) {
            AppToast.ShowToast("请选择座位！");
        } else {
            seats = seatView.getSelectedSeat();
            // Each seat adds ",row:column", so the string starts with a comma that
            // goToConfirmOrder removes.
            final StringBuffer sbFlat = new StringBuffer();
            final int totalPrice = calculateTotalPrice();
            if (totalPrice == -1) {
                AppToast.ShowToast("套票信息错误!");
            } else if (totalPrice == -2) {
                AppToast.ShowToast("套票不支持零售!");
            } else {
                final List<SeatView.Seat> selectedList = seats;
                // Reset on each attempt so an earlier selection's flag does not carry over.
                needConfirm = false;
                for (SeatView.Seat seat : selectedList) {
                    if (isPublicTicket(seat.seattype)) {
                        needConfirm = true;
                    }
                    sbFlat.append(",").append(seat.row).append(":").append(seat.column);
                }
                // Confirming in the dialog proceeds without the analytics event that the direct
                // path sends.
                if (needConfirm && StringUtil.isNotBlank(gypMsg)) {
                    new AlertDialog.Builder(activity).setTitle("购票须知").setMessage(gypMsg)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goToConfirmOrder(sbFlat, selectedList, totalPrice, needConfirm);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                } else {
                    // openSeat must not be null; a value of "1" is reported with the
                    // seat-selection label.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("NextStepButtonClick", new StringBuilder().append(drama.dramaname).append("&")
                            .append(drama.openSeat.equalsIgnoreCase("1") ? "选座" : "非选座").append("&").append(totalPrice).toString());
                    trackEvent(activity, "PlayItemList_NextStepButtonClick", map);
                    goToConfirmOrder(sbFlat, selectedList, totalPrice, needConfirm);
                }
            }
        }
    }

    /**
     * Example: seats at row 3 columns 5 and 6 build ",3:5,3:6", sent as "3:5,3:6".
     * selectedDiscount holds the discount from the last calculateTotalPrice.
     */
    private void goToConfirmOrder(final StringBuffer sbFlat, final List<SeatView.Seat> selectedList, final int totalPrice, final boolean needConfirm) {
        Intent intent = new Intent(activity, ConfirmOrderActivity.class);
        intent.putExtra("seatlabel", sbFlat.toString().substring(1));
        intent.putExtra("discount_price", selectedDiscount);
        intent.putExtra("dramaplayitem", playItem);
        intent.putExtra("areaid", area.areaid);
        intent.putExtra("ticketnumber", selectedList.size());
        intent.putExtra("total_price", totalPrice);
        intent.putExtra("PUBLICTICKET", needConfirm);
        intent.putExtra("crmmsg", crmMsg);
        intent.putExtra("gypmsg", gypMsg);
        if (StringUtil.isNotBlank(remarks)) {
            intent.putExtra("remarks", remarks);
        }
        startActivity(intent);
    }

    /**
     * Only the first Price with this seat type counts; its flag must not be null, and no match
     * gives false.
     */
    private boolean isPublicTicket(String seattype) {
        boolean result = false;
        for (Price p : prices) {
            if (p.seattype.equals(seattype)) {
                result = p.flag.equalsIgnoreCase("C");
                break;
            }
        }
        return result;
    }

    /**
     * The first Price with this seat type wins; no match gives 0.
     */
    private int getSeatPrice(String seattype) {
        int result = 0;
        for (Price p : prices) {
            if (p.seattype.equals(seattype)) {
                result = Integer.valueOf(p.price);
                break;
            }
        }
        return result;
    }

    /**
     * Returns the ARGB int kept in Price.color, or 0 when no entry matches.
     */
    private int getSeatColor(String seattype) {
        int result = 0;
        for (Price p : prices) {
            if (p.seattype.equals(seattype)) {
                result = Integer.valueOf(p.color);
                break;
            }
        }
        return result;
    }

    /**
     * 计算总价
     * 需要有两层循环,第一层循环是列出所有的套票类型,对于每一种套票类型,累加所有的价格,然后比较
     */
    private int calculateTotalPrice() {
        // Builds candidate totals: one retail total, plus one per bookable area discount the
        // selection qualifies for; the smallest becomes the result.
        List<DiscountOption> disOptions = new ArrayList<DiscountOption>();
        selectedDiscount = null;
        if (seatView == null) return 0;
        List<SeatView.Seat> seatList = seatView.getSelectedSeat();
        // The retail option sums every seat's price; it is dropped if any selected seat type's
        // SeatPrice is not retail.
        DiscountOption retailOption = new DiscountOption();
        List<Integer> prices = new ArrayList<Integer>();
        int allSeatPrice = 0;//统计座位一共的价格
        for (SeatView.Seat seat : seatList) {
            int price = getSeatPrice(seat.seattype);
            allSeatPrice += price;
            prices.add(price);
            SeatPrice seatprice = findSeatPrice(seat.seattype);
            if (!seatprice.isRetail()) {
                retailOption.errorMsg = "套票不支持零售!";
            }
        }
        if (StringUtil.isEmpty(retailOption.errorMsg)) {
            retailOption.totalPrice = allSeatPrice;
            disOptions.add(retailOption);
        }
        if (area != null) {
            // Only discounts of the booking kind are tried; each needs its linked price found
            // through findPriceByDiscount.
            for (DramaPlayDiscount discount : area.dispriceList) {
                if (discount.isBook()) {//当前折扣类型是购票类型
                    DiscountOption option = new DiscountOption();
                    option.discount = discount;
                    int disprice = Integer.valueOf(discount.oriprice);//折前价
                    int disquantity = Integer.valueOf(discount.quantity);//数量
                    DramaPlayPrice price = findPriceByDiscount(discount.disid);
                    if (price != null) {
                        int matchCount = 0;//可以套票的数目
                        for (SeatView.Seat seat : seatList) {
                            SeatPrice seatprice = findSeatPrice(seat.seattype);
                            // A seat counts toward the package when its SeatPrice priceid matches
                            // the linked price; a seat that does not match and cannot be sold
                            // retail rules out this discount.
                            if (price.priceid.equalsIgnoreCase(seatprice.priceid)) {
                                matchCount++;
                            } else if (!seatprice.isRetail()) {
                                option.errorMsg = "套票不支持零售!";
                                break;
                            }
                        }
                        if (StringUtil.isNotBlank(option.errorMsg)) continue;//有错误信息继续循环
                        if (matchCount >= disquantity) {
                            int areaMax = 0;
                            // The cap is maxbuy packages times the package size. Example: maxbuy 2
                            // and quantity 2 cap the matched seats at 4.
                            areaMax = Integer.valueOf(discount.maxbuy) * Integer.valueOf(discount.quantity);//最大限购数量
                            String params = OnlineConfigAgent.getInstance().getConfigParams(activity, "Area_Max");

                            // The cap applies unless the online "Area_Max" JSON sets area_max_open
                            // to false; if the JSON cannot be parsed the cap stays on.
                            boolean openConfig = true;
                            try {
                                JSONObject json = new JSONObject(params);
                                openConfig = json.getBoolean("area_max_open");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int limitedCount = matchCount;
                            if (openConfig && matchCount > areaMax) {//这张票匹配的最大数量是maxbuy*disquantity
                                limitedCount = areaMax;//大于最大限购时,取最大限购
                            }
                            // Example: 5 matched seats, cap 4, quantity 2 give 2 packages and 5 -
                            // 4 = 1 seat sold separately.
                            int tnums = limitedCount / disquantity; //套票的数目

                            int ptnums = matchCount - tnums * disquantity;//零售的票数
                            if (ptnums > 0 && !price.isRetail()) {
                                option.errorMsg = "套票不支持零售!";
                                continue;
                            }
                            // When separate is "Y", any seat left outside a package rules this
                            // discount out.
                            if (playItem.separate.equalsIgnoreCase("Y") && ptnums > 0) {
                                continue;
                            } else {//  如果套票不满足,则不能折扣
                                if (tnums > 0) {
                                    // Each package saves oriprice times quantity minus the package
                                    // price. Example: 5 seats at 100, oriprice 100, quantity 2,
                                    // package 180 save 20 per package, so the total is 500 - 40 =
                                    // 460.
                                    int distotalDiff = (disprice * disquantity - Integer.valueOf(discount.price));
                                    int total = allSeatPrice;
                                    total -= distotalDiff * tnums;
                                    option.totalPrice = total;
                                    disOptions.add(option);
                                }
                            }
                        } else if (matchCount > 0 && !price.isRetail()) {
                            // The option is marked but never added, so this discount simply gives
                            // no candidate.
                            option.errorMsg = "套票不支持零售!";
                        }

                    }

                }
            }
        }
        int totalPrice;
        // A strict less-than keeps the first of equal totals, and retail is added first, so a tie
        // keeps retail and leaves selectedDiscount null.
        if (disOptions.size() > 0) {
            int minPrice = Integer.MAX_VALUE;
            for (DiscountOption tp : disOptions) {//选取折后最优的价格
                if (tp.totalPrice < minPrice) {
                    minPrice = tp.totalPrice;
                    selectedDiscount = tp.discount;
                }
            }
            totalPrice = minPrice;
        } else {
            // -2 means neither retail nor any discount gave a valid total.
            totalPrice = -2;
        }

        return totalPrice;
    }

    /**
     * One priced candidate; discount is null for the retail option, and errorMsg marks a candidate
     * to skip.
     */
    class DiscountOption {
        DramaPlayDiscount discount;
        int totalPrice;
        String errorMsg;
    }

    /**
     * Searches the current layout's seat prices; an unknown seat type gives null.
     */
    private SeatPrice findSeatPrice(String seattype) {
        SeatPrice seatprice = null;
        for (SeatPrice sprice : playDetail.seatPriceList) {
            if (sprice.seattype.equals(seattype)) {
                seatprice = sprice;
                break;
            }
        }
        return seatprice;
    }

    /**
     * 根据折扣找到价格
     */
    private DramaPlayPrice findPriceByDiscount(String disid) {
        // Walks allPrices in order; a price matches when its own discount has this id, or when it
        // is retail and its dispriceList holds the id. The first match wins, and no match gives
        // null.
        DramaPlayPrice object = null;
        for (DramaPlayPrice price : allPrices) {
            if (price.discount != null && price.discount.disid.equals(disid)) {
                object = price;
                break;
            }
            if (price.isRetail() && price.dispriceList != null && price.dispriceList.size() > 0) {
                for (int i = 0; i < price.dispriceList.size(); i++) {
                    if (price.dispriceList.get(i).disid.equals(disid)) {
                        object = price;
                        break;
                    }
                }
                if (object != null) {
                    break;
                }
            }
        }
        return object;
    }


    /**
     * The reply goes to onLoadStart, onSuccess or onFail on this fragment.
     */
    private void loadSeats() {
        if (area != null) {
            DramaApi2.getSeatInfo(playItem.dpid, area.areaid, this);
        }
    }


    @Override
    public void onComplete(int width, int height) {
        // Only the first draw of a layout posts message 3, 500 ms later, so later redraws do not
        // scroll the map.
        if (firstDraw) {
            Message msg = messageHandler.obtainMessage(3);
            msg.arg1 = width;
            msg.arg2 = height;
            messageHandler.sendMessageDelayed(msg, 500);
            firstDraw = false;
        }
    }

    /**
     * Animates the horizontal scroll from 0 to x over 1 s through the "seatLoc" property, whose
     * setter here is setSeatLoc.
     */
    private void scrollSeatsTo(int x) {
        ObjectAnimator anim = ObjectAnimator.ofObject(this, "seatLoc",
                new PointEvaluator(), new LocationPoint(0, 0), new LocationPoint(x, 0));
        anim.setDuration(1000);
        anim.start();
        // Message 4 is timed to the animation's 1 s duration, so the overview refreshes once the
        // scroll has ended.
        messageHandler.sendEmptyMessageDelayed(4, 1000);
    }

    /**
     * Each animation frame moves the horizontal seat scroller to the interpolated point.
     */
    private void setSeatLoc(LocationPoint point) {
        seatHScrollView.scrollTo(point.getX(), point.getY());
    }

    /**
     * Moves linearly between two points. Example: fraction 0.5 from (0, 0) to (320, 0) gives (160,
     * 0); the float constructor drops fractions.
     */
    class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue,
                               Object endValue) {
            return interpolate(fraction, (LocationPoint) startValue,
                    (LocationPoint) endValue);
        }

        public LocationPoint interpolate(float fraction, LocationPoint startValue,
                                                 LocationPoint endValue) {
            return new LocationPoint(startValue.getX() + fraction
                    * (endValue.getX() - startValue.getX()), startValue.getY() +
                    fraction * (endValue.getY() - startValue.getY()));

        }
    }

    /**
     * Pixel position used as the animated value; the float constructor truncates toward zero.
     */
    class LocationPoint {
        public int x;
        public int y;

        public LocationPoint(float x, float y) {
            this.x = (int) x;
            this.y = (int) y;
        }

        public LocationPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * Drops the first character, parses the rest as hex and forces full alpha. Example: "#FF8800"
     * gives 0xFFFF8800. Non-hex text, or eight digits above 7FFFFFFF, makes parseInt throw.
     */
    private int parseColor(String color) {
        color = color.substring(1);//去掉前面的#号
        int hex = Integer.parseInt(color, 16) | 0xFF000000;
        return hex;
    }

    /**
     * 检查这种票是否跟当前区域对应
     */
    private boolean isExcluded(DramaPlayPrice price) {
        // A price belonging to another area is excluded; with no area set this check is skipped. A
        // price equal to one already collected is also excluded.
        if (area != null && !price.areaid.equalsIgnoreCase(area.areaid)) {
            return true;
        }
        for (DramaPlayPrice p : allPrices) {
            if (p.equals(price))
                return true;
        }
        return false;
    }


    /**
     * 折扣价格在前,零售价格在后
     */
    private void sortPrices() {
        // Package prices come before single prices, and each group is sorted by its natural
        // ordering.
        List<DramaPlayPrice> retailPrices = new ArrayList<DramaPlayPrice>();
        List<DramaPlayPrice> discountPrices = new ArrayList<DramaPlayPrice>();
        for (DramaPlayPrice price : allPrices) {
            if (price.discount != null) {//折扣的在前
                discountPrices.add(price);
            } else {
                retailPrices.add(price);
            }
        }
        Collections.sort(retailPrices);
        Collections.sort(discountPrices);
        allPrices.clear();
        allPrices.addAll(discountPrices);
        allPrices.addAll(retailPrices);
    }

    /**
     * 建立价格跟ID的映射关系
     */
    private void buildAreaMap() {
        // Key is the price string for single tickets, or package price and quantity joined by "X",
        // such as "180X2". Each key maps to the distinct area ids selling it.
        for (DramaPlayPrice price : playPrices) {
            String priceId;
            if (price.discount == null) {
                priceId = price.price;
            } else {
                priceId = price.discount.price + "X" + price.discount.quantity;
            }
            ArrayList<String> areaIds = priceAreaMap.get(priceId);
            if (areaIds == null) {
                ArrayList<String> areas = new ArrayList<String>();
                areas.add(price.areaid);
                priceAreaMap.put(priceId, areas);
            } else {
                if (!areaIds.contains(price.areaid)) {
                    areaIds.add(price.areaid);
                }
            }
        }
    }

    /**
     * 设置折扣或者价格的颜色
     */
    private void assignColors() {
        // Walks every input price. One whose priceid matches an earlier one, ignoring case, takes
        // that colour, for its discount too. Any price still without a colour gets the next
        // palette entry, wrapping with the modulo. Example: a palette of 6 and 8 uncoloured
        // distinct prices gives the seventh colors[0].
        int len = ColorPalette.colors.length;
        int index = 0;
        List<DramaPlayPrice> assignedList = new ArrayList<DramaPlayPrice>();// 记录已经分配好颜色的Price
        for (int i = 0; i < playPrices.size(); i++) {
            DramaPlayPrice p = playPrices.get(i);
            if (assignedList.size() > 0) {
                for (int k = 0; k < assignedList.size(); k++) {
                    if (p.priceid.equalsIgnoreCase(assignedList.get(k).priceid)) {
                        p.color = assignedList.get(k).color;
                        if (p.discount != null) {
                            p.discount.color = assignedList.get(k).color;
                        }
                        break;
                    }
                }
            }
            if (p.discount != null) {// 设置折扣的颜色
                if (StringUtil.isEmpty(p.discount.color)) {
                    p.discount.color = ColorPalette.colors[index % len];
                    index++;
                    p.color = p.discount.color;
                }
            } else {// 设置价格的颜色
                if (StringUtil.isEmpty(p.color)) {
                    p.color = ColorPalette.colors[index % len];
                    index++;
                }
            }
            assignedList.add(p);
        }
    }

}
