/*
 * Shows the cards and coupons available for one trade, fetched through CashApi, and lets the user
 * bind a new card by number, apply or cancel cards one at a time, and confirm payment of the
 * remaining price through PayOrderActivity. init must run first: it inflates the layout, wires the
 * listeners and builds the content, and a later setVisibility call starts the first list fetch.
 * Each CashApi operation reports start, success and failure to this view, and changeBtnState uses
 * those calls to set the shared inUse flag that blocks taps while a request runs. Success
 * callbacks replace leftPrice with the due value from the response and keep btnCardList and
 * cardUsedIndexMap in step with the highlighted rows. Keyboard-driven resizes show or hide the
 * confirm button through a Handler.
 */
package com.alteria.layout.pay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.pay.PayOrderActivity;
import com.alteria.model.pay.PayCard;
import com.alteria.views.ResizeLayout;
import com.alteria.views.ResizeLayout.OnResizeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.CancelAllDiscountFeed;
import unnamed.CancelPayCardFeed;
import unnamed.CardFeed;
import unnamed.CashApi;
import unnamed.CashApi.BindCardListener;
import unnamed.CashApi.CancelAllDiscountListener;
import unnamed.CashApi.CancelCardListener;
import unnamed.CashApi.GetCardListListener;
import unnamed.CashApi.UseCardListener;
import unnamed.GewaraInfoStore;
import unnamed.PayOrderFeed;
import unnamed.StringUtil;
import unnamed.UseCardFeed;

public class DialogViewCard extends LinearLayout implements BindCardListener, CancelAllDiscountListener, CancelCardListener, GetCardListListener, UseCardListener, OnClickListener, OnResizeListener {

	/**
	 * Message codes that OnResize posts to mSizeHandler; the code only needs the two values to
	 * differ.
	 */
	private static final int HIDE = 3001;
	private static final int SHOW = 3002;
	private PayOrderActivity payActivity;
	private LayoutInflater inflater;
	private UseCardFeed useCardFeed;
	private PayOrderFeed orderFeed;
	private CancelPayCardFeed cancelPayCardFeed;
	private CardFeed cardFeed;
	private LinearLayout cardLayout1;
	private LinearLayout cardLayout2;
	/**
	 * Keyed by each card's position in cardFeed.getCards() and rebuilt on every initContent, so an
	 * index always refers to a row that is currently shown.
	 */
	private HashMap<Integer, View> cardItemList;
	private HashMap<Integer, ImageView> cardSelectorList;
	/**
	 * Maps the index of each applied card to its discount id. A non-empty map means a card is in
	 * use, which hasUsedCard, the confirm button and cancelAllDiscount all check.
	 */
	private HashMap<Integer, String> btnCardList=new HashMap<Integer, String>();
	/**
	 * Its values are always "", so it works as a set of applied indices that reset(true) uses to
	 * unhighlight rows.
	 */
	private HashMap<Integer,String> cardUsedIndexMap=new HashMap<Integer,String>();
	public boolean confirmed = true;
	private View progress;
	private TextView unableTxt;
	private View mCardLayout;
	
	private EditText mCardPass;
	private View mCardBind;
	private TextView mReload;
	private View mBindLL;
	
	private View tip1;
	private View tip2;
	private Button confirmBtn;
	private String tradeNo;
	/**
	 * The price still owed. Each use, bind or cancel response replaces it with its due value, and
	 * a value of 0 blocks applying another card.
	 */
	private int leftPrice;
	
	private ResizeLayout resizeView;
	
	/**
	 * Inflation constructor only. init must be called before the view is shown, because onClick
	 * and setVisibility read fields that init sets.
	 */
	public DialogViewCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * totalCardDue and menuDue are accepted but not read here.
	 */
	public void init(PayOrderActivity activity, int leftPrice,
			int totalCardDue, int menuDue, String tradeNo,
			PayOrderFeed orderFeed) {
		this.payActivity = activity;
		this.inflater = payActivity.getLayoutInflater();
		this.leftPrice = leftPrice;
		this.tradeNo = tradeNo;
		this.orderFeed = orderFeed;
		// Clearing the old children first means a second call to init does not stack a second
		// inflated layout.
		this.removeAllViews();
		inflater.inflate(R.layout.view_order_card, this);
		
		mBindLL = findViewById(R.id.pay_order_card_input_ll);//绑定券
		mCardPass = (EditText) findViewById(R.id.pay_order_card_input);
		mCardBind = findViewById(R.id.pay_order_card_bind);
		mCardBind.setOnClickListener(this);
		mReload = (TextView) findViewById(R.id.pay_order_card_retry);//加载失败
		

		mCardLayout = findViewById(R.id.pay_order_card_ll);
		
		tip1 = findViewById(R.id.pay_order_card_tip1);
		tip2 = findViewById(R.id.pay_order_card_tip2);
		
		cardLayout1 = (LinearLayout) findViewById(R.id.pay_order_card1);
		cardLayout2 = (LinearLayout) findViewById(R.id.pay_order_card2);
		
		confirmBtn = (Button) findViewById(R.id.pay_order_card_use);
		confirmBtn.setOnClickListener(this);
		
		unableTxt = (TextView) findViewById(R.id.pay_order_card_unable);
		unableTxt.setOnClickListener(this);
		
		progress = findViewById(R.id.pay_order_card_loading);
		progress.setOnClickListener(this);
		
		resizeView = (ResizeLayout) findViewById(R.id.pay_order_card_resizelayout);
		resizeView.setOnResizeListener(this);
		
		// Passing true shows the spinner rather than the reload link while no card list has
		// arrived yet.
		initContent(true);
	}

