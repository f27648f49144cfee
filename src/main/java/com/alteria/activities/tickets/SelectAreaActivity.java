/*
 * Lets the user pick a seating area for one performance before moving on to seat selection.
 * onCreate reads the chosen play item and the full list of play items from the intent, then fires
 * two independent requests: one for the area layout and one for the play detail with its prices.
 * Each success sets its own flag, and the loading view reports success only when both flags are
 * set. The price detail is expanded, merged, sorted into validPrices, mapped to area ids and
 * colored. The area response decides between a stadium map and a plain grid. Tapping a price
 * highlights its areas, tapping an area opens SelectSeatActivity, and reserve-only prices open a
 * reservation dialog once the user is logged in.
 */
package com.alteria.activities.tickets;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.BitmapUtils;
import com.android.core.util.DateUtil;
import com.android.core.util.StrUtil;
import com.android.volley.toolbox.ImageRequest;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.layout.SelectNumberView;
import com.alteria.model.DramaPlayArea;
import com.alteria.model.DramaPlayDetail;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.DramaTheatreArea;
import com.alteria.views.ClearEditText;
import com.alteria.views.ReserveDialog;
import com.alteria.views.StadiumView;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AreaAdapter;
import unnamed.AreaData;
import unnamed.ColorPalette;
import unnamed.DateFormatUtil;
import unnamed.DramaApi;
import unnamed.DramaPriceAdapter;
import unnamed.DramaApi2;
import unnamed.PlayItemList;
import unnamed.PlayTimeAdapter;
import com.android.volley.VolleyError;
import unnamed.ResponseCallbacks;
import unnamed.StringUtil;
import unnamed.UserSession;

/**
 * The on... methods below answer the load callbacks of the three implemented interfaces; the same
 * activity instance is passed as the callback to every request.
 */
public class SelectAreaActivity extends BaseActivity implements DramaApi.DramaPlayDetailCallback, DramaApi.SellOutCallback, DramaApi2.HotzoneCallback, View.OnClickListener {

	/**
	 * Current performance; replaced when another date is picked, and read by the retry handler and
	 * the reservation dialog.
	 */
	private DramaPlayItem playItem;
	/**
	 * 剧目下所有的场次
	 */
	private PlayItemList playItemList;

	/**
	 * 顶部时间
	 */
	private TextView timeView;

	/**
	 * 时间旁边的箭头
	 */
	private ImageView arrowView;

	/**
	 * 显示场次的view
	 */
	private View dateLayout;

	/**
	 * 时间选择背景
	 */
	private View dateCoverView;

	/**
	 * 显示场次的listview
	 */
	private ListView dateListView;
	/**
	 * Backed by dateItems, so it shows only the filtered, seat-selectable performances.
	 */
	private PlayTimeAdapter dateAdapter;

	private List<DramaPlayItem> dateItems = new ArrayList<DramaPlayItem>();

	/**
	 * 淡入动画
	 */
	private Animation fadeInAnim;

	/**
	 * 淡出动画
	 */
	private Animation fadeOutAnim;

	/**
	 * 箭头翻上去动画
	 */
	private Animation arrowUpAnim;

	/**
	 * 箭头翻下来动画
	 */
	private Animation arrowDownAnim;

	/**
	 * 场次动画
	 */
	private Animation dateOpenAnim;
	/**
	 * Plays on the date list while the picker closes, alongside the arrow and fade-out animations.
	 */
	private Animation dateCloseAnim;

	private CommonLoadView loadView;

	/**
	 * 显示区域价格
	 */
	private HorizontalListView priceListView;
	/**
	 * 可用的价格列表
	 */
	private List<DramaPlayPrice> validPrices = new ArrayList<DramaPlayPrice>();
	/**
	 * 全部的价格列表，包含散票
	 */
	private List<DramaPlayPrice> allPrices = new ArrayList<DramaPlayPrice>();
	
	/**
	 * 价格对应区域
	 */
	private Map<String,ArrayList<String>> areaIdsByPrice = new HashMap<String,ArrayList<String>>();
	
	/**
	 * Holds the validPrices list itself, so the in-place clear and refill in applyDramaDetail and
	 * sortPrices reach it after notifyDataSetChanged.
	 */
	private DramaPriceAdapter priceAdapter;

	/**
	 * 区域
	 */
	private GridView areaGridView;

	private AreaAdapter areaAdapter;

