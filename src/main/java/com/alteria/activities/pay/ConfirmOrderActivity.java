/*
 * Confirms a ticket or group-buy goods order before payment: it reads the selection passed in the
 * launching Intent, shows the order summary and the allowed pickup methods, checks the buyer's
 * input and submits the order. Setup waits on a lookup: onCreate reads extras and calls
 * getCrmDiscount, which either calls init at once or sends the member-discount request, whose
 * success and failure callbacks both call init. init fills mSupportMethod through initView before
 * anything checks it, then may request the address list, whose result leads to an express-fee
 * request. The pay button runs checkTicket or checkGoods, then showDialog, then payTicket or
 * payGoods; the order callbacks fetch the order detail, and its success opens PayOrderActivity.
 */
package com.alteria.activities.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.usercenter.UserAddressActivity;
import com.alteria.activities.usercenter.UserBindPhoneActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.layout.SelectNumberView;
import com.alteria.model.Address;
import com.alteria.model.CrmDiscount;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.ExpressFee;
import com.alteria.model.Order;
import com.alteria.views.ClearEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.DateFormatUtil;
import unnamed.GewaraInfoStore;
import unnamed.Good;
import unnamed.OrderApi;
import unnamed.OrderResult;
import unnamed.StringUtil;
import unnamed.UserSession;

/**
 * 确认提交订单界面
 * 演出票类型，需要包含如下的信息：
 * 场馆名称：剧目名称
 * 日期-周几 时间 排数 座位号
 * 票价、票数（与上面的票数是一致的）
 * <p/>
 * 商品类型，需要包含以下的信息：
 * 商品名称：拼团宣言
 * 单价、数量（上面的数量是一致的）
 */