	/**
	 * With no cardFeed, load=true shows progress and load=false shows the retry link. With a feed,
	 * it tells the activity whether the list is empty and places each card in one of two columns
	 * according to its cardType.
	 */
	private void initContent(boolean load) {
		cardLayout1.removeAllViews();
		cardLayout2.removeAllViews();
		cardItemList = new HashMap<Integer,View>();
		cardSelectorList=new HashMap<Integer, ImageView>();
		mBindLL.setVisibility(View.VISIBLE);
		confirmBtn.setVisibility(View.GONE);
		unableTxt.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		if(cardFeed == null){
			if(load){
				progress.setVisibility(View.VISIBLE);
			}else {
				showReload();
			}
		}else {
			mCardLayout.setVisibility(View.VISIBLE);
			List<PayCard> cards = cardFeed.getCards();
			
			if(payActivity!=null){
				// The argument is true when there are no cards.
				payActivity.updateCardAvailState(cards == null || cards.size() == 0 );
			}
			if(cards == null || cards.size() == 0){
				confirmBtn.setVisibility(View.GONE);
			}else{
				confirmBtn.setVisibility(View.VISIBLE);
				for (int i = 0; i < cards.size(); i++) {
					PayCard card = cards.get(i);
					// The row is inflated without a parent and is only attached by the matching
					// cardType branch. A card whose cardType matches no branch still gets map
					// entries but no visible row.
					View cardView = inflater.inflate(R.layout.pay_bill_item_simple, null);
					
					RelativeLayout layout = (RelativeLayout) cardView.findViewById(R.id.card_item_layout);
					TextView type = (TextView) cardView.findViewById(R.id.card_type);
					TextView extraView = (TextView) cardView.findViewById(R.id.card_valid);
					
					layout.setOnClickListener(this);
					
					cardItemList.put(i, layout);
					cardSelectorList.put(i, ((ImageView) cardView.findViewById(R.id.card_selector)));
					layout.setTag(i);
					
					// A card that already has a discountId is applied on the server, so it is
					// preselected and recorded here, and tapping it cancels it instead of applying
					// it.
					if(StringUtil.isNotEmpty(card.discountId)){
						layout.setBackgroundResource(R.drawable.bkprint_select);
						cardSelectorList.get(i).setImageResource(R.drawable.print_select);
						// initContent does not empty btnCardList; only reset replaces it.
						btnCardList.put(i, card.discountId); 
						cardUsedIndexMap.put(i, "");
					}
					extraView.setText(getTimerString(card.timeto));					
					String cardType = "";
					// Type "A" cards take their label from edition, and a null edition gets the
					// same label as "3D" and "ALL". An edition outside the listed values leaves
					// the label empty. These cards go to cardLayout2.
					if("A".equals(card.cardType)){
						if (card.edition != null) {
                                                        if (card.edition.equals("2D")) {
                                                                cardType = "[蓝券]";
                                                        } else if (card.edition.equals("3D")) {
                                                                cardType = "[橙券]";
                                                        } else if (card.edition.equals("4D")) {
                								cardType = "[IMAX券]";
                						} else if (card.edition.equals("ALL")) {
                								cardType = "[橙券]";
                						} else if (card.edition.equals("IMAX")) {
                								cardType = "[IMAX券]";
                						} else if (card.edition.equals("IMAX4D")) {
                								cardType = "[IMAX券]";
                						}
						}else{
							cardType = "[橙券]";
						}
						type.setText(cardType);
						cardLayout2.addView(cardView);
						
					}else if("B".equals(card.cardType)){
						type.setText("[绿券]");
						cardLayout1.addView(cardView);
						
					}else if("D".equals(card.cardType) || "C".equals(card.cardType)){//[抵用券]
						type.setText("[抵用"+card.amout+"元]");
						cardLayout1.addView(cardView);
					}
				}
				
				// Each column and its tip heading are hidden when no card was placed in that
				// column.
				if(cardLayout1.getChildCount() > 0){
					tip1.setVisibility(View.VISIBLE);
					cardLayout1.setVisibility(View.VISIBLE);
				}else{
					tip1.setVisibility(View.GONE);
					cardLayout1.setVisibility(View.GONE);
				}
				
				if(cardLayout2.getChildCount() > 0){
					tip2.setVisibility(View.VISIBLE);
					cardLayout2.setVisibility(View.VISIBLE);
				}else{
					tip2.setVisibility(View.GONE);
					cardLayout2.setVisibility(View.GONE);
				}
			
			}
		}
	}
	