	/**
	 * Set by the area response; both flags go back to false together once both responses have
	 * arrived.
	 */
	private boolean areaLoaded = false;
	/**
	 * Set by the detail response; paired with areaLoaded so the retry handler re-requests only
	 * what has not arrived.
	 */
	private boolean detailLoaded = false;

	private PinkActionBar actionBar;

	private StadiumView stadiumView;

	/**
	 * Position of the last tapped bookable price; starts at 0 and is compared against the next tap
	 * to detect deselection.
	 */
	private int selectedPriceIndex;

	/**
	 * Key into areaIdsByPrice, built by updatePriceSelection in the same format as buildAreaMap's
	 * keys.
	 */
	private String selectedPriceText;

	/**
	 * Opaque ARGB color from parseColor, used to highlight the selected price's areas.
	 */
	private int selectedPriceColor;
	
	private FrameLayout areaContainer;
	
	/**
	 * Filled by the area response; the area click handlers index into its list by position.
	 */
	private AreaData areaData;
	
	/**
	 * Filled by the detail response; its messages and remarks are forwarded to the seat screen.
	 */
	private DramaPlayDetail dramaDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are required: initViews reads playItemList and the requests below read
		// playItem.dpid.
		playItem = (DramaPlayItem) getIntent().getSerializableExtra("playitem");
		playItemList = (PlayItemList) getIntent().getSerializableExtra("allplayitem");
		initViews();
		initAnimations();
		// Requests go out after the views exist, because their callbacks write straight into those
		// views.
		DramaApi2.getGpHotzone(playItem.dpid, this);
		DramaApi.loadDramaPlayDetail(playItem.dpid, this);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		timeView = (TextView) findViewById(R.id.tv_time);
		// The tag carries the current play item; the area click handlers read it from here.
		timeView.setTag(playItem);
		timeView.setText(DateUtil.getFormatDate(playItem.getPlayTime()) + " " + DateUtil.getHourTime(playItem.getPlayTime()));  

		actionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
		actionBar.setTitle(R.string.select_area);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		// The right key is hidden, so only the left key (finish) is active.
		actionBar.setRightKeyVisible(View.GONE);

		timeView.setOnClickListener(this);

		arrowView = (ImageView) findViewById(R.id.iv_arrow);
		arrowView.setOnClickListener(this);
		