public class ConfirmOrderActivity extends SlidingClosableActivity implements OrderApi.PriceOrderCallback,
        OrderApi.SeatOrderCallback, OrderApi.TeamOrderCallback,
        OrderApi.ExpressFeeCallback, OrderApi.OrderDetailCallback, OrderApi.CrmDiscountCallback,
        AccountApi.AddressListCallback, View.OnClickListener {
    /**
     * Intent extra keys and request codes shared with the screens that launch this one; ORDER and
     * ORDER_TYPE are also the keys used when handing the created order on to PayOrderActivity.
     */
    public static final String AREAID = "areaid";
    /**
     * Request code for the phone-binding screen; a RESULT_OK reply to it submits the order with
     * joinflag set.
     */
    public static final int BIND_MOBILE = 1003;
    public static final String CRMMSG = "crmmsg";
    public static final String DISCOUNT_ID = "discount_id";
    public static final String DISCOUNT_PRICE = "discount_price";
    public static final String DISCOUNT_QUANTITY = "discount_quantity";
    public static final String DIS_NUM = "dis_num";
    public static final String DPID = "dpid";
    public static final String DRAMA = "drama";
    public static final String DRAMAPLAYITEM = "dramaplayitem";
    /**
     * DRAMA_TYPE and GOODS_TYPE are the two values of ORDER_TYPE; any other value falls into the
     * goods branches wherever the code only tests for DRAMA_TYPE.
     */
    public static final int DRAMA_TYPE = 1001;
    public static final String GOODS = "goods";
    public static final int GOODS_TYPE = 1002;
    public static final String GYPMSG = "gypmsg";
    public static final String ORDER = "order";
    public static final String ORDER_TYPE = "order_type";
    public static final String PRICES = "prices";
    public static final String PUBLICTICKET = "PUBLICTICKET";
    public static final String REMARKS = "remarks";
    public static final String RESIDUAL_NUM = "residual_num";
    public static final String SEATLABEL = "seatlabel";
    /**
     * Request code for the address picker; both switchToSelectAddress and selectAddress use it, so
     * their results are handled the same way.
     */
    public static final int SELECT_ADDRESS_REQUEST = 1000;
    public static final String TICKETNUMBER = "ticketnumber";
    public static final String TOTAL_PRICE = "total_price";
    public static final String TOTAL_PRICE_Y = "total_price_y";

    private PinkActionBar mActionBar;
    private Button mBtnPay;

    private TextView mTvTicketNumber;
    private TextView mTvSeatNo;
    private TextView mTvTicketSeat;
    private TextView mTvPrice;
    private TextView mTvCustomerInfo;
    private TextView mTvETicket;
    private TextView mTvExpress;
    private View mTicketType;
    private TextView mTvTicketType;

    private View mExpressPanel;
    private View mETicketPanel;
    private View mTicketInfoPanel;
    private View mIDPanel1;

    private TextView mTvDramaTitle;
    private TextView mTvDramaDate;
    private TextView mTvDramaAddress;

    private TextView mTvGoodsName;

    /**
     * mEtPhoneETicketNo, mEtPhoneNumber and mEtPhoneNum are three separate phone inputs, read for
     * PHONE_ETICKET, ETICKET and ID_ETICKET respectively.
     */
    private ClearEditText mEtPhoneETicketNo;//手机取票码
    private TextView mTvPhoneETicket;//手机取票码
    private View mPhoneETicketPanel;
    /**
     * mEtIdNumber is read into mIdCard only when mIsPublicTicket is set; mEtIdNumber1 is read into
     * mIdCard1 only for ID-card pickup.
     */
    private ClearEditText mEtIdNumber;

    private TextView mTvIdTicket;//身份证取票
    private View mIdTicketPanel;
    private ClearEditText mEtPhoneNum;//手机号
    private ClearEditText mEtIdNumber1;//身份证号码

    private ClearEditText mEtCustomTicket;

    private ClearEditText mEtPhoneNumber;

    private TextView mTvIDLabel;
    private TextView mTvIDLabel1;
    private View mIDPanel;
    private View mCustomTicketPanel;
    private TextView mTvCustomTicket;

    private View mAddressInfo;
    private View mDataInfo;
    private View mGoodsInfo;//商品信息
    private View mPinTuan;//拼团宣言
    private SelectNumberView mNumberView;//商品购买数量
    private ClearEditText mEtPinTuan;//拼团宣言输入

    /**
     * Current pickup method; the initial value is replaced by setSupportMethod, which selects the
     * first supported method.
     */
    private TakeMethod mTakeMethod = TakeMethod.EXPRESS;
    /**
     * Filled by initView in the fixed order A, E, C, I, so that order decides the default
     * selection and what isSupportMethod reports; it stays empty until init runs.
     */
    private List<TakeMethod> mSupportMethod = new ArrayList<>();
    private View mExpressInfo;//快递信息
    private TextView mTvExpressInfo;//快递信息

    private String mMobile;
    private String mIdCard;
    private String mIdCard1;
    /**
     * Single-letter pickup code sent with the order: "A", "C", "E" or "I", set by the validation
     * step for the current mTakeMethod.
     */
    private String mTakeStr;
    private String mGreeting;
    private String mXuanyan;

    /**
     * Result of the member-discount lookup; a non-empty memberid marks the user as a member, which
     * skips the join prompt in showDialog.
     */
    private CrmDiscount mCrmDiscount;

    private View mRlPretypeRemark;//前置显示信息
    private TextView mTvPretypeRemark;//前置显示信息

    private View mRlIdNumReark;//身份证号显示信息
    private TextView mTvIdNumReark;//身份证号显示信息

    private TextView mTvIdNum;
    private LinearLayout mLyIdNmu;//身份证号输入部分

    /**
     * Present only for seat-selected tickets; its disid is sent with the seat order, or "" when it
     * is null.
     */
    private DramaPlayDiscount mDramaPlayDiscount;

    private String mCrmMsg;//惠买荟
    private String mGypMsg;
    private String mRemarks;//备注信息

    /**
     * Last express fee received; kept so that switching back to express later can redraw the fee
     * text without a new request.
     */
    private ExpressFee mExpressFee;

    //座位号
    private String mSeatLabel;
    //地址
    private Address mAddress;
    //剧目
    private Drama mDrama;
    //排期
    private DramaPlayItem mDramaPlayItem;
    //订单类型：剧目或商品
    private int mOrderType = DRAMA_TYPE;
    //区域id
    private String mAreaId;
    //所选座位的数目
    private int mTicketNumber;
    //所选座位的总价格
    private int mTotalPrice;
    //票价
    private DramaPlayPrice mDramaPlayPrice;
    //商品
    private Good mGoods;
    //是否需要填写身份证号
    public boolean mIsPublicTicket;
    /**
     * Non-seat total as text from the extras; setOrderInfo parses it into mTotalPrice with
     * Integer.valueOf, so it must be plain integer text.
     */
    private String mTotalPriceY;
    //所购买的商品数量
    private int mGoodsNum = 1;
    //折扣票张数
    private int mDisNum;
    //正常票张数
    private int mResidualNum;
    //折扣票id
    private int mDisCountId;
    //购票数量
    private String mDiscountQuantity;


    //标识是否确认加入会员
    private boolean joinflag = false;
    /**
     * ids collects the entered real-name ID numbers as comma-joined text and idCards holds the
     * same values one by one for the duplicate check; both are cleared at the start of each check.
     */
    private StringBuilder ids = new StringBuilder();
    private List<String> idCards = new ArrayList<>();

    private Order mOrder;

    /**
     * 需要的信息：
     * 如果是剧目，传递剧目的其他信息：dpid,座位号，张数，价格
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hideActionBar hides the platform action bar; PinkActionBar is bound later in initView
        // and serves as the title bar.
        super.onCreate(savedInstanceState);
        hideActionBar();
        // The goods branch reads only GOODS; the drama branch requires a non-null DRAMAPLAYITEM
        // because isSelectSeat is called on it at once.
        mIsPublicTicket = getIntent().getBooleanExtra(PUBLICTICKET, false);
        mOrderType = getIntent().getIntExtra(ORDER_TYPE, DRAMA_TYPE);
        if (mOrderType == GOODS_TYPE) {
            mGoods = (Good) getIntent().getSerializableExtra(GOODS);
        } else {
            mDramaPlayItem = (DramaPlayItem) getIntent().getSerializableExtra(DRAMAPLAYITEM);
            mDrama = (Drama) getIntent().getSerializableExtra(DRAMA);
            mRemarks = getIntent().getStringExtra(REMARKS);
            mCrmMsg = getIntent().getStringExtra(CRMMSG);//惠买荟message
            mGypMsg = getIntent().getStringExtra(GYPMSG);
            mDiscountQuantity = getIntent().getStringExtra(DISCOUNT_QUANTITY);
            // Seat-selected tickets bring an area id, seat label, discount object and integer
            // total; non-seat tickets bring a price object, a text total and split counts of
            // discounted and normal tickets used later by generatePriceOrder.
            if (mDramaPlayItem.isSelectSeat()) {
                //如果选座
                mDramaPlayDiscount = (DramaPlayDiscount) getIntent().getSerializableExtra(DISCOUNT_PRICE);
                mAreaId = getIntent().getStringExtra(AREAID);
                mTicketNumber = getIntent().getIntExtra(TICKETNUMBER, 0);
                mTotalPrice = getIntent().getIntExtra(TOTAL_PRICE, 0);
                mSeatLabel = getIntent().getStringExtra(SEATLABEL);
            } else {
                //如果不选座
                mTicketNumber = getIntent().getIntExtra(TICKETNUMBER, 0);
                mDramaPlayPrice = (DramaPlayPrice) getIntent().getSerializableExtra(PRICES);
                mTotalPriceY = getIntent().getStringExtra(TOTAL_PRICE_Y);
                mDisNum = getIntent().getIntExtra(DIS_NUM, 0);
                mResidualNum = getIntent().getIntExtra(RESIDUAL_NUM, 0);
                mDisCountId = getIntent().getIntExtra(DISCOUNT_ID, 0);
            }
        }

        // Views are not bound here: getCrmDiscount ends in init, either directly or from a network
        // callback, so no view field may be used before then.
        getCrmDiscount();
    }

    /**
     * Runs once the member-discount lookup has finished or been skipped. initView must come first
     * because it fills mSupportMethod, which the isSupportMethod checks below depend on.
     */
    private void init() {
        initView();
        setOrderInfo();
        // Each phone input is prefilled with the bound mobile only if its pickup method is offered
        // and a mobile is bound.
        if (isSupportMethod(TakeMethod.ETICKET)) {
            if (UserSession.isMobileBound()) {
                mEtPhoneNumber.setText(UserSession.getMobile());
            }
        }
        if (isSupportMethod(TakeMethod.PHONE_ETICKET)) {
            if (UserSession.isMobileBound()) {
                mEtPhoneETicketNo.setText(UserSession.getMobile());
            }
        }
        // The address list is requested only when express delivery is offered; for drama orders
        // the play id goes with the request, otherwise an empty string.
        if (isSupportMethod(TakeMethod.EXPRESS)) {
            if (mOrderType == DRAMA_TYPE && mDramaPlayItem != null) {
                AccountApi.getAddressList(mDramaPlayItem.dpid, this);
            } else {
                AccountApi.getAddressList("", this);
            }
        }
        if (isSupportMethod(TakeMethod.ID_ETICKET)) {
            if (UserSession.isMobileBound()) {
                mEtPhoneNum.setText(UserSession.getMobile());
            }
        }
    }

    /**
     * Sends the member-discount request only when the play's crmFlag is "Y" in any letter case and
     * a non-empty mobile is bound; each other path calls init at once. For goods orders
     * mDramaPlayItem is null, so init always runs directly.
     */
    private void getCrmDiscount() {

        if (mDramaPlayItem != null && StringUtil.isNotEmpty(mDramaPlayItem.crmFlag) && mDramaPlayItem.crmFlag.equalsIgnoreCase("Y")) {
            if (UserSession.isMobileBound()) {
                if (StringUtil.isNotEmpty(UserSession.getMobile())) {
                    OrderApi.getCrmDiscount(mDramaPlayItem.dpid, UserSession.getMobile(), this);
                } else {
                    init();
                }
            } else {
                init();
            }
        } else {
            init();
        }

    }

    /**
     * Shows the member message, if any, with two buttons that both open PayOrderActivity with
     * mOrder, which is only set once onGetOrderDetailSuccess has run.
     */
    private void showCrmMsgDialog() {
        if (StringUtil.isNotEmpty(mCrmMsg)) {
            AlertDialog dialog = new AlertDialog.Builder(ConfirmOrderActivity.this).setTitle("温馨提醒").setMessage(mCrmMsg)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ConfirmOrderActivity.this, PayOrderActivity.class);
                            intent.putExtra(ORDER, mOrder);
                            intent.putExtra(ORDER_TYPE, mOrderType);
                            startActivity(intent);
                        }
                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ConfirmOrderActivity.this, PayOrderActivity.class);
                            intent.putExtra(ORDER, mOrder);
                            intent.putExtra(ORDER_TYPE, mOrderType);
                            startActivity(intent);
                        }
                    }).create();

            dialog.show();
        }
    }


    /**
     * Binds every view, then derives the supported pickup methods from the takemethod letters of
     * the play or the goods and sets panel visibility for the order type. Example: takemethod "EA"
     * adds ETICKET then EXPRESS, so e-ticket becomes the default selection.
     */
    private void initView() {//********************************************************* 1.view初始化

        mTvDramaTitle = (TextView) findViewById(R.id.tv_drama_title);
        mTvDramaDate = (TextView) findViewById(R.id.tv_drama_date);
        mTvDramaAddress = (TextView) findViewById(R.id.tv_drama_address);
        mTvSeatNo = (TextView) findViewById(R.id.tv_seatno);
        mTvTicketNumber = (TextView) findViewById(R.id.tv_ticket_number);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mActionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
        mActionBar.setTitle(getString(R.string.ticket_confirm));
        mActionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });

        mActionBar.setRightKeyVisible(View.GONE);
        mBtnPay = (Button) findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(this);

        mTvExpress = (TextView) findViewById(R.id.tv_express);
        mTvExpress.setOnClickListener(this);

        mTvETicket = (TextView) findViewById(R.id.tv_e_ticket);
        mTvETicket.setOnClickListener(this);
        mTvPhoneETicket = (TextView) findViewById(R.id.tv_phoneticket);
        mTvPhoneETicket.setOnClickListener(this);

        mTvIdTicket = (TextView) findViewById(R.id.tv_idticket);
        mTvIdTicket.setOnClickListener(this);

        mExpressPanel = findViewById(R.id.ll_express);
        mETicketPanel = findViewById(R.id.ll_e_ticket);
        mPhoneETicketPanel = findViewById(R.id.ll_phone_eticket);
        mIdTicketPanel = findViewById(R.id.ll_id_eticket);

        mExpressPanel.setOnClickListener(this);
        mTvCustomerInfo = (TextView) findViewById(R.id.tv_customer_info);
        mTicketInfoPanel = findViewById(R.id.ll_ticket_info);
        mTicketType = findViewById(R.id.ll_ticket_type);

        mEtPhoneETicketNo = (ClearEditText) findViewById(R.id.et_phone_etticket);
        mEtIdNumber = (ClearEditText) findViewById(R.id.et_idnumber);
        mEtIdNumber1 = (ClearEditText) findViewById(R.id.et_idnumber1);
        mEtPhoneNum = (ClearEditText) findViewById(R.id.et_id_etticket);

        mEtCustomTicket = (ClearEditText) findViewById(R.id.et_customticket);
        mTvTicketSeat = (TextView) findViewById(R.id.tv_ticket_seat);
        mTvTicketType = (TextView) findViewById(R.id.tv_ticket_type);

        mEtPhoneNumber = (ClearEditText) findViewById(R.id.et_number);

        mTvIDLabel = (TextView) findViewById(R.id.tv_idlabel);
        mTvIDLabel1 = (TextView) findViewById(R.id.tv_idlabel1);

        mIDPanel = findViewById(R.id.ll_idpanel);
        mIDPanel1 = findViewById(R.id.ll_idpanel1);

        mCustomTicketPanel = findViewById(R.id.ll_customticket);
        mTvCustomTicket = (TextView) findViewById(R.id.tv_customticket);
        mAddressInfo = findViewById(R.id.ll_address_info);
        mDataInfo = findViewById(R.id.ll_date_info);
        mGoodsInfo = findViewById(R.id.ll_goods_info);
        mPinTuan = findViewById(R.id.ll_pintuan);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mNumberView = (SelectNumberView) findViewById(R.id.order_select_number_view);
        mEtPinTuan = (ClearEditText) findViewById(R.id.et_pintuan);

        mExpressInfo = findViewById(R.id.rl_express_remark);
        mTvExpressInfo = (TextView) findViewById(R.id.tv_express_remark);

        mRlPretypeRemark = findViewById(R.id.rl_pretype_remark);
        mTvPretypeRemark = (TextView) findViewById(R.id.tv_pretype_remark);

        mRlIdNumReark = findViewById(R.id.rl_idnum_remark);
        mTvIdNumReark = (TextView) findViewById(R.id.tv_idnum_remark);

        mTvIdNum = (TextView) findViewById(R.id.tv_idnum_label);
        mLyIdNmu = (LinearLayout) findViewById(R.id.ll_idnum_panel);

        // Drama branch: seat row only for seat-selected plays, ticket-type row only for global
        // tickets, greeting input only when greetings are enabled, and the real-name ID panel only
        // when mIsPublicTicket is set.
        if (mOrderType == DRAMA_TYPE) {
            if (mDramaPlayItem.takemethod.contains("A")) {
                mSupportMethod.add(TakeMethod.ETICKET);
            }
            if (mDramaPlayItem.takemethod.contains("E")) {
                mSupportMethod.add(TakeMethod.EXPRESS);
            }

            if (mDramaPlayItem.takemethod.contains("C")) {//C代表手机取票码
                mSupportMethod.add(TakeMethod.PHONE_ETICKET);
            }

            if (mDramaPlayItem.takemethod.contains("I")) {//I代表身份证取票
                mSupportMethod.add(TakeMethod.ID_ETICKET);
            }

            //如果选择座位，显示座位
            if (mDramaPlayItem.isSelectSeat()) {
                mTvTicketSeat.setText(R.string.seatno);
            } else {
                //如果未选择座位，不显示座位信息
                mTicketInfoPanel.setVisibility(View.GONE);
            }

            //显示票种
            if (mDramaPlayItem.isGlobalTicket()) {
                mTvTicketType.setText(mDramaPlayItem.name);
            } else {
                mTicketType.setVisibility(View.GONE);
            }
            //显示赠语
            if (mDramaPlayItem.isGreetings()) {
                mCustomTicketPanel.setVisibility(View.VISIBLE);
                mTvCustomTicket.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_customticket_div).setVisibility(View.VISIBLE);
            } else {
                mCustomTicketPanel.setVisibility(View.GONE);
                mTvCustomTicket.setVisibility(View.GONE);
                findViewById(R.id.tv_customticket_div).setVisibility(View.GONE);
            }

            if (mIsPublicTicket) {
                mIDPanel.setVisibility(View.VISIBLE);
                mTvIDLabel.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_idlabel_div).setVisibility(View.VISIBLE);
            } else {
                mIDPanel.setVisibility(View.GONE);
                mTvIDLabel.setVisibility(View.GONE);
                findViewById(R.id.tv_idlabel_div).setVisibility(View.GONE);
            }

        } else {
            // Goods branch: hides all play-specific rows and shows the goods block, the group-buy
            // declaration input and the quantity picker.
            if (mGoods.takemethod.contains("A")) {
                mSupportMethod.add(TakeMethod.ETICKET);
            }

            if (mGoods.takemethod.contains("E")) {
                mSupportMethod.add(TakeMethod.EXPRESS);
            }
            if (mGoods.takemethod.contains("C")) {//C代表手机取票码
                mSupportMethod.add(TakeMethod.PHONE_ETICKET);
            }

            if (mGoods.takemethod.contains("I")) {//I代表身份证取票
                mSupportMethod.add(TakeMethod.ID_ETICKET);
            }

            mAddressInfo.setVisibility(View.GONE);
            mDataInfo.setVisibility(View.GONE);
            mTicketInfoPanel.setVisibility(View.GONE);
            mTicketType.setVisibility(View.GONE);
            mIDPanel.setVisibility(View.GONE);
            mTvIDLabel.setVisibility(View.GONE);
            mCustomTicketPanel.setVisibility(View.GONE);
            mTvCustomTicket.setVisibility(View.GONE);
            mGoodsInfo.setVisibility(View.VISIBLE);
            //显示拼团宣言
            mPinTuan.setVisibility(View.VISIBLE);
            //数字选择器
            mNumberView.setVisibility(View.VISIBLE);
            mNumberView.setQuantity(1);
            // maxNum is parsed with Integer.valueOf, so non-numeric text throws here.
            mNumberView.setMaxLimit(Integer.valueOf(mGoods.maxNum));
            // Each quantity change recomputes the total from the first price entry only. Example:
            // price "99" and quantity 3 set the count to 3 and both mTvPrice and mTotalPrice to
            // 297; with an empty price list nothing is updated.
            mNumberView.setSelectCallback(new SelectNumberView.ISelectCallback() {
                @Override
                public void onResult(int quantity) {
                    mGoodsNum = quantity;

                    if (mGoods.priceList.size() > 0) {
                        int price = Integer.valueOf(mGoods.priceList.get(0).price);
                        mTvTicketNumber.setText(mGoodsNum + "");
                        mTvPrice.setText(mGoodsNum * price + "");
                        mTotalPrice = mGoodsNum * price;
                    }

                }

                @Override
                public void onMaxQuantity() {
                    AppToast.ShowToast("最多只能选择" + mGoods.maxNum + "张哦！");
                }
            });
        }

        // setSupportMethod picks the first list entry as current, so at least one takemethod
        // letter must match.
        setSupportMethod(mSupportMethod);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_e_ticket:
                // E-ticket
                setCurMethod(TakeMethod.ETICKET);
                break;
            case R.id.tv_express:
                setCurMethod(TakeMethod.EXPRESS);
                break;
            case R.id.tv_phoneticket:
                setCurMethod(TakeMethod.PHONE_ETICKET);
                break;
            case R.id.tv_idticket:
                setCurMethod(TakeMethod.ID_ETICKET);
                break;
            case R.id.ll_express:
                switchToSelectAddress();
                break;
            case R.id.btn_pay:
                // The six inputs are made non-focusable in touch mode while validation runs, and
                // restored afterwards; validation itself is synchronous, so the restore runs right
                // after the dialog is shown or the request sent.
                mEtPhoneNumber.setFocusableInTouchMode(false);
                mEtPhoneETicketNo.setFocusableInTouchMode(false);
                mEtIdNumber.setFocusableInTouchMode(false);
                mEtIdNumber1.setFocusableInTouchMode(false);
                mEtPhoneNum.setFocusableInTouchMode(false);
                mEtCustomTicket.setFocusableInTouchMode(false);
                if (mOrderType == DRAMA_TYPE) {
                    checkTicket();
                } else {
                    checkGoods();
                }
                mEtPhoneNumber.setFocusableInTouchMode(true);
                mEtPhoneETicketNo.setFocusableInTouchMode(true);
                mEtIdNumber.setFocusableInTouchMode(true);
                mEtIdNumber1.setFocusableInTouchMode(true);
                mEtPhoneNum.setFocusableInTouchMode(true);
                mEtCustomTicket.setFocusableInTouchMode(true);
                break;
            default:
                break;
        }
    }

    /**
     * 演出信息
     */
    private void setOrderInfo() {
        if (mOrderType == DRAMA_TYPE) {
            mTvDramaTitle.setText(mDramaPlayItem.dramaname);
            // The venue shows as "theatre-field" only when a field name exists and differs from
            // the theatre name; otherwise just the theatre.
            if (StringUtil.isNotEmpty(mDramaPlayItem.fieldname) && !mDramaPlayItem.theatrename.equals(mDramaPlayItem.fieldname)) {
                mTvDramaAddress.setText(mDramaPlayItem.theatrename + "-" + mDramaPlayItem.fieldname);
            } else {
                mTvDramaAddress.setText(mDramaPlayItem.theatrename);
            }

            // Date text: a global ticket shows a start-to-end range, a play with a non-empty name
            // shows that name, otherwise date, Chinese weekday and time of the play.
            if (mDramaPlayItem.isGlobalTicket()) {
                String startTime = DateFormatUtil.format(mDramaPlayItem.getPlayTime(), "yyyy年M月d日");
                String endTime = DateFormatUtil.format(mDramaPlayItem.getEndTime(), "M月d日");
                mTvDramaDate.setText(startTime + "~" + endTime);
            } else if (StringUtil.isNotEmpty(mDramaPlayItem.name)) {
                mTvDramaDate.setText(mDramaPlayItem.name);
            } else {
                //显示日期
                String date = DateFormatUtil.format(mDramaPlayItem.getPlayTime(), "M月d日");
                String weekday = DateUtil.getCnWeek(mDramaPlayItem.getPlayTime());
                String time = DateFormatUtil.format(mDramaPlayItem.getPlayTime(), "HH:mm");
                String formatDate = date + " " + weekday + " " + time;
                mTvDramaDate.setText(formatDate);
            }

            if (mDramaPlayItem.isSelectSeat()) {
                mTvSeatNo.setText(setSeatLabel(","));
                // A non-empty, non-"0" discount quantity multiplies the shown ticket count.
                // Example: 2 selected and quantity "3" show 6; this changes only the displayed
                // count, not mTicketNumber.
                if (StringUtil.isNotEmpty(mDiscountQuantity) && !mDiscountQuantity.equals("0")) {
                    mTvTicketNumber.setText(mTicketNumber * (Integer.valueOf(mDiscountQuantity)) + "");
                } else {
                    mTvTicketNumber.setText(mTicketNumber + "");
                }
                mTvPrice.setText(mTotalPrice + "");
            } else {
                // Without seats the seat row shows the unit price plus the yuan sign, and the
                // total comes from the text extra rather than an integer one.
                mTvSeatNo.setText(mDramaPlayPrice.price + "元");
                if (StringUtil.isNotEmpty(mDiscountQuantity) && !mDiscountQuantity.equals("0")) {
                    mTvTicketNumber.setText(mTicketNumber * (Integer.valueOf(mDiscountQuantity)) + "");
                } else {
                    mTvTicketNumber.setText(mTicketNumber + "");
                }
                mTvPrice.setText(mTotalPriceY);
                mTotalPrice = Integer.valueOf(mTotalPriceY);
            }

        } else {
            mTvDramaTitle.setText(mGoods.title);
            mTvGoodsName.setText(mGoods.name);
            if (mGoods.priceList.size() > 0) {
                int price = Integer.valueOf(mGoods.priceList.get(0).price);
                mTvPrice.setText(price * mGoodsNum + "");
                mTotalPrice = price * mGoodsNum;
            }
            mTvTicketNumber.setText(mGoodsNum + "");
        }
        //针对代售项目进行显示
        if (mDrama != null && StringUtil.isNotEmpty(mDrama.pretype) && mDrama.pretype.equalsIgnoreCase("E")) {
            mRlPretypeRemark.setVisibility(View.VISIBLE);
            mTvPretypeRemark.setText("该剧目为代售项目，不支持优惠及瓦币");
        } else {
            mRlPretypeRemark.setVisibility(View.GONE);
        }

        //针对身份证框进行显示
        //有idcard字段且值不为N时显示
        if (mDramaPlayItem != null && mDramaPlayItem.idcard != null && !mDramaPlayItem.idcard.equalsIgnoreCase("N")) {
            mTvIdNum.setVisibility(View.VISIBLE);
            mRlIdNumReark.setVisibility(View.VISIBLE);
            mLyIdNmu.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_idnum_label_div).setVisibility(View.VISIBLE);
            int ticketNumber = 0;
            if (mOrderType == DRAMA_TYPE) {
                ticketNumber = mTicketNumber;
            } else {
                ticketNumber = mGoodsNum;
            }

            StringBuffer pretypeRemark = new StringBuffer();
            String idNumber = "";
            // Example for "F": 2 tickets and discount quantity "2" give 4, so the hint asks for 4
            // different IDs and 4 input rows are inflated; exactly 1 ticket gives the short hint.
            if (mDramaPlayItem.idcard.equalsIgnoreCase("F")) {
                if (StringUtil.isNotEmpty(mDiscountQuantity) && !mDiscountQuantity.equals("0")) {
                    ticketNumber = (Integer.valueOf(mDiscountQuantity)) * ticketNumber;
                }
                if (ticketNumber == 1) {
                    idNumber = "请填写身份证号";
                } else {
                    idNumber = "每个身份证号可购买1张，您已购买" + ticketNumber + "张，请填写" + ticketNumber + "个不同的购票人身份证号";
                }
            } else if (mDramaPlayItem.idcard.equalsIgnoreCase("W")) {
                idNumber = "请填写身份证号";
                ticketNumber = 1;
            } else {
                idNumber = "";
                ticketNumber = 0;
            }
            // Both parts share one grey color; Html.fromHtml turns the font tags into styled text.
            pretypeRemark.append("<Font color=#989697>本场次为实名购票：</Font>").append("<Font color=#989697>").append(idNumber).append("</Font>");
            mTvIdNumReark.setText(Html.fromHtml(pretypeRemark.toString()));
            if (ticketNumber > 0) {
                for (int j = 0; j < ticketNumber; j++) {
                    // Each inflated row is a LinearLayout whose first child is the ID input;
                    // checkTicket reads the rows back by that position.
                    LinearLayout idNumView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.clear_edit_layout, null);
                    mLyIdNmu.addView(idNumView, j);
                }
            }
        } else {
            mTvIdNum.setVisibility(View.GONE);
            mRlIdNumReark.setVisibility(View.GONE);
            mLyIdNmu.setVisibility(View.GONE);
            findViewById(R.id.tv_idnum_label_div).setVisibility(View.GONE);
        }
    }

    /**
     * Turns the comma-separated "row:seat" label into display text. Example: "3:12,3:13" becomes
     * "3排12座,3排13座," in the builder and is then passed with the separator to StringUtil.trimEnd;
     * an empty label returns "".
     */
    private String setSeatLabel(String separator) {
        String seatNo = "";
        if (StringUtil.isNotEmpty(mSeatLabel)) {
            StringBuilder sb = new StringBuilder(mSeatLabel.length());
            String[] seats = mSeatLabel.split(",");
            for (String seat : seats) {
                seat = seat.replace(":", "排");
                sb.append(seat.concat("座"));
                sb.append(separator);
            }
            seatNo = StringUtil.trimEnd(sb.toString(), separator);
        }
        return seatNo;
    }

    /**
     * Stores the chosen address and, only when express is offered, shows name, mobile and address
     * and asks for the fee by province code and the play's or goods' express id; the reply lands
     * in onGetExpressFeeSuccess.
     */
    private void setTakeMethod(Address address) {
        mAddress = address;
        if (isSupportMethod(TakeMethod.EXPRESS)) {
            mTvCustomerInfo.setText(address.realname + " " + address.mobile + "\n" + address.address);
            if (mOrderType == DRAMA_TYPE) {
                if (mDramaPlayItem != null) {
                    OrderApi.getExpressFee(mAddress.provincecode, mDramaPlayItem.expressid, this);
                }
            } else {
                if (mOrderType == GOODS_TYPE && mGoods != null) {
                    OrderApi.getExpressFee(mAddress.provincecode, mGoods.expressid, this);
                }
            }
        }
    }

    /**
     * Shows a tab for each supported method; tabs not in the list keep their layout visibility.
     * The first entry becomes current, so the list must not be empty.
     */
    private void setSupportMethod(List<TakeMethod> supportMethod) {
        for (TakeMethod method : supportMethod) {
            if (method == TakeMethod.ETICKET) {
                mTvETicket.setVisibility(View.VISIBLE);
            }
            if (method == TakeMethod.EXPRESS) {
                mTvExpress.setVisibility(View.VISIBLE);
            }
            if (method == TakeMethod.PHONE_ETICKET) {
                mTvPhoneETicket.setVisibility(View.VISIBLE);
            }
            if (method == TakeMethod.ID_ETICKET) {
                mTvIdTicket.setVisibility(View.VISIBLE);
            }
        }
        setCurMethod(supportMethod.get(0));
    }

    /**
     * Records the method, marks only its tab selected and shows only its panel. The ID pickup
     * label and panel belong to ID_ETICKET alone, and the divider is shown only for express.
     */
    private void setCurMethod(TakeMethod method) {
        mTakeMethod = method;
        if (method == TakeMethod.ETICKET) {
            mTvETicket.setSelected(true);
            mTvExpress.setSelected(false);
            mTvPhoneETicket.setSelected(false);
            mTvIdTicket.setSelected(false);

            mETicketPanel.setVisibility(View.VISIBLE);
            mExpressPanel.setVisibility(View.GONE);
            mPhoneETicketPanel.setVisibility(View.GONE);
            mExpressInfo.setVisibility(View.GONE);//快递信息
            mIdTicketPanel.setVisibility(View.GONE);//身份证取票界面不显示
            mTvIDLabel1.setVisibility(View.GONE);
            mIDPanel1.setVisibility(View.GONE);
            findViewById(R.id.tv_idlabel1_div).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        } else if (method == TakeMethod.EXPRESS) {
            mTvETicket.setSelected(false);
            mTvExpress.setSelected(true);
            mTvPhoneETicket.setSelected(false);
            mTvIdTicket.setSelected(false);

            mETicketPanel.setVisibility(View.GONE);
            mExpressPanel.setVisibility(View.VISIBLE);
            mPhoneETicketPanel.setVisibility(View.GONE);
            mIdTicketPanel.setVisibility(View.GONE);//身份证取票界面不显示
            mTvIDLabel1.setVisibility(View.GONE);
            mIDPanel1.setVisibility(View.GONE);
            findViewById(R.id.tv_idlabel1_div).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.VISIBLE);

            // Express fee text is drawn from the cached mExpressFee; if the fee has not arrived
            // yet, onGetExpressFeeSuccess draws it later while express is still current.
            setExpressFee();
        } else if (method == TakeMethod.PHONE_ETICKET) {//手机取票码
            mTvETicket.setSelected(false);
            mTvExpress.setSelected(false);
            mTvPhoneETicket.setSelected(true);
            mTvIdTicket.setSelected(false);

            mIdTicketPanel.setVisibility(View.GONE);//身份证取票界面不显示
            mTvIDLabel1.setVisibility(View.GONE);
            mIDPanel1.setVisibility(View.GONE);

            mETicketPanel.setVisibility(View.GONE);
            mExpressPanel.setVisibility(View.GONE);
            mPhoneETicketPanel.setVisibility(View.VISIBLE);
            mExpressInfo.setVisibility(View.GONE);//快递信息
            findViewById(R.id.tv_idlabel1_div).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        } else if (method == TakeMethod.ID_ETICKET) {//身份证取票
            mTvETicket.setSelected(false);
            mTvExpress.setSelected(false);
            mTvPhoneETicket.setSelected(false);
            mTvIdTicket.setSelected(true);

            mIdTicketPanel.setVisibility(View.VISIBLE);
            mTvIDLabel1.setVisibility(View.VISIBLE);
            mIDPanel1.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_idlabel1_div).setVisibility(View.VISIBLE);
            findViewById(R.id.divider).setVisibility(View.GONE);

            mETicketPanel.setVisibility(View.GONE);
            mExpressPanel.setVisibility(View.GONE);
            mPhoneETicketPanel.setVisibility(View.GONE);
            mExpressInfo.setVisibility(View.GONE);//快递信息
        }
    }

    /**
     * Shown only for a positive fee. With a positive free limit, a total at or above it shows the
     * zero-fee text, otherwise the fee detail, and the limit detail is appended after a comma.
     * Example: limit 200 and total 380 show the zero-fee text; a limit of 0 or less shows only the
     * fee detail.
     */
    private void setExpressFee() {
        if (mExpressFee != null && mExpressFee.expressfee > 0) {
            mExpressInfo.setVisibility(View.VISIBLE);//快递信息
            StringBuffer expressFees = new StringBuffer();
            if (mExpressFee.freelimit > 0) {
                if (mExpressFee.freelimit <= mTotalPrice) {
                    expressFees.append("快递费0元");
                } else {
                    expressFees.append(mExpressFee.expressfeeDetail);
                }
                expressFees.append("，").append(mExpressFee.freelimitDetail);
            } else {
                expressFees.append(mExpressFee.expressfeeDetail);
            }
            mTvExpressInfo.setText(expressFees.toString());
        } else {
            mExpressInfo.setVisibility(View.GONE);//快递信息
        }
    }

    /**
     * Opens the address picker in selection mode with the current address, possibly null, and for
     * drama orders the play id; the reply is handled in onActivityResult.
     */
    private void switchToSelectAddress() {
        Intent intent = new Intent(this, UserAddressActivity.class);
        intent.putExtra("check", true);
        intent.putExtra("address", mAddress);
        if (mOrderType == DRAMA_TYPE) {
            if (mDramaPlayItem != null) {
                intent.putExtra("dpid", mDramaPlayItem.dpid);
            }
        }
        startActivityForResult(intent, SELECT_ADDRESS_REQUEST);
    }

    /**
     * 电子票信息检查，和支付
     */
    private void checkTicket() {
        if (mDramaPlayItem.isGreetings()) {
            mGreeting = mEtCustomTicket.getText().toString().trim();
        }
        // Each pickup method sets its letter and checks its own input: e-ticket and phone-code
        // pickup check the phone, express needs an address with an id, and ID pickup checks a
        // phone and one ID number.
        if (mTakeMethod == TakeMethod.ETICKET) {
            mTakeStr = "A";
            mMobile = mEtPhoneNumber.getText().toString().trim();
            if (!checkPhoneNum(mMobile)) {
                return;
            }
        } else if (mTakeMethod == TakeMethod.PHONE_ETICKET) {//手机取票码
            mTakeStr = "C";
            mMobile = mEtPhoneETicketNo.getText().toString().trim();
            if (!checkPhoneNum(mMobile)) {
                return;
            }
        } else if (mTakeMethod == TakeMethod.EXPRESS) {
            mTakeStr = "E";
            if (mAddress == null || StringUtil.isEmpty(mAddress.addressid)) {
                AppToast.ShowToast("请选择一个收货地址！");
                return;
            }
        } else if (mTakeMethod == TakeMethod.ID_ETICKET) {//身份证取票
            mTakeStr = "I";
            mMobile = mEtPhoneNum.getText().toString().trim();
            if (StringUtil.isEmpty(mMobile)) {
                AppToast.ShowToast("请输入手机号码！");
                return;
            }

            if (!StringUtil.isMobile(mMobile)) {
                AppToast.ShowToast("请输入正确的手机号码！");
                return;
            }
            mIdCard1 = mEtIdNumber1.getText().toString().trim();
            if (StringUtil.isEmpty(mIdCard1)) {
                AppToast.ShowToast("请输入身份证号码！");
                return;
            }
            if (!StringUtil.isIdCard(mIdCard1)) {
                AppToast.ShowToast("请输入正确的身份证号码！");
                return;
            }

        }

        // Collects the real-name IDs from the inflated rows; an empty or invalid row stops the
        // check. The buffers are cleared first so a retry after a failed check does not keep old
        // values.
        if (mDramaPlayItem != null && mDramaPlayItem.idcard != null && !mDramaPlayItem.idcard.equalsIgnoreCase("N")) {
            ids.delete(0, ids.length());
            idCards.clear();
            if (mLyIdNmu.getChildCount() > 0) {
                for (int j = 0; j < mLyIdNmu.getChildCount(); j++) {
                    LinearLayout idNumView = (LinearLayout) mLyIdNmu.getChildAt(j);
                    ClearEditText edittext = (ClearEditText) idNumView.getChildAt(0);
                    if (StringUtil.isEmpty(edittext.getText().toString().trim())) {
                        AppToast.ShowToast("请输入身份证号码！");
                        return;
                    }

                    if (!StringUtil.isIdCard(edittext.getText().toString().trim())) {
                        AppToast.ShowToast("请输入正确的身份证号码！");
                        return;
                    }

                    ids.append(edittext.getText().toString().trim() + ",");
                    idCards.add(edittext.getText().toString().trim());
                    // For "W" the comma just appended is removed, so one ID gives "x" rather than
                    // "x,"; for "F" two IDs give "x,y," with the trailing comma kept.
                    if (mDramaPlayItem.idcard.equalsIgnoreCase("W")) {
                        ids.deleteCharAt(ids.lastIndexOf(","));
                    }
                }
            }

            //检查身份证号码是否有重复的
            if (idCards.size() > 1) {
                for (int k = 0; k < idCards.size(); k++) {
                    for (int i = 0; i < idCards.size(); i++) {
                        if (k != i) {
                            if (idCards.get(k).equalsIgnoreCase(idCards.get(i))) {
                                AppToast.ShowToast("身份证号码重复");
                                return;
                            }
                        }
                    }
                }
            }
        }

        // This is the last step, so a failed public-ticket ID check needs no return: the toast
        // shows and showDialog is simply not reached.
        if (mIsPublicTicket) {
            mIdCard = mEtIdNumber.getText().toString().trim();
            if (StringUtil.isEmpty(mIdCard)) {
                AppToast.ShowToast("请输入身份证号码！");
            } else if (!StringUtil.isIdCard(mIdCard)) {
                AppToast.ShowToast("请输入正确的身份证号码！");
            } else {
                showDialog();
            }
        } else {
            showDialog();
        }
    }

    /**
     * The group-buy declaration must be 1 to 16 characters after trimming; 17 is rejected. Pickup
     * checks then mirror checkTicket, without the real-name rows.
     */
    private void checkGoods() {

        mXuanyan = mEtPinTuan.getText().toString().trim();
        if (mXuanyan.length() == 0) {
            AppToast.ShowToast("你还没有写拼团宣言呢");
            return;
        } else if (mXuanyan.length() > 16) {
            AppToast.ShowToast("拼团宣言不能超过16个字符，请重新输入！");
            return;
        }
        if (mTakeMethod == TakeMethod.ETICKET) {
            mTakeStr = "A";
            mMobile = mEtPhoneNumber.getText().toString().trim();
            if (!checkPhoneNum(mMobile)) {
                return;
            }
        } else if (mTakeMethod == TakeMethod.PHONE_ETICKET) {//手机取票码
            mTakeStr = "C";
            mMobile = mEtPhoneETicketNo.getText().toString().trim();
            if (!checkPhoneNum(mMobile)) {
                return;
            }
        } else if (mTakeMethod == TakeMethod.EXPRESS) {
            mTakeStr = "E";
            if (mAddress == null || StringUtil.isEmpty(mAddress.addressid)) {
                AppToast.ShowToast("请选择一个收货地址！");
                return;
            }
        } else if (mTakeMethod == TakeMethod.ID_ETICKET) {//身份证取票
            mTakeStr = "I";
            mMobile = mEtPhoneNum.getText().toString().trim();
            if (StringUtil.isEmpty(mMobile)) {
                AppToast.ShowToast("请输入手机号码！");
                return;
            }

            if (!StringUtil.isMobile(mMobile)) {
                AppToast.ShowToast("请输入正确的手机号码！");
                return;
            }

            mIdCard1 = mEtIdNumber1.getText().toString().trim();
            if (StringUtil.isEmpty(mIdCard1)) {
                AppToast.ShowToast("请输入身份证号码！");
                return;
            }
            if (!StringUtil.isIdCard(mIdCard1)) {
                AppToast.ShowToast("请输入正确的身份证号码！");
                return;
            }


        }

        showDialog();
    }

    /**
     * Seat-selected plays are ordered by seat label and area, others by a JSON price list. Express
     * uses the address's own mobile and id, ID pickup adds mIdCard1, and the e-ticket and
     * phone-code methods send only the entered phone.
     */
    private void payTicket() {
        if (mDramaPlayItem.isSelectSeat()) {
            // 1.已选座位，就需要用seat付款
            if (mTakeMethod == TakeMethod.ETICKET || mTakeMethod == TakeMethod.PHONE_ETICKET) {
                OrderApi.addOrderBySeat(mDramaPlayItem.dpid, mAreaId, mMobile, null, null, mDramaPlayDiscount != null ? mDramaPlayDiscount.disid : "", mSeatLabel, mIdCard, ids, mGreeting, mTakeStr, joinflag, this);
            } else if (mTakeMethod == TakeMethod.EXPRESS) {
                //快递方式
                OrderApi.addOrderBySeat(mDramaPlayItem.dpid, mAreaId, mAddress.mobile, mAddress.addressid, null, mDramaPlayDiscount != null ? mDramaPlayDiscount.disid : "", mSeatLabel, mIdCard, ids, mGreeting, mTakeStr, joinflag, this);
            } else if (mTakeMethod == TakeMethod.ID_ETICKET) {
                OrderApi.addOrderBySeat(mDramaPlayItem.dpid, mAreaId, mMobile, null, mIdCard1, mDramaPlayDiscount != null ? mDramaPlayDiscount.disid : "", mSeatLabel, mIdCard, ids, mGreeting, mTakeStr, joinflag, this);
            }
        } else {
            // 2.未选座位，就需要用price付款
            try {
                String orderInfo;
                // A JSONException while building the list shows a failure toast and sends nothing.
                orderInfo = generatePriceOrder();
                if (mTakeMethod == TakeMethod.ETICKET || mTakeMethod == TakeMethod.PHONE_ETICKET) {
                    OrderApi.addOrderByPrice(mMobile, null, null, orderInfo, mIdCard, ids, mGreeting, mTakeStr, joinflag, this);
                } else if (mTakeMethod == TakeMethod.EXPRESS) {
                    OrderApi.addOrderByPrice(mAddress.mobile, mAddress.addressid, null, orderInfo, mIdCard, ids, mGreeting, mTakeStr, joinflag, this);
                } else if (mTakeMethod == TakeMethod.ID_ETICKET) {
                    OrderApi.addOrderByPrice(mMobile, null, mIdCard1, orderInfo, mIdCard, ids, mGreeting, mTakeStr, joinflag, this);
                }
            } catch (JSONException e) {
                AppToast.ShowToast("提交订单失败！");
            }
        }

    }

    /**
     * 付款，需要使用OrderApi
     */
    private void payGoods() {
        // Group-buy order with goods id, declaration and quantity as text; express takes mobile
        // and id from the address, ID pickup adds mIdCard1.
        if (mTakeMethod == TakeMethod.ETICKET || mTakeMethod == TakeMethod.PHONE_ETICKET) {
            OrderApi.addTeamOrder(null, mGoods.id, mMobile, null, mXuanyan, mGoodsNum + "", mTakeStr, this);
        } else if (mTakeMethod == TakeMethod.EXPRESS) {
            //快递方式
            OrderApi.addTeamOrder(mAddress.addressid, mGoods.id, mAddress.mobile, null, mXuanyan, mGoodsNum + "", mTakeStr, this);
        } else if (mTakeMethod == TakeMethod.ID_ETICKET) //I代表身份证取票
        {
            OrderApi.addTeamOrder(null, mGoods.id, mMobile, mIdCard1, mXuanyan, mGoodsNum + "", mTakeStr, this);
        }
    }

    /**
     * Decides whether a prompt comes before submission. With a member message, a play whose
     * crmFlag is "Y" and no member id, the join prompt appears; otherwise submission is immediate.
     * Without a member message, remarks are shown first only when the other message is also empty.
     */
    private void showDialog() {
        if (StringUtil.isNotEmpty(mCrmMsg)) {//惠买荟
            if (mDramaPlayItem != null && StringUtil.isNotEmpty(mDramaPlayItem.crmFlag) && mDramaPlayItem.crmFlag.equalsIgnoreCase("Y")) {
                if (mCrmDiscount == null || (mCrmDiscount != null && StringUtil.isEmpty(mCrmDiscount.memberid))) {
                    AlertDialog dialog = new AlertDialog.Builder(ConfirmOrderActivity.this).setTitle("温馨提醒").setMessage(mCrmMsg)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Joining needs a bound mobile: without one the binding screen
                                    // opens and onActivityResult submits on success; with one,
                                    // joinflag is set and the order sent. The neutral button
                                    // submits without changing joinflag.
                                    if (!UserSession.isMobileBound()) {
                                        Intent intent = new Intent(ConfirmOrderActivity.this, UserBindPhoneActivity.class);
                                        startActivityForResult(intent, BIND_MOBILE);
                                    } else {
                                        joinflag = true;
                                        if (mOrderType == DRAMA_TYPE) {
                                            payTicket();
                                        } else {
                                            payGoods();
                                        }
                                    }

                                }
                            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mOrderType == DRAMA_TYPE) {
                                        payTicket();
                                    } else {
                                        payGoods();
                                    }
                                }
                            }).create();

                    dialog.show();
                } else {
                    if (mOrderType == DRAMA_TYPE) {
                        payTicket();
                    } else {
                        payGoods();
                    }
                }
            } else {
                if (mOrderType == DRAMA_TYPE) {
                    payTicket();
                } else {
                    payGoods();
                }
            }

        } else {
            if (StringUtil.isEmpty(mCrmMsg) && StringUtil.isEmpty(mGypMsg) && StringUtil.isNotEmpty(mRemarks)) {
                // The remarks dialog cannot be cancelled and has a single confirm button, so the
                // only way out is to submit or leave the screen.
                AlertDialog dialog = new AlertDialog.Builder(ConfirmOrderActivity.this).setTitle("温馨提醒").setMessage(mRemarks)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mOrderType == DRAMA_TYPE) {
                                    payTicket();
                                } else {
                                    payGoods();
                                }
                            }
                        }).setCancelable(false).create();

                dialog.show();
            } else {
                if (mOrderType == DRAMA_TYPE) {
                    payTicket();
                } else {
                    payGoods();
                }
            }
        }
    }

    /**
     * @param phoneNum
     * @return 是否为正确格式的手机号码
     */
    private boolean checkPhoneNum(String phoneNum) {
        if (StringUtil.isEmpty(phoneNum)) {
            AppToast.ShowToast("请输入手机号码！");
            return false;
        }
        if (!StringUtil.isMobile(phoneNum)) {
            AppToast.ShowToast("请输入正确的手机号码！");
            return false;
        }
        return true;
    }

    /**
     * Opens the address picker with check set to false and without the current address or play id;
     * the same request code routes the result through onActivityResult.
     */
    public void selectAddress() {
        Intent intent = new Intent(this, UserAddressActivity.class);
        intent.putExtra("check", false);
        startActivityForResult(intent, SELECT_ADDRESS_REQUEST);
    }

    /**
     * Builds the non-seat order list for OrderApi. Example: with a discount list, no discount
     * object, 2 discounted and 1 normal ticket, it returns a price entry with quantity 1 then a
     * discount entry with quantity 2, both for the same play id.
     */
    private String generatePriceOrder() throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        JSONObject disobj = new JSONObject();
        if ((mDramaPlayPrice.dispriceList != null && mDramaPlayPrice.dispriceList.size() != 0) || mDramaPlayPrice.discount != null) {
            // A discount object on a price that is not retail sends a single discount entry with
            // the discounted count, whatever the normal count is.
            if (mDramaPlayPrice.discount != null && !mDramaPlayPrice.isRetail()) {
                obj.put("tag", "discount");
                obj.put("tspid", mDisCountId);//折扣票id
                obj.put("quantity", mDisNum);//所购优惠票张数
                obj.put("itemid", mDramaPlayPrice.dpid);
                array.put(obj);
            } else if (mDisNum != 0 && mResidualNum == 0) {//只有折扣票
                obj.put("tag", "discount");
                obj.put("tspid", mDisCountId);//折扣票id
                obj.put("quantity", mDisNum);//所购优惠票张数
                obj.put("itemid", mDramaPlayPrice.dpid);
                array.put(obj);
            } else if (mDisNum != 0 && mResidualNum != 0) {
                obj.put("tag", "price");
                obj.put("tspid", mDramaPlayPrice.priceid);
                obj.put("quantity", mResidualNum);
                obj.put("itemid", mDramaPlayPrice.dpid);
                array.put(obj);
                //再添加折扣票的
                disobj.put("tag", "discount");
                disobj.put("tspid", mDisCountId);//折扣票id
                disobj.put("quantity", mDisNum);//所购优惠票张数
                disobj.put("itemid", mDramaPlayPrice.dpid);
                array.put(disobj);
            } else if (mDisNum == 0 && mResidualNum != 0) {//只有正常票
                obj.put("tag", "price");
                obj.put("tspid", mDramaPlayPrice.priceid);
                obj.put("quantity", mResidualNum);
                obj.put("itemid", mDramaPlayPrice.dpid);
                array.put(obj);
            }

        } else {
            // Without any discount data the whole mTicketNumber goes as one entry for the price
            // id.
            obj.put("tag", "price");
            obj.put("tspid", mDramaPlayPrice.priceid);
            obj.put("quantity", mTicketNumber);
            obj.put("itemid", mDramaPlayPrice.dpid);
            array.put(obj);
        }

        return array.toString();
    }

    /**
     * Maps to the takemethod letters: ETICKET "A", EXPRESS "E", PHONE_ETICKET "C", ID_ETICKET "I".
     */
    enum TakeMethod {
        EXPRESS,
        ETICKET,
        PHONE_ETICKET,
        ID_ETICKET
    }

    @Override
    public void onGetCrmDiscountSuccess(CrmDiscount model) {
        dismissLoadingDialog();
        mCrmDiscount = model;
        // init runs before the discount is applied because it writes the undiscounted total into
        // mTvPrice. With a member id, the shown price becomes total times discount over 100 in
        // integer math; example 380 and "85" give 323. mTotalPrice itself is left unchanged.
        init();
        if (model != null && StringUtil.isNotEmpty(model.memberid)) {
            mTvPrice.setText(mTotalPrice * Integer.valueOf(mCrmDiscount.discount) / 100 + "");
            // A known member is always sent as joining, so the join prompt in showDialog is
            // skipped by the member id check.
            joinflag = true;
        }
    }

    @Override
    public void onGetCrmDiscountFailed(String error) {
        dismissLoadingDialog();
        // Lookup failure still builds the screen, just without a member discount; the error is
        // toasted only when non-empty.
        init();
        if (StringUtil.isNotEmpty(error)) {
            AppToast.ShowToast(error);
        }
    }

    @Override
    public void onGetCrmDiscountStart() {
        showLoadingDialog("加载中...");
    }


    @Override
    public void onAddOrderBySeatSuccess(OrderResult orderResult) {
        dismissLoadingDialog();
        // A non-empty code in the result means the server refused the order; the shared error
        // handler gets the first chance, and if it returns false the error text is toasted.
        // Otherwise the new order id is used to fetch full order details.
        if (StringUtil.isNotEmpty(orderResult.getCode())) {
            if (!GewaraInfoStore.handleErrorCode(this, orderResult.getCode(), orderResult.getError())) {
                AppToast.ShowToast(orderResult.getError());
            }
        } else {
            OrderApi.getOrderDetail(orderResult.orderId, null, this);
        }
    }

    @Override
    public void onAddOrderBySeatFailed(String error) {
        dismissLoadingDialog();
        AppToast.ShowToast(error);
    }

    @Override
    public void onAddOrderBySeatStart() {
        showLoadingDialog("提交订单中...");
    }

    @Override
    public void onAddOrderByPriceSuccess(OrderResult orderResult) {
        dismissLoadingDialog();
        if (StringUtil.isNotEmpty(orderResult.getCode())) {
            if (!GewaraInfoStore.handleErrorCode(this, orderResult.getCode(), orderResult.getError())) {
                AppToast.ShowToast(orderResult.getError());
            }
        } else {
            OrderApi.getOrderDetail(orderResult.orderId, null, this);
        }
    }

    @Override
    public void onAddOrderByPriceFailed(String error) {
        dismissLoadingDialog();
        AppToast.ShowToast(error);
    }

    @Override
    public void onAddOrderByPriceStart() {
        showLoadingDialog("提交订单中...");
    }

    @Override
    public void onAddTeamOrderStart() {
        showLoadingDialog("提交订单中...");
    }

    @Override
    public void onAddTeamOrderSuccess(OrderResult orderResult) {
        dismissLoadingDialog();
        if (StringUtil.isNotEmpty(orderResult.getCode())) {
            if (!GewaraInfoStore.handleErrorCode(this, orderResult.getCode(), orderResult.getError())) {
                AppToast.ShowToast(orderResult.getError());
            }
        } else {
            OrderApi.getOrderDetail(orderResult.orderId, null, this);
        }
    }

    @Override
    public void onAddTeamOrderFailed(String error) {
        dismissLoadingDialog();
        AppToast.ShowToast(error);
    }

    @Override
    public void onGetOrderDetailSuccess(Order order) {
        dismissLoadingDialog();
        mOrder = order;
        Intent intent = new Intent(this, PayOrderActivity.class);
        intent.putExtra(ORDER, order);
        intent.putExtra(ORDER_TYPE, mOrderType);
        startActivity(intent);
    }

    @Override
    public void onGetOrderDetailFailed(String error) {
        dismissLoadingDialog();
        AppToast.ShowToast(error);
    }

    @Override
    public void onGetOrderDetailStart() {
        showLoadingDialog("获取订单详情...");
    }

    @Override
    public void onGetAddressSuccess(List<Address> addresses) {
        dismissLoadingDialog();

        // Picks the first address whose defaultAddress is "1", else the first in the list; an
        // empty list leaves mAddress unset and shows the add-address prompt.
        if (addresses.size() > 0) {
            Address defaultAddress = null;
            Iterator<Address> iterator = addresses.iterator();
            while (iterator.hasNext()) {
                Address address = iterator.next();
                if (address.defaultAddress.equals("1")) {
                    defaultAddress = address;
                    break;
                }
            }
            if (defaultAddress == null) {
                defaultAddress = addresses.get(0);
            }
            setTakeMethod(defaultAddress);
        } else {
            mTvCustomerInfo.setText(getString(R.string.ticket_add_address));
        }
    }

    @Override
    public void onGetAddressFail() {
        dismissLoadingDialog();
    }

    @Override
    public void onGetAddressStart() {
        showLoadingDialog("请稍等哦...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result with an address redraws it and refetches the fee; without one, mAddress
        // is cleared so express validation fails, and the prompt depends on whether the picker
        // reports remaining addresses.
        if (requestCode == SELECT_ADDRESS_REQUEST && resultCode == RESULT_OK) {
            Address address = (Address) data.getSerializableExtra("address");
            if (address != null) {
                setTakeMethod(address);
            } else {
                mAddress = null;
                int remaincnt = data.getIntExtra("remaincnt", 0);
                if (remaincnt == 0) {
                    mTvCustomerInfo.setText("您暂无收货地址，请添加！");
                    mExpressInfo.setVisibility(View.GONE);//快递信息
                } else {
                    mTvCustomerInfo.setText("请设置收货地址！");
                    mExpressInfo.setVisibility(View.GONE);//快递信息
                }
            }
        }

        // Returning from a successful phone binding completes the join path from showDialog:
        // joinflag is set and the order submitted with the input already checked.
        if (requestCode == BIND_MOBILE && resultCode == RESULT_OK) {
            joinflag = true;
            if (mOrderType == DRAMA_TYPE) {
                payTicket();
            } else {
                payGoods();
            }
        }

    }

    /**
     * Linear scan of the supported list; before init fills it, every method reports false.
     */
    private boolean isSupportMethod(TakeMethod method) {
        for (TakeMethod type : mSupportMethod) {
            if (type == method) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGetExpressFeeSuccess(ExpressFee express) {
        mExpressFee = express;
        // The fee is always cached, but only drawn while express is current; setCurMethod draws it
        // when the user switches to express later.
        if (mTakeMethod == TakeMethod.EXPRESS) {
            setExpressFee();
        }
    }

    @Override
    public void onGetExpressFeeFailed(String error) {
        // On failure the fee row is hidden and the cached fee is kept, so a later switch to
        // express may still draw an earlier fee.
        mExpressInfo.setVisibility(View.GONE);//快递信息
    }

    @Override
    public void onGetExpressFeeStart() {

    }
}
