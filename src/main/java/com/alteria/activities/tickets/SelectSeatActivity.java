/*
 * Shows a theatre area's seat map for one play item, lets the user pick seats, and works out the
 * cheapest total before opening order confirmation. onCreate reads the play item, area, preview
 * bitmap, price lists and message texts from the launching Intent, builds the views, then requests
 * seat data. onSuccess turns the returned seat prices into coloured Price entries first and only
 * then builds the SeatView, because the view is handed that filled list. Drag gestures from
 * HVScrollView are passed into both scroll views and into a small overview (scaleView), and
 * messageHandler times when that overview shows and hides. On Next, computeBestDiscount compares
 * plain retail against each bookable package discount, and the lowest total and its discount go on
 * to ConfirmOrderActivity.
 */
package com.alteria.activities.tickets;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.platform.ScreenUtil;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.StrUtil;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.pay.ConfirmOrderActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.DramaPlayDetail;
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.DramaTheatreArea;
import com.alteria.model.Price;
import com.alteria.model.SeatPrice;
import com.alteria.views.HVScrollView;
import com.alteria.views.MyHorizontalScrollView;
import com.alteria.views.MyScrollView;
import com.alteria.views.RowView;
import com.alteria.views.SeatScaleView;
import com.alteria.views.SeatView;
import com.alteria.views.TileView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.DramaApi2;
import unnamed.SeatPriceAdapter;
import unnamed.SelectSeatFragment;
import unnamed.StringUtil;
import unnamed.UserSession;

/**
 * Serves as the callback for the seat-info request, the Next button, drag gestures and the seat
 * map's draw completion.
 */