	/**
	 * Converts a "yyyy-MM-dd HH:mm:ss" timestamp into a date-only text with a validity suffix. If
	 * parsing throws, including for null input, the raw string is used before the suffix instead.
	 */
	public static String getTimerString(String time){
		// transform time to string format
		SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeString;
		try{
			Date timer = formatIn.parse(time);
			SimpleDateFormat formatOut = new SimpleDateFormat("yyyy年MM月dd日");
			timeString = formatOut.format(timer) + "前消费有效";
		} catch (Exception e) {
			e.printStackTrace();
			timeString = time + "前消费有效";
		}
		return timeString;
	}

	@Override
	public void onClick(View v) {
		// The checks run in order: a pending request blocks every tap, then a disabled order or a
		// tap on the unable label shows a toast, and only after that does the click reach the
		// switch.
		if (inUse) {
			AppToast.ShowToast("请稍后再试");
			return;
		}
		if (orderFeed==null) {
			return;
		}
		if (!orderFeed.enabled || v.getId() == R.id.pay_order_card_unable) {
			AppToast.ShowToast("暂时不能使用卡券");
			return;
		}
		switch (v.getId()) {
		case R.id.pay_order_card_bind:
			String tmpCardNo = mCardPass.getEditableText().toString();
			if(StringUtil.isEmpty(tmpCardNo)){
				AppToast.ShowToast("您还未输入券号");
			} else {
				CashApi.bindCard(tradeNo, tmpCardNo, this);
			}
			break;
		case R.id.pay_order_card_use:
			if(btnCardList.size()==0){
				AppToast.ShowToast("请选择票券!");
			}else{
				toPay();
			}
			break;
		case R.id.card_item_layout:
			// The tag is the card index that initContent set on the row.
			int index=(Integer)v.getTag();
			String cardNo=cardFeed.getCards().get(index).cardNo;
			// A tap toggles the card: an applied card is cancelled by its discount id, and an
			// unapplied one is applied by its cardNo unless nothing is left to pay.
			if (btnCardList.containsKey(index)) {
				String discountId = btnCardList.get(index);
				CashApi.cancelCard(tradeNo, discountId, index, this);
			}else{
				if (leftPrice == 0) {
					AppToast.ShowToast("应付总额已经为0元，不必再使用票券");
					return;
				}
				CashApi.useCard(cardNo, tradeNo, index, this);
			}
			break;
		default:
			break;
		}
	}
	
	private void toPay() {
		// confirmed is set back to true, and the current leftPrice is passed to the activity for
		// payment.
		confirmed = true;
		payActivity.doCardPay(leftPrice);
		
	}
	
	public boolean hasUsedCard(){
		return btnCardList.size()>0;
	}

	/**
	 * Showing the panel also applies the order's enabled state and starts the first fetch if none
	 * has run. The body runs on every call, including calls that hide the view.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (orderFeed == null) {
		} else {
			if (!orderFeed.enabled) {
				progress.setVisibility(View.GONE);
				unableTxt.setVisibility(View.VISIBLE);
				mBindLL.setVisibility(View.GONE);
				confirmBtn.setClickable(false);
				confirmBtn.setText("不能使用");
			} else {
				mBindLL.setVisibility(View.VISIBLE);
				
				// The fetch is posted to run 200 ms later. inProcess, which onGetCardListStart
				// sets, stops another fetch from being queued while a request is running.
				if (cardFeed == null && !inProcess) {
					mCardLayout.setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							getCardList();
						}
					}, 200);
				}
			}
		}
	}

	/**
	 * reset(false) clears only the applied-card maps and is used after a bind, before reloading.
	 * reset(true) also removes the highlights and drops cardFeed, so the next setVisibility
	 * fetches the list again.
	 */
	public void reset(boolean radical) {
		
		if(radical){
			//A radical reset also clears the selection highlights and drops the loaded cards
			confirmed = true;
			
			// The rows are looked up by the applied indices, which relies on cardItemList still
			// holding the rows from the last initContent.
			for(int index : cardUsedIndexMap.keySet()){
				cardItemList.get(index).setBackgroundResource(R.drawable.bkprint_unselect);
				cardSelectorList.get(index).setImageResource(R.drawable.print_unselect);
			}
			cardFeed = null;
		}
		
		btnCardList = new HashMap<Integer, String>();
		cardUsedIndexMap = new HashMap<Integer,String>();
	}