		stadiumView = (StadiumView)findViewById(R.id.stadium_preview);
		// Stays hidden until the area response shows that some area has a hot zone.
		stadiumView.setVisibility(View.GONE);
		stadiumView.setOnAreaClickListener(new StadiumView.IOnAreaClickListener() {
			
			@Override
			public void onAreaClick(int position) {
				// Reads the play from the tag, which the date listener keeps in step with the
				// playItem field.
				DramaPlayItem playItem = (DramaPlayItem) timeView.getTag();
				DramaTheatreArea theatreArea = areaData.getAreaList().get(position);
				// Areas that are not bookable ignore the tap.
				if(theatreArea.isBook()){
					Intent intent = new Intent(SelectAreaActivity.this, SelectSeatActivity.class);
					intent.putExtra("playitem", playItem);
					intent.putExtra("area", (Serializable) areaData.getAreaList().get(position));
					intent.putExtra("colors", (Serializable) allPrices);
					intent.putExtra("VALID_PRICE", (Serializable) validPrices);
					// Scaled to 300 pixels wide by buildPreviewBitmap; it is null when the stadium
					// has no preview.
					Bitmap buildPreviewBitmap = buildPreviewBitmap();
					intent.putExtra("areapreview",buildPreviewBitmap);
					intent.putExtra("crmmsg", dramaDetail.crmMsg);
					intent.putExtra("gypmsg",dramaDetail.gypMsg);
					// Remarks travel only when non-blank, so the receiver sees them as absent
					// otherwise.
					if(StringUtil.isNotBlank(dramaDetail.remarks)){
						intent.putExtra("remarks", dramaDetail.remarks);
					}
					startActivity(intent);
				}
			}
		});
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				// A retry re-sends only the request whose flag is still false, so a half-finished
				// load repeats just the failed part.
				if (!areaLoaded) {
					DramaApi2.getGpHotzone(playItem.dpid, SelectAreaActivity.this);
				}
				if (!detailLoaded) {
					DramaApi.loadDramaPlayDetail(playItem.dpid, SelectAreaActivity.this);
				}
			}
		});

		priceListView = (HorizontalListView) findViewById(R.id.list_view_price);
		priceAdapter = new DramaPriceAdapter(this, validPrices);
		priceListView.setAdapter(priceAdapter);
		priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						view.getTag();
						//预约
						if(validPrices.get(position).isReserve()){
							// A guest is sent to the login screen, and no dialog opens until they
							// tap again while logged in.
							if(!UserSession.getInstance().isLoggedIn()){
								Intent intent=new Intent(SelectAreaActivity.this,UserLoginActivity.class);
								startActivity(intent);
							}else{
								showReserveDialog(position);
							}
						}else{ 
							if(validPrices.get(position).isBook()){
								priceAdapter.setOnPriceSelectedListener(new DramaPriceAdapter.OnPriceSelectedListener() {
									@Override
									public void onPriceSelected(int position, boolean selected, String priceText, int priceColor) {
									}
								});
								// Text and color are computed first, because both selection
								// branches below pass them to setSelectedArea.
								updatePriceSelection(position);
								// Toggle trace: tap 2 with nothing selected selects it and stores
								// index 2. Tapping 2 again clears the selection. A third tap on 2
								// finds no selected price and selects it again.
								if (priceAdapter.getSelectedPrice() != null) {
									if (selectedPriceIndex == position) { // 判断是否为取消选中
										priceAdapter.setSelectedPrice(null);
										clearSelection();
									} else {
										priceAdapter.setSelectedPrice((DramaPlayPrice)priceAdapter.getItem(position));
										setSelectedArea(position, selectedPriceText,selectedPriceColor);
									}
								} else {
									priceAdapter.setSelectedPrice((DramaPlayPrice)priceAdapter.getItem(position));
									setSelectedArea(position, selectedPriceText,selectedPriceColor);
								}
								selectedPriceIndex = position;
								priceAdapter.notifyDataSetChanged();
							}else{
								// Prices that are neither reservable nor bookable turn their item
								// view non-clickable.
								view.setClickable(false);
							}
						}
					}
		});

		areaGridView = (GridView) findViewById(R.id.gv_area);
		areaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the seat screen only when the tag holds a play item.
				if (timeView.getTag() instanceof DramaPlayItem) {
					DramaPlayItem playItem = (DramaPlayItem) timeView.getTag();
					Intent intent = new Intent(SelectAreaActivity.this, SelectSeatActivity.class);
					intent.putExtra("colors", (Serializable)allPrices);
					intent.putExtra("VALID_PRICE", (Serializable) validPrices);
					intent.putExtra("playitem", playItem);
					// The grid position equals the area list index because AreaAdapter is built
					// from the same list.
					intent.putExtra("area", (Serializable) areaData.getAreaList().get(position));
					intent.putExtra("crmmsg", dramaDetail.crmMsg);
					intent.putExtra("gypmsg", dramaDetail.gypMsg);
					if(StringUtil.isNotBlank(dramaDetail.remarks)){
						intent.putExtra("remarks", dramaDetail.remarks);
					}
					startActivity(intent);
				}
			}
		});
		
		//选择场次
		
		dateCoverView = findViewById(R.id.select_date_cover);
		dateListView = (ListView) findViewById(R.id.lv_date);
		dateLayout = findViewById(R.id.ll_select_date);
		// Only performances that allow seat selection appear in the date picker.
		for (DramaPlayItem item : playItemList.getPlayItems()) {
			if(item.isSelectSeat()){
				dateItems.add(item);
			}
		}
		dateAdapter = new PlayTimeAdapter(this, dateItems);
		dateListView.setAdapter(dateAdapter);

		// 场次切换监听
		dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						DramaPlayItem playItem = dateItems.get(position);
						// Updating the field as well as the tag keeps retries and the reservation
						// dialog on the new performance.
						SelectAreaActivity.this.playItem = playItem;
						timeView.setTag(playItem);
						timeView.setText(DateUtil.getFormatDate(playItem.getPlayTime()) + " " + DateUtil.getHourTime(playItem.getPlayTime()));
						DramaPlayItem dramaPlayItem = dateItems.get(position);
						// Both requests are sent again for the new performance, and onLoadStart
						// restarts the loading view.
						DramaApi.loadDramaPlayDetail(dramaPlayItem.dpid, SelectAreaActivity.this);
						DramaApi2.getGpHotzone(dramaPlayItem.dpid, SelectAreaActivity.this);
						hideDatePicker();
					}
				});
		// Its size becomes the stadium's active area once the floor-plan image arrives.
		areaContainer = (FrameLayout) findViewById(R.id.fl_areacontainer);
	}
	
	/**
	 * Builds the same key format as buildAreaMap: a non-retail price with a discount yields price
	 * X quantity, so discount 300 with quantity 2 gives "300X2". Every other price yields its
	 * plain price. The color comes from the discount in the first case and from the price itself
	 * otherwise.
	 */
	private void updatePriceSelection(int position) {
		DramaPlayPrice seatPrice = (DramaPlayPrice) priceAdapter.getItem(position);
		if(!seatPrice.isRetail() && seatPrice.discount!=null){
			this.selectedPriceText = seatPrice.discount.price + "X" + seatPrice.discount.quantity;
			//该价格无法预定或颜色未定义，则使用默认灰色
			if(StrUtil.isNotBlank(seatPrice.discount.color) && seatPrice.discount.isBook()){
				selectedPriceColor = parseColor(seatPrice.discount.color);
			}else{
				selectedPriceColor = parseColor("#989697");
			}
		}else if(seatPrice.isRetail() && seatPrice.dispriceList!=null && seatPrice.dispriceList.size()>0){
			selectedPriceText = seatPrice.price;
			//该价格无法预定或颜色未定义，则使用默认灰色
			if(StrUtil.isNotBlank(seatPrice.color) && seatPrice.isBook()){
				selectedPriceColor = parseColor(seatPrice.color);
			}else{
				selectedPriceColor = parseColor("#989697");
			}
		}else{
			selectedPriceText = seatPrice.price;
			//该价格无法预定或颜色未定义，则使用默认灰色
			if(StrUtil.isNotBlank(seatPrice.color) && seatPrice.isBook()){
				selectedPriceColor = parseColor(seatPrice.color);
			}else{
				selectedPriceColor = parseColor("#989697");
			}
		}
	}

	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.bk_fade_out);
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.bk_fade_in);
		arrowUpAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_up);
		arrowDownAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_down);
		dateOpenAnim = AnimationUtils.loadAnimation(this, R.anim.select_date_open);
		dateCloseAnim = AnimationUtils.loadAnimation(this, R.anim.select_date_close);
	}

	/**
	 * BaseActivity sets this layout as the content view; initViews depends on its ids.
	 */
	@Override
	protected int getContentView() {
		return R.layout.activity_select_area;
	}

	@Override
	public void onLoadStart() {
		loadView.startLoad();
	}

	@Override
	public void onSuccess(AreaData area) {
		areaLoaded = true;
		this.areaData = area;
		if(areaData.getAreaList().size()>0){
			if(hasPhotoZone(areaData.getAreaList())){
				areaGridView.setVisibility(View.GONE);
				if (hasPreviewImage()) {
					loadPreviewImage();
				}else{
					stadiumView.setVisibility(View.VISIBLE);
					stadiumView.setAreaList(areaData.getAreaList());
					stadiumView.setImageBitmap(null);
				}
			}else{
				areaGridView.setVisibility(View.VISIBLE);
				stadiumView.setVisibility(View.GONE);
				areaAdapter = new AreaAdapter(this, areaData.getAreaList());
				areaGridView.setAdapter(areaAdapter);
			}
		}
		// The loading view succeeds only here or in the detail callback, whichever response
		// arrives second.
		if(areaLoaded && detailLoaded){
			loadView.loadSuccess();
			areaLoaded = detailLoaded = false;
		}
	}

	/**
	 * Returns true at the first area with a non-blank hot zone; an empty list gives false.
	 */
	private boolean hasPhotoZone(List<DramaTheatreArea> areas) {
		for (DramaTheatreArea dramaTheatreArea : areas) {
			if(StringUtil.isNotBlank(dramaTheatreArea.gphotzone)){
				return true;
			}
		}
		return false;
	}

	private boolean hasPreviewImage() {
		return !StringUtil.isBlank(areaData.imageUrl);
	}
	
	/** 加载平面图 */
	private void loadPreviewImage() {
		// Passing 0 for the maximum width and height asks Volley to decode at full size, in
		// RGB_565 to save memory.
		ImageRequest imageRequest = new ImageRequest(areaData.imageUrl, new ResponseCallbacks.ImageResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onResponse(Object response) {
				Bitmap bitmap = (Bitmap) response;
				showPreview(bitmap);
			}

			// When the image fails, the stadium shows the areas with no background, just as when
			// there is no image URL at all.
			@Override
			public void onErrorResponse(VolleyError error) {
				stadiumView.setVisibility(View.VISIBLE);
				stadiumView.setAreaList(areaData.getAreaList());
				stadiumView.setImageBitmap(null);
			}

			/** 显示平面图 */
			public void showPreview(Bitmap bitmap) {
				stadiumView.setVisibility(View.VISIBLE);
				stadiumView.setAreaList(areaData.getAreaList());
				// Sizes the map to the container before the bitmap is set.
				stadiumView.setActiveArea(areaContainer.getWidth(),areaContainer.getHeight());
				stadiumView.setImageBitmap(bitmap);
			}
		}, 0, 0, Bitmap.Config.RGB_565);
		HttpService.VOLLEY.startCashLoad(null, imageRequest, true);
	}

	@Override
	public void onFail() {
		// Only the loading view changes; areaLoaded stays false, so the retry handler asks for the
		// areas again.
		loadView.loadFail();
	}

	@Override
	public void onLoadDramadetailStart() {
	}

	/**
	 * 初始化剧目详情
	 * 
	 * @param dramaPlayDetail
	 */
	private void applyDramaDetail(DramaPlayDetail dramaPlayDetail) {
		// Both lists are emptied in place rather than replaced, so the adapter keeps seeing the
		// same list.
		allPrices.clear();
		validPrices.clear();
		List<DramaPlayPrice> prices = new ArrayList<>();
		for (DramaPlayArea area : dramaPlayDetail.theatreSeatAreaList) {
			for (DramaPlayPrice price : area.theatreSeatPriceList) {
				// A retail price, or one without a dispriceList, is kept as it is. Any other price
				// is replaced by the entries returned by DramaPlayPrice.copy, and contributes
				// nothing if that result is empty.
				if(price.isRetail()||price.dispriceList==null|| price.dispriceList.size()<=0){
					prices.add(price);
				}else{
					List<DramaPlayPrice> copies = DramaPlayPrice.copy(price);
					if(copies.size()>0){
						prices.addAll(copies);
					}
				}
			}
		}
		// allPrices keeps every expanded entry, including those filtered out of validPrices next.
		allPrices.addAll(prices);

		for (DramaPlayPrice price : prices) {
			// An entry enters validPrices only if it is retail or has a discount, and only if
			// mergeDuplicatePrice finds no matching entry already listed.
			if((price.isRetail() || price.discount!=null)?!mergeDuplicatePrice(price):false){
				validPrices.add(price);
			}
		}
		sortPrices();
		
		buildAreaMap();
		
		// Colors are assigned after sorting but iterate allPrices. Those entries are the same
		// objects listed in validPrices, so the price bar sees the new colors.
		assignAreaColors();
		
	}

	/**
	 * 将价格相同，区域不同，合并为一个
	 * @param newPrice
	 * @return 是否有相同价格
	 */
	private boolean mergeDuplicatePrice(DramaPlayPrice newPrice) {
		// Matching needs the same itemPriceid, plus either equal discount price and quantity on
		// both, or no discount on both and equal plain price. Example: an unbookable "180" is
		// listed and a bookable "180" arrives, so the listed one is set to booking "1" and the new
		// one is dropped.
		boolean isDuplicate = false;
		for (DramaPlayPrice listedPrice : validPrices) {
			if(listedPrice.itemPriceid.equals((newPrice.itemPriceid))){
				if(listedPrice.discount!=null && newPrice.discount!=null 
						&& listedPrice.discount.price.equals(newPrice.discount.price)
						&& listedPrice.discount.quantity.equals(newPrice.discount.quantity)){
					if(newPrice.discount.isBook()){
						listedPrice.discount.booking="1";
					}
					isDuplicate = true;
					break;
				}else if(listedPrice.discount==null && newPrice.discount==null && listedPrice.price.equals(newPrice.price)){
					if(newPrice.isBook()){
						listedPrice.booking="1";
					}
					isDuplicate = true;
					break;
				}
			}
		}
		return isDuplicate;
	}
	/**
	 * 排序，顺序为：普通价格、散票优惠、通票、套票、可预约、不可购买
	 */
	private void sortPrices() {
		List<DramaPlayPrice> plainPrices = new ArrayList<>();
		List<DramaPlayPrice> retailPrices = new ArrayList<>();
		List<DramaPlayPrice> discountPrices = new ArrayList<>();
		List<DramaPlayPrice> reservePrices = new ArrayList<>();
		List<DramaPlayPrice> unbookablePrices = new ArrayList<>();
		List<DramaPlayPrice> publicTickerPrices = new ArrayList<>();
		// The checks run in order, so a reservable price is filed as reserve even if unbookable,
		// and an unbookable public ticket is filed as unbookable.
		for (DramaPlayPrice dramaPlayPrice : validPrices) {
			if(dramaPlayPrice.isReserve()){
				reservePrices.add(dramaPlayPrice);
			}else if(!dramaPlayPrice.isBook()){
				unbookablePrices.add(dramaPlayPrice);
			}else if(dramaPlayPrice.isPublicTicket()){
				publicTickerPrices.add(dramaPlayPrice);
			}else if(dramaPlayPrice.isRetail() || dramaPlayPrice.discount==null ){
				// Retail prices with a non-empty dispriceList form their own group; other retail
				// prices and those without a discount count as plain.
				if(dramaPlayPrice.isRetail() && dramaPlayPrice.dispriceList!=null && dramaPlayPrice.dispriceList.size()>0){
					retailPrices.add(dramaPlayPrice);
				}else{
					plainPrices.add(dramaPlayPrice);
				}
			}else{
				discountPrices.add(dramaPlayPrice);
			}
		}
		// Each group uses DramaPlayPrice's natural ordering before the groups are concatenated.
		Collections.sort(plainPrices);
		Collections.sort(discountPrices);
		Collections.sort(reservePrices);
		Collections.sort(unbookablePrices);
		Collections.sort(publicTickerPrices);
		Collections.sort(retailPrices);
		validPrices.clear();
		validPrices.addAll(plainPrices);
		validPrices.addAll(retailPrices);
		validPrices.addAll(publicTickerPrices);
		validPrices.addAll(discountPrices);
		validPrices.addAll(reservePrices);
		validPrices.addAll(unbookablePrices);
	}
	
	/**
	 * 构建价格对应的区域
	 */
	private void buildAreaMap(){
		// Uses allPrices, so areas of prices that were merged or filtered out of validPrices still
		// map to their key.
		areaIdsByPrice.clear();
		for (DramaPlayPrice dramaPlayPrice : allPrices) {
			String key;
			if(dramaPlayPrice.discount==null){
				key=dramaPlayPrice.price;
			}else{
				key=dramaPlayPrice.discount.price + "X" + dramaPlayPrice.discount.quantity;
			}
			// Area ids are kept unique per key. Two "180" prices in areas A and B give "180"
			// mapped to [A, B].
			ArrayList<String> list = areaIdsByPrice.get(key);
			if(list==null){
				list=new ArrayList<>();
				list.add(dramaPlayPrice.areaid);
				areaIdsByPrice.put(key, list);
			}else if(!list.contains(dramaPlayPrice.areaid)){
				list.add(dramaPlayPrice.areaid);
			}
		}
	}
	
	/**
	 * 分配颜色
	 */
	private void assignAreaColors(){
		// The counter advances only when a color is filled in, so preset colors do not use up
		// palette slots.
		int colorNum=0;
		int len=ColorPalette.PRICE_COLORS.length;
		for (DramaPlayPrice dramaPlayPrice : allPrices) {
				if(dramaPlayPrice.discount!=null){
					if(StringUtil.isBlank(dramaPlayPrice.discount.color)){
						// Cycles through the palette: with five palette colors, the sixth blank
						// price reuses the first color.
						dramaPlayPrice.discount.color=ColorPalette.PRICE_COLORS[(colorNum++)%len];
					}
				}else if(StringUtil.isBlank(dramaPlayPrice.color)){
					dramaPlayPrice.color=ColorPalette.PRICE_COLORS[(colorNum++)%len];
				}
		}
	}

	@Override
	public void onLoadDramaDetailSuccess(DramaPlayDetail dramaPlayDetail) {
		detailLoaded = true;
		dramaDetail = dramaPlayDetail;
		applyDramaDetail(dramaPlayDetail);
		// Area names appear on the price items only when the performance has more than one seating
		// area.
		if (dramaPlayDetail.theatreSeatAreaList.size() > 1) {
			priceAdapter.setShowAreaName(true);
		} else {
			priceAdapter.setShowAreaName(false);
		}

		if(areaLoaded && detailLoaded){
			loadView.loadSuccess();
			areaLoaded = detailLoaded = false;
		}
		// Runs after the join check so the price bar redraws with the newly sorted and colored
		// list.
		priceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadDramaDetailFailed(String message) {
		loadView.loadFail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_time:
			case R.id.iv_arrow:
				// The date picker's current visibility decides which way the time label and the
				// arrow toggle it.
				if (dateLayout.getVisibility() == View.VISIBLE) {
					hideDatePicker();
				} else {
					showDatePicker();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 显示场次
	 */
	private void showDatePicker() {
		dateCoverView.startAnimation(fadeInAnim);
		arrowView.startAnimation(arrowUpAnim);
		dateListView.startAnimation(dateOpenAnim);
		// The layout becomes visible at once so the opening animation can play on it.
		dateLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏场次
	 */
	private void hideDatePicker() {
		dateCoverView.startAnimation(fadeOutAnim);
		// The listener is attached right after starting the fade; the end event fires on later
		// frames, and only then does the layout hide, so the closing animations stay visible.
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dateLayout.setVisibility(View.GONE);
			}
		});
		arrowView.startAnimation(arrowDownAnim);
		dateListView.startAnimation(dateCloseAnim);
	}
	
	public void clearSelection(){
		// Only the visible view is reset; if neither is visible, nothing happens.
		if(stadiumView.getVisibility()==View.VISIBLE){
			stadiumView.clearArea();
		}else if(areaGridView.getVisibility()==View.VISIBLE){
			areaAdapter.setHighlightColor(Color.LTGRAY);
			areaAdapter.setHighlighted(false);
			areaAdapter.notifyDataSetChanged();
		}
	}
	
	public void setSelectedArea(int position, String text,int color){
		if(stadiumView.getVisibility()==View.VISIBLE){
			// The stadium highlights just the areas under this price key, while the grid below
			// tints every cell in the one color.
			stadiumView.setSelectedArea(color, areaIdsByPrice.get(text));
		}else if(areaGridView.getVisibility()==View.VISIBLE){
			areaAdapter.setHighlightColor(color);
			areaAdapter.setHighlighted(true);
			areaAdapter.notifyDataSetChanged();
		}
	}
	private Bitmap buildPreviewBitmap(){
		Bitmap previewBitmap = stadiumView.getPreviewBitmap();
		if(previewBitmap!=null){
			// Height keeps the aspect ratio in integer math: a 600x400 preview becomes 300x200.
			int previewWidth = 300;
			previewBitmap = BitmapUtils.scale(previewBitmap, previewWidth, previewBitmap.getHeight()*previewWidth/previewBitmap.getWidth());
		}
		return previewBitmap;
	}
	@Override
	public void onSellOutStart() {
		// Shown while the reservation request runs, and closed by either onSuccess(String) or
		// onError.
		showLoadingDialog("努力加载中...");
	}
	@Override
	public void onSuccess(String message) {
		dismissLoadingDialog();
		AppToast.ShowToast(message);
		// Only success closes the reservation dialog; after an error it stays open so the user can
		// resubmit.
		reserveDialog.dismiss();
	}
	@Override
	public void onError(String message) {
		dismissLoadingDialog();
		AppToast.ShowToast(message);
	}
	
	/** 将 #RRGGBB 解析为不透明颜色 */
	private int parseColor(String color){
		// Drops the leading character and reads six hex digits; forcing the alpha byte makes
		// "#FF8800" become 0xFFFF8800. Non-hex text throws NumberFormatException.
		int ic = Integer.parseInt(color.substring(1), 16);
		return 0xFF000000|ic;
	}
	/**
	 * Kept as a field so the sell-out success callback can dismiss it.
	 */
	private Dialog reserveDialog;
	/**
	 * Reset to 1 for each dialog and updated by the counter callback; this is the quantity sent
	 * with the reservation.
	 */
	private int ticketCount = 1;// 预约数量
	private void showReserveDialog(final int position){
		reserveDialog = new ReserveDialog(SelectAreaActivity.this, R.layout.dialog_reserve_remark);
		reserveDialog.show();
		ImageView close = (ImageView) reserveDialog.findViewById(R.id.cancle);
		TextView dramaName = (TextView) reserveDialog.findViewById(R.id.title);
		TextView playTime = (TextView) reserveDialog.findViewById(R.id.time);
		TextView price = (TextView) reserveDialog.findViewById(R.id.price);
		final ClearEditText phoneNum = (ClearEditText) reserveDialog.findViewById(R.id.phone_num);
		SelectNumberView selectNumber = (SelectNumberView) reserveDialog.findViewById(R.id.select_number_);
		TextView yuyue = (TextView) reserveDialog.findViewById(R.id.submit);
		
		dramaName.setText(playItem.dramaname);
		// Global tickets show a start-to-end date range; other plays show their name when set, and
		// otherwise the date, weekday and time.
		if(playItem.isGlobalTicket()){
			playTime.setText(DateFormatUtil.format(playItem.getPlayTime(),"yyyy-MM-dd")+"~"+DateFormatUtil.format(playItem.getEndTime(),"MM－dd"));
		}else{
			if(StringUtil.isNotBlank(playItem.name)){
				playTime.setText(playItem.name);
			}else{
				playTime.setText(DateFormatUtil.format(playItem.getPlayTime(),"yyyy-MM-dd")+" "+DateUtil.getCnWeek(playItem.getPlayTime())+" "+DateFormatUtil.format(playItem.getPlayTime(),"HH:mm"));
			}
		}
		String reservePrice = "";
		// The displayed price is the discount's price when a discount exists, otherwise the plain
		// price.
		if (validPrices.get(position).discount != null) {
			reservePrice = validPrices.get(position).discount.price;
			selectNumber.setQuantity(Integer.valueOf(validPrices.get(position).discount.quantity));
		} else {
			reservePrice = validPrices.get(position).price;
			selectNumber.setQuantity(1);
		}
		String costPrice = reservePrice;
		selectNumber.setQuantity(1);
		ticketCount = 1;
		selectNumber.setMinLimit(1);
		price.setText(reservePrice + "元");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reserveDialog.dismiss();
			}
		});
		yuyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isValidPhone has already shown the reason, so the click just ends.
				if (!isValidPhone(phoneNum.getText().toString().trim())) {
					return;
				}
				// itemPriceid and the price text are parsed to numbers here; non-numeric values
				// throw NumberFormatException. The outcome arrives through the sell-out callbacks.
				DramaApi.sellOutRegister(
						Long.valueOf(validPrices.get(position).itemPriceid), Long.valueOf(ticketCount),
						Double.valueOf(costPrice), phoneNum.getText().toString().trim(),
						validPrices.get(position).remark, SelectAreaActivity.this);
			}
		});
		int maxQuantity ;
		// If maxbuy does not parse, the exception skips both setMaxLimit calls and the counter
		// keeps whatever limit it had.
		try {
			maxQuantity = validPrices.get(position).discount != null ? Integer.valueOf(validPrices
					.get(position).discount.maxbuy)
					: Integer.valueOf(validPrices.get(position).maxbuy);
			selectNumber.setMaxLimit(maxQuantity);
			// 一次最多只能选择6张
			maxQuantity = 6 ;
			selectNumber.setMaxLimit(maxQuantity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		selectNumber.setSelectCallback(new SelectNumberView.ISelectCallback() {
			@Override
			public void onResult(int quantity) {
				// Keeps ticketCount equal to the counter so the submit handler sends the chosen
				// quantity.
				ticketCount = quantity;
			}
			@Override
			public void onMaxQuantity() {
				int maxQuantity = validPrices.get(position).discount != null ? Integer.valueOf(validPrices
						.get(position).discount.maxbuy) : Integer.valueOf(validPrices.get(position).maxbuy);
				AppToast.ShowToast("最多只能选择" + 6 + "张哦！");
			}
		});
	}
	/**
	 * 判断该手机号是否符合规范
	 * @return 是否符合规范
	 */
	private boolean isValidPhone(String phoneNum) {
		// Each failure shows its own prompt here, so callers need only check the result.
		if (StringUtil.isBlank(phoneNum)) {
			AppToast.ShowToast("请输入手机号码！");
		} else if (!StringUtil.isMobilePhone(phoneNum)) {
			AppToast.ShowToast("请输入正确的手机号码！");
		} else {
			return true;
		}
		return false;
	}
}