public class SelectSeatActivity extends BaseActivity implements DramaApi2.SeatInfoCallback,
        View.OnClickListener, HVScrollView.HVScrollListener, TileView.OnDrawCompleteListener {

    /**
     * True while a drag is in progress. The hide message (what 1) checks it so the overview is not
     * hidden while the user is still dragging, and refreshScaleView makes the overview visible
     * only when it is true.
     */
    private boolean isScrolling;

    /**
     * Row and column counts parsed from the loaded detail. Multiplied by seatSize, they give the
     * seat map's pixel size, which is used for layout and for deciding whether the overview is
     * needed.
     */
    private int rowCount;
    private int columnCount;
    /**
     * Texts passed through from the Intent to the confirmation screen. gypMsg is also shown as a
     * notice before a package-seat order.
     */
    private String remarks;
    private String crmMsg;
    private String gypMsg;

    public MyScrollView seatScroll;
    public MyHorizontalScrollView horizontalScroll;

    private PinkActionBar actionBar;
    private DramaTheatreArea theatreArea;
    private Bitmap previewBitmap;
    private SeatView seatView;
    private GridView priceGrid;
    private SeatPriceAdapter priceAdapter;
    private List<DramaPlayPrice> colorPrices; // 票价及颜色配置
    private List<DramaPlayPrice> validPrices; // 有效的票价配置
    private DramaPlayDetail playDetail;
    private RelativeLayout seatLayout;
    private SeatScaleView scaleView;
    private HVScrollView hvScroll;
    private CommonLoadView loadView;
    private TextView seatText;
    private ImageView areaPreview;
    private DramaPlayItem playItem;
    private Animation showAnimation, hideAnimation;
    /**
     * Padding around the seat map in pixels. refreshScaleView subtracts it from the scroll offsets
     * so the overview's rectangle lines up with map coordinates.
     */
    private int paddingLR;
    private int paddingTB;

    private List<Price> prices = new ArrayList<Price>(); // 选座窗口的价格配置
    private DramaPlayDiscount selectedDiscount = null;
    public int seatSize = SeatView.SEAT_THUMB_NUM; // 座位宽度
    /**
     * Makes onComplete recenter only once per built seat map. initSeatView sets it back to true,
     * so a reloaded map is recentered again.
     */
    private boolean firstDraw = true;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {// 隐藏快照视图
                    // 用户连续点或滑动，不需要隐藏快照视图
                    if (!isScrolling) {
                        scaleView.setVisibility(View.GONE);
                    }
                }
                break;
                case 2:// 缩放座位获得快照
                {
                    // Only replaces the snapshot in the overview; the visible rectangle and the
                    // visibility stay as they are.
                    Bitmap bsDest = seatView.getScaleBitmap();
                    if (bsDest != null) {
                        scaleView.setImageBitmap(bsDest,
                                seatView.getCanvasWidth(),
                                seatView.getCanvasHeight());
                    }
                }
                break;
                case 3: {// 定位至影院中心
                    // arg1 is the drawn map width from onComplete. The map scrolls only when it is
                    // wider than the viewport less padding on both sides. For example, width 1200,
                    // viewport 720 and padding 20 give 1200 > 680, so it scrolls by (1200 - 720) /
                    // 2 + 20 = 260.
                    int seatMapWidth = msg.arg1;
                    int w = horizontalScroll.getWidth();
                    int padding = getResources().getDimensionPixelSize(
                            R.dimen.seat_paddingLR);
                    if (seatMapWidth > (w - padding * 2)) {
                        int dis = (seatMapWidth - w) / 2 + padding;
                        scrollSeatsTo(dis);
                    }
                }
                case 4:// 滚动结束
                {
                    // isScrolling is forced true just for refreshScaleView, which shows a hidden
                    // overview only while scrolling. It is then cleared and a hide is scheduled
                    // 1500 ms later.
                    isScrolling = true;
                    refreshScaleView();
                    isScrolling = false;
                    messageHandler.sendEmptyMessageDelayed(1, 1500);
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化配置参数

        playItem = (DramaPlayItem) getIntent().getSerializableExtra(
                "playitem");
        // loadPlayData dereferences playItem and theatreArea, so both extras must be present. The
        // colors list must be present too, because findPriceColor and findPriceByDiscount iterate
        // it.
        theatreArea = (DramaTheatreArea) getIntent().getSerializableExtra(
                "area");
        previewBitmap = (Bitmap) getIntent().getParcelableExtra(
                "areapreview");
        colorPrices = (List<DramaPlayPrice>) getIntent().getSerializableExtra("colors");
        validPrices = (List<DramaPlayPrice>) getIntent().getSerializableExtra("VALID_PRICE");

        remarks = getIntent().getStringExtra("remarks");
        crmMsg = getIntent().getStringExtra("crmmsg");
        gypMsg = getIntent().getStringExtra("gypmsg");

        // Read once here in pixels for refreshScaleView's offset arithmetic.
        paddingLR = (int) getResources().getDimension(R.dimen.seat_paddingLR);
        paddingTB = (int) getResources().getDimension(R.dimen.seat_paddingTB);

        // On screens over 900 px tall, the static SeatView.ZOOM_MAX_NUM is raised to 80 when the
        // screen is also wider than 800 px. Because the field is static, the new value holds for
        // every SeatView created afterwards in the process.
        if (ScreenUtil.getScreenHeight(this) > 900) {
            if (ScreenUtil.getScreenWidth(this) > 800) {
                SeatView.ZOOM_MAX_NUM = 80;
            }
            seatSize = SeatView.ZOOM_MAX_NUM;
        }

        // initViews must run before loadPlayData, because the load callbacks use loadView,
        // priceAdapter and the scroll views it looks up.
        initViews();
        loadPlayData();
    }

    /**
     * 初始化控件元素
     */
    private void initViews() {
        // 顶部actionBar设置
        actionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                // The left key simply closes the screen.
                finish();
            }
        });
        actionBar.setRightKey(PinkActionBar.RightKeyType.TEXT, R.string.stage,
                new PinkActionBar.IActionBarClickListener() {
                    @Override
                    public void onActionBarClicked() {
                        // Toggles the area preview image. Each press also logs a custom event
                        // carrying the play's name.
                        if (areaPreview.getVisibility() != View.VISIBLE) {
                            showAreaPreview();
                        } else {
                            hideAreaPreview();
                        }
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("title", playItem.dramaname);
                        doUmengCustomEvent("SeatSelect_StageShow", map);
                    }
                });
        actionBar.setTitle(R.string.select_treat);
        if (previewBitmap == null) {
            actionBar.setRightKeyVisible(View.GONE);
        }

        // 初始化票价配置控件
        priceGrid = (GridView) findViewById(R.id.gv_price);
        // The adapter gets the same prices list that loadPrices fills later, so calling
        // notifyDataSetChanged there is enough to show the new entries.
        priceAdapter = new SeatPriceAdapter(getApplicationContext(), prices);
        priceGrid.setAdapter(priceAdapter);

        // 初始化座位条
        seatLayout = (RelativeLayout) findViewById(R.id.seat_layout);

        scaleView = (SeatScaleView) findViewById(R.id.scale_seat);
        seatScroll = (MyScrollView) findViewById(R.id.seat_scroll);
        horizontalScroll = (MyHorizontalScrollView) findViewById(R.id.my_horizontal_scroll);

        hvScroll = (HVScrollView) findViewById(R.id.hvscroll);
        hvScroll.setHVScrollListener(this);
        // Both inner scroll views have their own scrolling turned off. Moves come only from
        // HVScrollView through onHVScroll and from scrollSeatsTo.
        seatScroll.setScrollEnable(false);
        horizontalScroll.setScrollEnable(false);
        // Seat side in pixels, converted from the SEAT_THUMB_NUM dp value. Every layout size of
        // the map is based on it.
        seatSize = ScreenUtil.dip2px(getApplicationContext(),
                SeatView.SEAT_THUMB_NUM);

        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        // The load view's retry action reissues the seat request.
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                loadPlayData();
            }
        });

        seatText = (TextView) findViewById(R.id.tv_select_seat);
        findViewById(R.id.btn_next).setOnClickListener(this);

        areaPreview = (ImageView) findViewById(R.id.iv_area_preview);
        if (previewBitmap != null) {
            areaPreview.setImageBitmap(previewBitmap);
        }

        initAnimations();
    }

    /**
     * 初始化动画效果
     */
    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(this,
                R.anim.area_preview_show);
        hideAnimation = AnimationUtils.loadAnimation(this,
                R.anim.area_preview_hide);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // seatView is null if seat data never arrived, hence the check before recycling it.
        if (seatView != null) {
            seatView.recycle();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_select_seat;
    }

    @Override
    public void onLoadStart() {
        // Shows the loading state as the seat request starts.
        loadView.startLoad();
    }

    /**
     * 在选座窗口初始化座位图
     *
     * @param dramaPlayDetail 座位等信息
     */
    private void initSeatView(DramaPlayDetail dramaPlayDetail) {
        // Reads the counts from the playDetail field, which onSuccess sets to the same object
        // before calling this. linenum and ranknum must parse as integers, or Integer.valueOf
        // throws NumberFormatException.
        rowCount = Integer.valueOf(playDetail.linenum);
        columnCount = Integer.valueOf(playDetail.ranknum);
        // Clears the views of any previous load and resets the scroll, so a reload starts at the
        // top-left and is recentered again.
        firstDraw = true;
        seatScroll.scrollTo(0, 0);
        scaleView.removeAllViews(); // 移除快照
        seatLayout.removeAllViews(); // 清空选座窗口
        // The row numbers' view goes into row_layout with a size of its own (it measures to all the
        // room it is offered, which left the seat map none): the seat view resizes both when it draws.
        RowView rowView = new RowView(this);
        LinearLayout rowLayout = (LinearLayout) findViewById(R.id.row_layout);
        rowLayout.removeAllViews();
        // The row-number column is 30 px wide and exactly as tall as the map, rowCount × seatSize.
        rowLayout.addView(rowView, new LinearLayout.LayoutParams(30, rowCount * seatSize));
        // The seat view zooms in on the first tap and scrolls the fragment's scroll views: give it this screen's.
        SelectSeatFragment seatFrame = new SelectSeatFragment();
        seatFrame.seatScrollView = seatScroll;
        seatFrame.seatHScrollView = horizontalScroll;
        seatView = new SeatView(this, seatFrame, rowView);
        seatView.setRowsAndColumns(rowCount, columnCount);
        // Receives the prices list that loadPrices has already filled and ended with the locked
        // entry.
        seatView.setPriceColor(prices);
        seatView.setSeats(dramaPlayDetail.seatList);
        // Both selecting and unselecting rebuild the label from SeatView's full current selection,
        // so the text always matches its list.
        seatView.setSelectedSeatListener(new SeatView.ISelectedSeatListener() {
            @Override
            public void onUnSelected(boolean notifyActivity) {
                seatText.setText(buildSeatLabel(seatView.getSelectedSeat()));
            }

            @Override
            public void onSelected() {
                seatText.setText(buildSeatLabel(seatView.getSelectedSeat()));
            }
        });
        // Passes the per-order seat limit from the detail; it must parse as an integer.
        seatView.setMaxSeat(Integer.valueOf(dramaPlayDetail.maxbuy));
        // Map size is columns × seatSize by rows × seatSize; for example, 20 columns at 40 px give
        // an 800 px wide view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnCount * seatSize,
                rowCount * seatSize);
        seatLayout.addView(seatView, params);
        if (seatView.getVisibility() != View.VISIBLE) {
            seatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取选座提交订单显示的文字.
     *
     * @param dramaSeats 已选座位
     * @return 座位文字
     */
    private String buildSeatLabel(List<SeatView.Seat> dramaSeats) {
        // Joins "row排column座" per seat with commas and no trailing comma. Seats (3,5) and (3,6)
        // give "3排5座,3排6座", and an empty list gives "".
        StringBuilder label = new StringBuilder();
        for (int i = 0; i < dramaSeats.size(); i++) {
            SeatView.Seat seat = dramaSeats.get(i);
            if (i == dramaSeats.size() - 1) {
                label.append(seat.row + "排" + seat.column + "座");
            } else {
                label.append(seat.row + "排" + seat.column + "座,");
            }
        }
        return label.toString();
    }

    @Override
    public void onSuccess(DramaPlayDetail m) {
        // playDetail must be stored first, because initSeatView and later findSeatPrice read it.
        // Prices are built before the seat view because SeatView is given the filled list.
        playDetail = m;
        loadPrices(m.seatPriceList);
        initSeatView(m);
        loadView.loadSuccess();
    }

    @Override
    public void onFail() {
        loadView.loadFail();
    }

    /**
     * 初始化选座窗口里的票价.
     *
     * @param dramaPrices 座位票价列表
     */
    private void loadPrices(List<SeatPrice> dramaPrices) {
        // Each SeatPrice becomes a Price whose price must parse as an integer. A seat type with no
        // configured colour falls back to gray.
        for (SeatPrice dPrice : dramaPrices) {
            Price price = new Price();
            price.seattype = dPrice.seattype; // 座席类型
            price.price = Integer.valueOf(dPrice.price);
            price.flag = dPrice.flag;
            price.maxbuy = dPrice.maxbuy; // maxbuy最大购票数
            int color = findPriceColor(dPrice);
            if (color == 0) {
                color = getResources().getColor(R.color.gray_color);
            }
            price.color = color;
            prices.add(price);
        }
        // After sorting, a pseudo entry for locked seats (price -1, seattype "locked") is appended
        // at the very end, so the legend grid lists it after every real price.
        Collections.sort(prices);
        Price price = new Price();
        price.price = -1;
        price.color = getResources().getColor(R.color.seat_locked);
        price.seattype = "locked";
        int index = prices.size();
        prices.add(index, price);
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * 为每个座位类型基于票价配置分配颜色.
     *
     * @param seatPrice 座位类型
     * @return 颜色, 未配置时为 0
     */
    private int findPriceColor(SeatPrice seatPrice) {
        // Takes the colour of the first DramaPlayPrice whose priceid matches. The search stops
        // there even if that entry's colour is blank, which returns 0 so loadPrices uses gray.
        int color = 0;
        for (DramaPlayPrice dpPrice : colorPrices) {
            if (dpPrice.priceid.equals(seatPrice.priceid)) {
                if (StrUtil.isNotBlank(dpPrice.color)) {
                    color = parseColor(dpPrice.color);
                }
                break;
            }
        }
        return color;
    }

    @Override
    public void onHVScroll(float dx, float dy) {
        // The same dx and dy go to both scroll views, so one drag moves the map on both axes; the
        // overview rectangle then follows.
        horizontalScroll.scrollBy((int) dx, (int) dy);
        seatScroll.scrollBy((int) dx, (int) dy);
        refreshScaleView();
    }

    @Override
    public void onHVStatus(boolean isStart) {
        // When a drag ends while the overview is shown, a hide is scheduled 1500 ms later. A drag
        // that starts before then sets isScrolling, and the hide message then does nothing.
        isScrolling = isStart;
        if (isScrolling == false && scaleView.getVisibility() == View.VISIBLE) {
            messageHandler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    /**
     * 刷新拖动缩放视图
     */
    public void refreshScaleView() {
        // The overview is a third of the drag area in each dimension.
        this.scaleView.setSize((int) (hvScroll.getMeasuredWidth() / 3),
                (int) (hvScroll.getMeasuredHeight() / 3));
        // When the whole map fits inside the viewport there is nothing to navigate, so the
        // overview is hidden.
        if ((columnCount * seatSize) <= horizontalScroll.getWidth()
                && (rowCount * seatSize) <= horizontalScroll.getHeight()) {
            scaleView.setVisibility(View.GONE);
        } else {
            Bitmap bsDest = seatView.getScaleBitmap();
            if (bsDest != null) {
                // The visible rectangle in map coordinates is the scroll offset minus padding,
                // clamped to the map. For example, scrollX 250, paddingLR 20, viewport 480 and map
                // width 600 give left 230 and right 230 + 480 = 710, clamped to 600.
                int offsetX = horizontalScroll.getScrollX() - paddingLR;
                int offsetY = seatScroll.getScrollY() - paddingTB;

                int right = horizontalScroll.getMeasuredWidth() + offsetX;
                offsetX = offsetX <= 0 ? 0 : offsetX;
                right = right > seatView.width ? seatView.width : right;

                offsetY = offsetY <= 0 ? 0 : offsetY;
                int bottom = seatScroll.getMeasuredHeight() + offsetY;
                bottom = bottom > seatView.height ? seatView.height : bottom;
                // The snapshot bitmap is handed over only the first time; after that, only the
                // canvas size is updated.
                if (!scaleView.hasSeatImg()) {
                    scaleView.setImageBitmap(bsDest,
                            seatView.getCanvasWidth(), seatView.getCanvasHeight());
                } else {
                    scaleView.setImageBitmap(seatView.getCanvasWidth(), seatView.getCanvasHeight());
                }
                scaleView.setRect(offsetX, offsetY, right, bottom);
                // Shows the overview only during a drag, or during the forced refresh of message
                // 4, so other refreshes do not pop it up.
                if (isScrolling && scaleView.getVisibility() == View.GONE) {
                    scaleView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:// 点击下一步. 提交订单
            {
                // A user who is not logged in goes to login with request 2001. onActivityResult
                // resumes submitSelection on RESULT_OK, so the selection is kept.
                if (UserSession.getInstance().isLoggedIn() == false) {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivityForResult(intent, 2001);
                    overridePendingTransition(R.anim.push_top_in, 0);
                } else {
                    submitSelection();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Whether any selected seat is a package seat. It is reset on each submission, and the dialog
     * callback reads it when the user confirms.
     */
    boolean isCombo = false;

    /**
     * 提交选座订单
     */
    private void submitSelection() {
        if (seatView != null) {
            // An empty selection stops here with a toast.
            if (seatView.getSelectedSeat().size() <= 0) {
                AppToast.ShowToast("请选择座位！");
            } else {
                List<SeatView.Seat> seats = seatView.getSelectedSeat();
                StringBuffer sb = new StringBuffer();
                // Besides returning the total, this sets selectedDiscount, which openConfirmOrder
                // sends on. It returns -2 when no pricing option is valid.
                int totalPrice = computeBestDiscount();
                if (totalPrice == -1) {
                    AppToast.ShowToast("套票信息错误!");
                    return;
                } else if (totalPrice == -2) {
                    AppToast.ShowToast("套票不支持零售!");
                    return;
                } else {
                    isCombo = false;
                    for (SeatView.Seat dramaSeat : seats) {
                        if (isComboSeat(dramaSeat.seattype)) {
                            isCombo = true;
                        }
                        // Appends ",row:column" per seat; openConfirmOrder strips the leading
                        // comma.
                        sb.append(",").append(dramaSeat.row).append(":").append(dramaSeat.column);
                    }
                    // Package orders that have a notice text show it first. Only confirming
                    // proceeds; cancel leaves the selection as it is.
                    if (isCombo && StringUtil.isNotBlank(gypMsg)) {
                        final StringBuffer sbSeat = sb;
                        final List<SeatView.Seat> seats2 = seats;
                        final int price = totalPrice;
                        new AlertDialog.Builder(this)
                                .setTitle("购票须知").setMessage(gypMsg)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openConfirmOrder(sbSeat, seats2, price, isCombo);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    } else {
                        openConfirmOrder(sb, seats, totalPrice, isCombo);
                    }

                }
            }
        }
    }

    private void openConfirmOrder(StringBuffer sb, List<SeatView.Seat> seats, int totalPrice, boolean isCombo) {
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        // substring(1) drops the leading comma, so ",3:5,3:6" becomes "3:5,3:6". submitSelection
        // only calls this with at least one seat, so the buffer is never empty.
        intent.putExtra("seatlabel", sb.toString().substring(1));
        intent.putExtra("discount_price", selectedDiscount);
        intent.putExtra("dramaplayitem", playItem);
        intent.putExtra("areaid", theatreArea.areaid);
        intent.putExtra("ticketnumber", seats.size());
        intent.putExtra("total_price", totalPrice);
        intent.putExtra("PUBLICTICKET", isCombo);
        intent.putExtra("crmmsg", crmMsg);
        intent.putExtra("gypmsg", gypMsg);
        if (StringUtil.isNotBlank(remarks)) {
            intent.putExtra("remarks", remarks);
        }
        startActivity(intent);
    }

    /**
     * 基于座位类型, 是否是套票座位;
     *
     * @param seattype 座位类型
     * @return 是否套票座位
     */
    private boolean isComboSeat(String seattype) {
        // Only the first Price with a matching seattype decides; flag "C" in either case marks a
        // package seat.
        boolean isCombo = false;
        for (Price price : prices) {
            if (price.seattype.equals(seattype)) {
                if (price.flag.equalsIgnoreCase("C")) {
                    isCombo = true;
                }
                break;
            }
        }
        return isCombo;
    }

    /**
     * 基于座位类型查询座位价格;
     *
     * @param seattype 座位类型
     * @return 座位价格, 未找到时为 0
     */
    private int getSeatPrice(String seattype) {
        // Returns 0 for an unknown seattype, so such a seat adds nothing to the total.
        int price = 0;
        for (Price p : prices) {
            if (p.seattype.equals(seattype)) {
                price = Integer.valueOf(p.price);
                break;
            }
        }
        return price;
    }

    /**
     * 一种购票方案: 总价, 所用套票优惠及错误信息
     */
    class PriceOption {
        String error;
        int amount; // 总价
        DramaPlayDiscount discount;
    }

    /**
     * 计算所选座位的最低总价, 并记录所用的套票优惠.
     *
     * @return 最低总价, 没有可用方案时为 -2
     */
    private int computeBestDiscount() {
        // Builds candidate totals and keeps the lowest. The first candidate is plain retail: the
        // sum of seat prices, rejected if any selected seat type is not sold retail.
        List<PriceOption> priceOptions = new ArrayList<PriceOption>();
        selectedDiscount = null;

        List<SeatView.Seat> selectedSeats = seatView.getSelectedSeat();
        PriceOption priceOption = new PriceOption();
        List<Integer> tickets = new ArrayList<Integer>();// 记录选票配置
        for (SeatView.Seat seat : selectedSeats) {
            int price = getSeatPrice(seat.seattype);
            priceOption.amount += price; // 记录总价
            tickets.add(price);
            SeatPrice seatPrice = findSeatPrice(seat.seattype);
            if (!seatPrice.isRetail()) {
                priceOption.error = "套票不支持零售!";
            }
        }
        if (StringUtil.isBlank(priceOption.error)) {
            priceOptions.add(priceOption);// 不使用套票的方案
        }
        // Each bookable area discount is tried on its own. Seats whose priceid matches the
        // discount's DramaPlayPrice count toward it, and any other seat that is not retail rejects
        // the candidate. Discounts with no matching DramaPlayPrice are skipped.
        for (DramaPlayDiscount discount : theatreArea.dispriceList) {// 循环遍历套票优惠
            if (discount.isBook() == true) {
                PriceOption option = new PriceOption();
                option.discount = discount;
                int discountAmount = Integer.valueOf(discount.oriprice);
                int discountTicketNum = Integer.valueOf(discount.quantity);
                // 下单票中属于当前优惠选项的张数
                int retailTicketAmount = 0;
                DramaPlayPrice dprice = findPriceByDiscount(discount.disid);
                if (dprice != null) {
                    for (SeatView.Seat seat : selectedSeats) {
                        SeatPrice seatPrice = findSeatPrice(seat.seattype);
                        if (dprice.priceid.equalsIgnoreCase(seatPrice.priceid)) {
                            retailTicketAmount += 1;// 当前优惠选项在下单票中的张数
                        } else if (!seatPrice.isRetail()) {
                            option.error = "套票不支持零售!";
                            break;
                        }
                    }
                    if (StringUtil.isNotBlank(option.error)) {
                        // do nothing
                    } else if (retailTicketAmount >= discountTicketNum) {
                        // 可参与套票组合的张数不超过套票限购数
                        int maxbuyNum = Integer.valueOf(discount.maxbuy)
                                * Integer.valueOf(discount.quantity);
                        // Counted tickets are capped at maxbuy × quantity, so extra matching seats
                        // beyond that cap are left over.
                        if (retailTicketAmount <= maxbuyNum) {
                            maxbuyNum = retailTicketAmount;
                        }
                        // 优惠选项组合套票数目
                        int discountGroupAmount = maxbuyNum
                                / discountTicketNum;
                        // restCount is the number of matching tickets left after full groups.
                        // Leftovers require the price to be retail, and a play whose separate flag
                        // is "Y" accepts the discount only with no leftovers.
                        int restCount = retailTicketAmount - discountTicketNum
                                * discountGroupAmount;
                        // 原价-优惠价=每组套票折扣，折扣*组合套票数目=套票折扣
                        // 座位总价-每组套票折扣*组合套票数目=套票提交总价
                        if (restCount > 0 && !dprice.isRetail()) {
                            option.error = "套票不支持零售!";
                        } else if ((playItem.separate.equalsIgnoreCase("Y") && restCount > 0)
                                || discountGroupAmount <= 0) {
                            // do nothing
                        } else {
                            // The saving is groups × (oriprice × quantity − price). With quantity
                            // 2, oriprice 100, price 150, maxbuy 3 and five matching seats at 100
                            // each: the cap is 6 so all 5 count, giving 2 groups with 1 left over.
                            // The saving is 2 × (200 − 150) = 100, so the total is 500 − 100 =
                            // 400.
                            restCount = discountGroupAmount
                                    * (discountAmount * discountTicketNum - Integer
                                    .valueOf(discount.price));
                            option.amount = priceOption.amount - restCount;
                            priceOptions.add(option);
                        }
                    } else if (retailTicketAmount > 0
                            && dprice.isRetail() != true) {
                        // There are too few matching seats for one group, and the price is not
                        // sold retail, so the candidate is rejected.
                        option.error = "套票不支持零售!";
                    }
                }
            }
        }
        // Picks the lowest amount. Because the comparison is strict <, the earliest of equal
        // totals wins; plain retail comes first when valid, so a tie leaves selectedDiscount null.
        // -2 means no valid candidate.
        int maxprice = -2;
        if (priceOptions.size() > 0) {
            maxprice = Integer.MAX_VALUE;
            for (PriceOption option : priceOptions) {
                if (option.amount < maxprice) {
                    selectedDiscount = option.discount;
                    maxprice = option.amount;
                }
            }
        }
        return maxprice;
    }

    /**
     * Linear search of the loaded detail by seattype; returns null when none matches.
     */
    private SeatPrice findSeatPrice(String seattype) {
        for (SeatPrice seatPrice : playDetail.seatPriceList) {
            if (seatPrice.seattype.equals(seattype)) {
                return seatPrice;
            }
        }
        return null;
    }

    /**
     * A DramaPlayPrice matches if its own discount has the id, or if it is retail and lists the id
     * in dispriceList. The first match in colorPrices order wins.
     */
    private DramaPlayPrice findPriceByDiscount(String discountId) {
        for (DramaPlayPrice price : colorPrices) {
            if (price.discount != null && price.discount.disid.equals(discountId)) {
                return price;
            }
            if (price.isRetail() && price.dispriceList != null && price.dispriceList.size() > 0) {
                for (int i = 0; i < price.dispriceList.size(); i++) {
                    DramaPlayDiscount discount = price.dispriceList.get(i);
                    if (discount.disid.equals(discountId)) {
                        return price;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 加载座位信息.
     */
    private void loadPlayData() {
        // Results arrive through this activity's SeatInfoCallback methods.
        DramaApi2.getSeatInfo(playItem.dpid, theatreArea.areaid, this);
    }

    @Override
    public void onComplete(int w, int h) {
        // w and h are the drawn map size. The centering message is delayed 500 ms and sent only on
        // the first draw of each built map.
        if (firstDraw) {
            Message m = messageHandler.obtainMessage(3);
            m.arg1 = w;
            m.arg2 = h;
            messageHandler.sendMessageDelayed(m, 500);
            firstDraw = false;
        }
    }

    /**
     * 动画滚动座位图
     *
     * @param sl 滚动距离
     */
    private void scrollSeatsTo(int sl) {
        // Animates the horizontal scroll x from 0 to sl over 1000 ms while keeping the current y.
        // Message 4 is posted at the same 1000 ms, so the overview refreshes at the end.
        ValueAnimator animator = ValueAnimator.ofObject(
                new PointEvaluator(), new Point2(0, 0), new Point2(sl, 0));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point2 p = (Point2) animation.getAnimatedValue();
                horizontalScroll.scrollTo(p.x, horizontalScroll.getScrollY());
            }
        });
        animator.setDuration(1000);
        animator.start();
        messageHandler.sendEmptyMessageDelayed(4, 1000);
    }

    private void showAreaPreview() {
        // The view is made visible first so the show animation has something to run on.
        areaPreview.setVisibility(View.VISIBLE);
        areaPreview.startAnimation(showAnimation);
    }

    private void hideAreaPreview() {
        // The view stays visible while the hide animation runs and is set to GONE in
        // onAnimationEnd.
        areaPreview.startAnimation(hideAnimation);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                areaPreview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Integer point used as the animated value; the float constructor truncates toward zero.
     */
    class Point2 {
        public int x, y;

        public Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public Point2(float x, float y) {
            this.x = (int) x;
            this.y = (int) y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    class PointEvaluator implements TypeEvaluator {

        private PointEvaluator() {
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Point2) startValue,
                    (Point2) endValue);
        }

        public Point2 interpolate(float fraction, Point2 startValue, Point2 endValue) {
            // Linear interpolation per axis; fraction 0.5 from (0,0) to (260,0) gives (130,0).
            float x = startValue.getX() + fraction
                    * (endValue.getX() - startValue.getX());
            float y = startValue.getY() + fraction
                    * (endValue.getY() - startValue.getY());
            return new Point2(x, y);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login (request 2001) resumes submission; any other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    if (resultCode == RESULT_OK) {
                        submitSelection();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 颜色解析
     *
     * @param colorStr 以 # 开头的十六进制颜色
     * @return 不透明的颜色值
     */
    private int parseColor(String colorStr) {
        // Drops the first character, the '#', parses the rest as hex and forces alpha to 0xff;
        // "#FF8800" gives 0xFFFF8800.
        return (0xff << 24) | (Integer.parseInt(colorStr.substring(1), 16));
    }
}