	/**
	 * One busy switch shared by every CashApi call: start callbacks pass true, and success and
	 * failure callbacks pass false. While it is true, onClick rejects every tap.
	 */
	private void changeBtnState(boolean inUse) {
		this.inUse = inUse;
		if (inUse) {
			confirmBtn.setClickable(false);
			confirmBtn.setText("确认中...");
			progress.setVisibility(View.VISIBLE);
		} else {
			confirmBtn.setClickable(true);
			confirmBtn.setText("使用");
			progress.setVisibility(View.GONE);
		}
	}

	public void cancelAllDiscount() {
		// The server is only called when a card is applied. A successful response then triggers
		// reset(true).
		if(btnCardList.size()!=0){
			CashApi.cancelAllDiscount(tradeNo, this);
		}
	}

	/**
	 * inProcess is not set here; it waits for the onGetCardListStart callback.
	 */
	private void getCardList() {
		progress.setVisibility(View.VISIBLE);
		mReload.setVisibility(View.GONE);
		CashApi.getCardList(tradeNo, this);
	}

	public void hideKeyboard() {
		// The keyboard is only hidden while the confirm button is invisible, which OnResize causes
		// when the layout shrinks.
		if(confirmBtn.getVisibility() != View.VISIBLE){
			InputMethodManager imm=(InputMethodManager) payActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mCardPass.getWindowToken(), 0);
		}
		
	}
	
	
	@Override
	public void OnResize(int width, int height, int oldWidth, int oldHeight) {
		// A taller layout shows the confirm button and a shorter one hides it. The change goes
		// through mSizeHandler rather than being made directly.
		Message msg = new Message();
		if(height > oldHeight){
			msg.what = SHOW;
		}else{
			msg.what = HIDE;
		}
		mSizeHandler.sendMessage(msg);
	}
	
	private Handler mSizeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg == null){
				return;
			}
			// When the unable label is visible, resizes leave the button's visibility as it is.
			if(unableTxt.getVisibility() == View.VISIBLE){
				return;
			}
			if(msg.what == HIDE){
				confirmBtn.setVisibility(View.GONE);
			}else if(msg.what == SHOW){
				confirmBtn.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Replaces the card area with a retry link whose last two characters call getCardList when
	 * tapped.
	 */
	private void showReload(){
		mReload.setText(getClickableSpan());
		mReload.setMovementMethod(LinkMovementMethod.getInstance());
		mCardLayout.setVisibility(View.GONE);
		mReload.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
	}
	
	private SpannableString getClickableSpan() {
		OnClickListener click = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progress.setVisibility(View.VISIBLE);
				mCardLayout.setVisibility(View.GONE);
				mReload.setVisibility(View.GONE);
				getCardList();
			}
		};
		SpannableString spanString = new SpannableString("票券加载失败，点击重试");
		int spanLenght = spanString.length();
		// Both spans cover the last two characters of the text. The click only works because
		// showReload sets LinkMovementMethod on the TextView.
		spanString.setSpan(new ForegroundColorSpan(Color.BLACK),spanLenght-2,spanLenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ListenerSpan(click),spanLenght-2,spanLenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	
	/**
	 * Adapts a View.OnClickListener so it can be used as a ClickableSpan.
	 */
	class ListenerSpan extends ClickableSpan implements OnClickListener {  
		  
	    private final OnClickListener mListener;  
	  
	    public ListenerSpan(OnClickListener listener) {  
	        mListener = listener;  
	    }  
	  
	    @Override
	    public void onClick(View widget) {  
	        mListener.onClick(widget);  
	    }  
	  
	}
	
	/**
	 * Only changeBtnState writes this flag.
	 */
	private boolean inUse = false;
	/*UseCard*/
	@Override
	public void onUseCardSuccess(UseCardFeed feed, int index) {
		changeBtnState(false);
		useCardFeed = feed;
		// For an error response, handleErrorCode gets the first chance to handle it, and a toast
		// is shown only if it returns false. On success, the first card in the response supplies
		// the new due and the discount id to record.
		if (StringUtil.isNotEmpty(useCardFeed.getError())) {
			if (!GewaraInfoStore.handleErrorCode(payActivity, useCardFeed.getCode(), useCardFeed.getError())) {
				AppToast.ShowToast(useCardFeed.getError());
			}
		} else {
			if(index>=0){
				cardItemList.get(index).setBackgroundResource(R.drawable.bkprint_select);
				cardSelectorList.get(index).setImageResource(R.drawable.print_select);
			}
			leftPrice = useCardFeed.getCards().get(0).due;
			String discountId=useCardFeed.getCards().get(0).discountId;
			btnCardList.put(index, discountId);
			cardUsedIndexMap.put(index, "");
		}
	}

	@Override
	public void onUseCardStart() {
		changeBtnState(true);
	}

	@Override
	public void onUsecardFailed(String error) {
		changeBtnState(false);
		AppToast.ShowToast(error);
	}
	
	/*BindCard*/
	@Override
	public void onBindCardSuccess(UseCardFeed feed) {
		changeBtnState(false);
		// After a successful bind, reset(false) empties the applied maps but keeps cardFeed, and
		// getCardList reloads the list. The reload then preselects applied cards again from their
		// discountId.
		mCardPass.setText("");
		useCardFeed = feed;
		if (StringUtil.isNotEmpty(useCardFeed.getError())) {
			if (!GewaraInfoStore.handleErrorCode(payActivity, feed.getCode(), feed.getError())) {
				AppToast.ShowToast(useCardFeed.getError());
			}
		} else {
			AppToast.ShowToast("票券绑定成功！");
			
			leftPrice = useCardFeed.getCards().get(0).due;
			reset(false);
			getCardList();
		}
	}

	@Override
	public void onBindCardStart() {
		changeBtnState(true);
	}

	@Override
	public void onBindcardFailed(String error) {
		changeBtnState(false);
		AppToast.ShowToast(error);
	}
	
	/*CancelCard*/
	@Override
	public void onCancelCardSuccess(CancelPayCardFeed feed, int index) {
		changeBtnState(false);
		cancelPayCardFeed = feed;
		// A response with no cards is handled as an error, because the success branch reads
		// get(0).
		if (StringUtil.isNotEmpty(cancelPayCardFeed.getError()) || cancelPayCardFeed.getCards().size()==0) {
			if (!GewaraInfoStore.handleErrorCode(payActivity,cancelPayCardFeed.getCode(), cancelPayCardFeed.getError())) {
				AppToast.ShowToast(cancelPayCardFeed.getError());
			}
		} else {
			if(index>=0){
				cardItemList.get(index).setBackgroundResource(R.drawable.bkprint_unselect);
				cardSelectorList.get(index).setImageResource(R.drawable.print_unselect);
				if(btnCardList.containsKey(index)){
					btnCardList.remove(index);
				}
			}
			leftPrice = cancelPayCardFeed.getCards().get(0).due;
			// Removing the index from both maps keeps hasUsedCard and reset(true) consistent with
			// the row that was just unhighlighted.
			cardUsedIndexMap.remove(index);
		}
	}

	@Override
	public void onCancelCardStart() {
		changeBtnState(true);
	}

	@Override
	public void onCancelCardFailed(String error) {
		changeBtnState(false);
		AppToast.ShowToast(error);
	}
	
	/*CancelAllDisCount*/
	@Override
	public void onCancelAllDiscountSuccess(CancelAllDiscountFeed feed) {
		changeBtnState(false);
		// When the feed reports no success, nothing changes and no message is shown.
		if (feed.success()) {
			reset(true);
		}
	}

	@Override
	public void onCancelAllDiscountFailed(String error) {
		changeBtnState(false);
		// The same fixed message is shown whatever the error text is.
		AppToast.ShowToast("操作失败");
	}

	@Override
	public void onCancelAllDiscountStart() {
		changeBtnState(true);
	}
	
	/**
	 * Set by onGetCardListStart and cleared by both result callbacks; setVisibility reads it to
	 * avoid starting a duplicate fetch.
	 */
	private boolean inProcess = false;
	/*GetCardList*/
	@Override
	public void onGetCardListSuccess(CardFeed feed) {
		inProcess = false;
		cardFeed = feed;
		// Passing false means a null feed shows the retry link rather than a spinner.
		initContent(false);
	}

	@Override
	public void onGetCardListFailed(String error) {
		inProcess = false;
		// A failed fetch leaves cardFeed as it was and offers the retry link.
		showReload();
	}

	@Override
	public void onGetCardListStart() {
		inProcess = true;
	}
}
