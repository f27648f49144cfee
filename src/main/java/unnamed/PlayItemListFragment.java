/*
 * Loads a drama's play items once, turns each item's seat areas and prices into per-item price
 * groups, reorders items and prices, and shows them in an expandable list. A row tap or a price
 * tap may open the seat-selection screen, the login screen, a reservation dialog or a quantity
 * dialog. Both list listeners first set the shared playItem, priceList and selectedPriceIndex,
 * which the dialogs then read. The quantity dialog computes totals and discount splits in
 * updatePriceDisplay and stores them in fields that goConfirmOrder passes to the order screen.
 * Load results and reservation results come back through the two callback interfaces.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.views.ClearEditText;
import com.alteria.views.ReserveDialog;
import com.alteria.views.expandablelistview.SlideExpandableListView;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购票
 */
public class PlayItemListFragment extends BaseFragment implements
		View.OnClickListener, DramaApi.SellOutCallback,
		DramaApi2.DramaPlayListCallback {
	private static final String TAG = PlayItemListFragment.class
			.getSimpleName(); 
	/**
	 * Decimal text of Integer.MAX_VALUE; it is the last argument of the list request in
	 * onCreateView, after "0".
	 */
	public static final String MAX_VALUE_TEXT = String
			.valueOf(Integer.MAX_VALUE);
	/**
	 * Cached across view recreation: onCreateView returns it again, and onDestroyView detaches it
	 * from its parent so it can be returned to a new container.
	 */
	private View rootView;
	private String dramaId;
	private String theatreId;
	/**
	 * Set in onAttach and used for intents, dialogs and tracking, so the dialogs and listeners
	 * need the fragment to be attached.
	 */
	private Activity activity;

	/**
	 * The three values are kept in plain fields rather than an arguments Bundle, so they exist
	 * only on the instance built here.
	 */
	public static PlayItemListFragment newInstance(Drama drama,
			String dramaid, String theatreid) {
		PlayItemListFragment fragment = new PlayItemListFragment();
		fragment.setDramaId(dramaid);
		fragment.setTheatreId(theatreid);
		fragment.setDrama(drama);
		return fragment;
	}

	private void setDramaId(String dramaid) {
		this.dramaId = dramaid;
	}

	private void setTheatreId(String theatreid) {
		this.theatreId = theatreid;
	}

	private void setDrama(Drama drama) {
		this.drama = drama;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates, binds and requests data, so the list request runs once per
		// fragment instance; later calls reuse the same view.
		if (rootView == null) {
			rootView = super.onCreateView(inflater, container,
					savedInstanceState);
			bindViews();
			// Results arrive through onLoadStart, onSuccess(PlayItemList) and onFail.
			DramaApi2.getDpiDetailList(dramaId, "", theatreId, "0",
					MAX_VALUE_TEXT, this);
		}
		return rootView;
	}

	private CommonLoadView loadView;
	private SlideExpandableListView listView;

	/**
	 * Whole load result, passed unchanged to the seat-selection screen.
	 */
	private PlayItemList playItemResult;
	/**
	 * Replaced by the result's list in onSuccess, then reordered in place by sortPlayItems; index
	 * i here always matches index i of priceGroups and priceGroupsSorted.
	 */
	private List<DramaPlayItem> playItems = new ArrayList<DramaPlayItem>();
	/**
	 * One price list per play item, giving the prices the adapter shows for that row, in the order
	 * set by sortPriceGroups.
	 */
	private List<List<DramaPlayPrice>> priceGroups = new ArrayList<List<DramaPlayPrice>>();
	private List<List<DramaPlayPrice>> priceGroupsSorted = new ArrayList<List<DramaPlayPrice>>();// 按原来的数据顺序收集价格,用在选中走单/套票时传值
	private DramaPlayAdapter adapter;

	/**
	 * Row to expand when the list first shows; -1 means none. It is an index into the reordered
	 * playItems once sortPlayItems finishes.
	 */
	private int defaultIndex = -1;

	/**
	 * Set once a default row is found and never reset, so a later rebuild does not search again.
	 */
	private boolean defaultSelected = false;

	private int selectedPriceIndex;//当选择了playItem的同时,选择的平铺价格列表中的一项的index

	/**
	 * Null until the first row or price tap; submitSelection checks for this.
	 */
	private DramaPlayItem playItem;
	private List<DramaPlayPrice> priceList = new ArrayList<DramaPlayPrice>();

	/**
	 * Shared with the adapter so a tapped row or price can be marked as the current selection.
	 */
	private PriceSelectHolder priceSelectHolder = new PriceSelectHolder();

	/**
	 * Called when a price inside an expanded row is tapped, with the row position and the index
	 * within that row's price group.
	 */
	private DramaPlayAdapter.SeatAreaListener priceSelectListener = new DramaPlayAdapter.SeatAreaListener() {

		@Override
		public void onSeatAreaSelected(int position, int priceindex) {
			Log.v(TAG, "position: " + position + " - index: " + priceindex);
			// Taps before the data has loaded are ignored.
			if (playItems.size() == 0 || priceGroups.size() == 0) {
				return;
			}
			// An out-of-range position leaves playItem at its previous value and priceList empty.
			if (position < playItems.size())
				playItem = playItems.get(position);

			// priceList may still reference a group of priceGroups, so start a new list
			priceList = new ArrayList<DramaPlayPrice>();

			if (position < priceGroups.size())
				priceList.addAll(priceGroups.get(position));

			selectedPriceIndex = priceindex;//选择的平铺价格列表中的一项的index

			// An out-of-range price index only records selectedPriceIndex; no dialog opens.
			if (priceindex < priceList.size()) {
				priceSelectHolder.setSelectedItem(priceList.get(priceindex));
				// Reservation is checked before bookability: a reserve price needs a logged-in
				// user, otherwise the login screen opens and no dialog is shown.
				if (priceList.get(priceindex).isReserve()) {
					if (!UserSession.getInstance().isLoggedIn()) {
						Intent intent = new Intent(activity,
								UserLoginActivity.class);
						activity.startActivity(intent);
					} else {
						showReserveDialog(priceindex);
					}
				} else if (!priceList.get(priceindex).isBook()) {
					AppToast.ShowToast("当前票已售罄");
					return;
				} else {
					// Only bookable, non-reserve prices reach the quantity dialog, and only this
					// path sends the price-block tracking event.
					showSelectNumDialog(position, priceindex);// 选择张数

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", drama.dramaname);
					trackEvent(activity, "PlayItemList_PriceBlock_Selected", map);
				}
			}

		}
	};

	/**
	 * For each play item, walks every area and every price and fills two parallel lists. A
	 * non-retail price with discounts appears in group only as the entries DramaPlayPrice.copy
	 * returns; any other price appears as itself. groupSorted receives the copies of every price
	 * that has discounts, followed by the price itself. Example: a retail price R with discounts,
	 * then a non-retail price N with discounts gives group = [R, copies of N] and groupSorted =
	 * [copies of R, R, copies of N, N].
	 */
	private void buildPriceGroups() {
		int playItemSize = playItems.size();
		// Cleared because each successful load rebuilds the groups from scratch.
		priceGroups.clear();
		priceGroupsSorted.clear();
		for (int i = 0; i < playItemSize; i++) {
			DramaPlayItem playItem = playItems.get(i);
			List<DramaPlayPrice> group = new ArrayList<DramaPlayPrice>();

			List<DramaPlayPrice> groupSorted = new ArrayList<DramaPlayPrice>();
			// Each item's area list and each area's price list must be non-null here.
			for (int j = 0; j < playItem.theatreSeatAreaList.size(); j++) {
				DramaPlayArea playArea = playItem.theatreSeatAreaList.get(j);
				int priceCount = playArea.theatreSeatPriceList.size();
				for (int k = 0; k < priceCount; k++) {
					DramaPlayPrice price = playArea.theatreSeatPriceList.get(k);
						// 零售 + 折扣，平台折扣
						if (price.isRetail()
								&& price.dispriceList != null
								&& price.dispriceList.size() > 0) {
							List<DramaPlayPrice> discountList = DramaPlayPrice
									.copy(price);
							if (discountList.size() > 0) {
								groupSorted.addAll(discountList);
							}
						}
						// 非零售+折扣
						if (!price.isRetail() && 
								price.dispriceList != null && price.dispriceList.size() > 0) {
							List<DramaPlayPrice> discountList = DramaPlayPrice
									.copy(price);
							if (discountList.size() > 0) {
								group.addAll(discountList);
								groupSorted.addAll(discountList);
							}
						} else {
							group.add(price);
						}
						groupSorted.add(price);
				}
			}

			priceGroups.add(group);
			priceGroupsSorted.add(groupSorted);
		}

		// Both sorts run before the adapter is built so rows and prices appear in their final
		// order; sortPlayItems moves all three parallel lists together to keep their indexes
		// aligned.
		sortPlayItems();
		sortPriceGroups();

		// A fresh adapter on every load; the holder is pointed at it so setSelectedItem refreshes
		// the list that is actually showing.
		adapter = new DramaPlayAdapter(getActivity(), playItems, priceGroups,
				priceSelectHolder);
		priceSelectHolder.setAdapter(adapter);
		adapter.setSeatAreaListener(priceSelectListener);
		// The three ids name the toggle button, the expandable area and the arrow inside each row;
		// defaultIndex picks the row expanded at first.
		listView.setAdapter(adapter, R.id.expandable_toggle_button,
				R.id.expandable, R.id.iv_expandable_arrow, defaultIndex,
				getActivity());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long rowId) {
				adapter.setSelectedPosition(position);// 选中(折叠/展开)时选中背景
				// Marks the adapter's item for this row as the current selection so the adapter
				// can redraw it as selected.
				priceSelectHolder.setSelectedItem(adapter.getItem(position));
				playItem = playItems.get(position);

				// Here priceList is the group list itself, not a copy; the cast holds because
				// buildPriceGroups creates every group as an ArrayList.
				priceList = (ArrayList<DramaPlayPrice>) priceGroups
						.get(position);
				selectedPriceIndex = 0;

				// booking is parsed as an integer; any value other than 1 shows the paused toast,
				// and a non-numeric value throws NumberFormatException.
				if (Integer.valueOf(playItem.booking) != 1) {
					AppToast.ShowToast("暂停中");
				} else {
					if (playItem.isSelectSeat()) {// 选择是否是平台的
						Intent intent = new Intent();
						intent.setClass(activity, SelectTicketsActivity.class);
						intent.putExtra("play_item", playItem);
						intent.putExtra("all_play_item", playItemResult);
						intent.putExtra("drama", drama);
						// The position index is valid in priceGroupsSorted because sortPlayItems
						// reorders it in step with playItems.
						intent.putExtra("play_item_price",
								(Serializable) priceGroupsSorted.get(position));
						intent.putExtra("play_item_price_1",
								(Serializable) priceList);
						intent.putExtra("theatre_id", theatreId);
						startActivity(intent);
					} else {
						// A row without seat selection acts like a tap on its first price: an
						// empty group shows the sold-out toast, a reserve price needs login, an
						// unbookable one is sold out, otherwise the quantity dialog opens.
						selectedPriceIndex = 0;
						if (priceList.isEmpty()) {
							AppToast.ShowToast("当前票已售罄");
						} else if (priceList.get(0).isReserve()) {
							if (!UserSession.getInstance().isLoggedIn()) {
								Intent intent = new Intent(activity,
										UserLoginActivity.class);
								activity.startActivity(intent);
								return;
							} else {
								showReserveDialog(0);
							}
						} else if (!priceList.get(0).isBook()) {
							AppToast.ShowToast("当前票已售罄");
						} else {
							showSelectNumDialog(position, 0);// 选择张数
						}

					}
				}

				// Sent for every row click except the not-logged-in reserve case, which returns
				// early.
				HashMap<String, String> map = new HashMap<String, String>();

				String calendar = "";
				String seatModel = "";
				// drama.showCal and drama.openSeat must be non-null; their values only choose the
				// labels of the tracking event.
				if (drama.showCal.equalsIgnoreCase("Y")) {
					calendar = "日历视图";
				} else {
					calendar = "列表视图";
				}
				if (drama.openSeat.equalsIgnoreCase("1")) {
					seatModel = "选座";
				} else {
					seatModel = "非选座";
				}
				map.put("DramaName", drama.dramaname);
				map.put("ShowModel", seatModel + "-" + calendar);
				trackEvent(activity, "PlayItemList_PlayItem_Changed", map);
			}
		});
	}

	/**
	 * Stable partition of play items: those whose period equals "N" (ignoring case) come first and
	 * all others after, each part keeping its original order, with both price-group lists moved
	 * along. During the same pass it picks the default row. Example: periods [Y, N, N] with a
	 * default found at original index 1 become order [1, 2, 0], and defaultIndex becomes 0.
	 */
	private void sortPlayItems() {
		List<DramaPlayItem> normalItems = new ArrayList<DramaPlayItem>();
		List<DramaPlayItem> unnormalItems = new ArrayList<DramaPlayItem>();
		List<List<DramaPlayPrice>> normalGroups = new ArrayList<List<DramaPlayPrice>>();
		List<List<DramaPlayPrice>> unnormalGroups = new ArrayList<List<DramaPlayPrice>>();

		List<List<DramaPlayPrice>> normalGroupsSorted = new ArrayList<List<DramaPlayPrice>>();
		List<List<DramaPlayPrice>> unnormalGroupsSorted = new ArrayList<List<DramaPlayPrice>>();

		DramaPlayItem defaultItem = null;
		for (int i = 0; i < playItems.size(); i++) {
			if (playItems.get(i).period.equalsIgnoreCase("N")) {
				// 正常票
				normalItems.add(playItems.get(i));
				normalGroups.add(priceGroups.get(i));

				normalGroupsSorted.add(priceGroupsSorted.get(i));
			} else {
				// 非正常票
				unnormalItems.add(playItems.get(i));
				unnormalGroups.add(priceGroups.get(i));

				unnormalGroupsSorted.add(priceGroupsSorted.get(i));
			}
			// Only items with a non-empty group are tested; before a match, a failing test resets
			// defaultIndex to -1, and an empty group leaves it unchanged.
			if (!defaultSelected) {// 查找默认展开的场次
				DramaPlayItem playitem = playItems.get(i);
				List<DramaPlayPrice> dramaplayprice = priceGroups.get(i);
				if (dramaplayprice.size() > 0) {
					int foundIndex = findDefaultIndex(playitem, dramaplayprice, i);
					if (-1 < foundIndex) {
						// This is the pre-sort index; it is replaced by the item's new position
						// once the lists are rebuilt.
						defaultIndex = foundIndex;
						defaultItem = playitem;
						defaultSelected = true;
					} else {
						defaultIndex = -1;
					}
				}
			}
		}

		// The lists are cleared and refilled in place, so fields and any other holders of these
		// list objects see the new order.
		playItems.clear();
		priceGroups.clear();

		priceGroupsSorted.clear();// 按原来的数据顺序收集价格,用在选中走单/套票时传值

		playItems.addAll(normalItems);
		playItems.addAll(unnormalItems);
		priceGroups.addAll(normalGroups);
		priceGroups.addAll(unnormalGroups);

		priceGroupsSorted.addAll(normalGroupsSorted);
		priceGroupsSorted.addAll(unnormalGroupsSorted);
		if (defaultItem != null) {
			defaultIndex = playItems.indexOf(defaultItem);
		}
	}

	/**
	 * Returns i, else -1. A match needs three things: the item is not a single-price item whose
	 * period is "N", it is not a seat-selection item, and booking parses to 1. Example: period "N"
	 * with two prices, no seat selection and booking "1" returns i; the same item with only one
	 * price returns -1.
	 */
	private int findDefaultIndex(DramaPlayItem playitem,
			List<DramaPlayPrice> dramaplayprice, int i) {
		int foundIndex = -1;
		boolean sumTicket = playitem.period.equalsIgnoreCase("N")
				&& dramaplayprice.size() == 1;
		if (!sumTicket && !playitem.isSelectSeat()) {
			if (Integer.valueOf(playitem.booking ) == 1) {
				foundIndex = i;
			} 
		}
		return foundIndex;
	}

	/**
	 * Rearranges each group in place: every price goes into the first bucket whose test it passes,
	 * in the order reserve, not bookable, public ticket, non-retail with discounts, retail with
	 * discounts, else normal. Each bucket is sorted by the natural ordering of DramaPlayPrice. The
	 * buckets are then joined as normal, retail discounts, public, non-retail discounts, reserve
	 * and not bookable, so reserve and sold-out prices always end a row. priceGroupsSorted is not
	 * touched.
	 */
	private void sortPriceGroups() {
		for (int i = 0; i < priceGroups.size(); i++) {
			List<DramaPlayPrice> normal = new ArrayList<DramaPlayPrice>();
			List<DramaPlayPrice> non_platformDiscount = new ArrayList<DramaPlayPrice>();
			List<DramaPlayPrice> reserve = new ArrayList<DramaPlayPrice>();
			List<DramaPlayPrice> nobook = new ArrayList<DramaPlayPrice>();
			List<DramaPlayPrice> publicticket = new ArrayList<DramaPlayPrice>();
			List<DramaPlayPrice> platformDiscount = new ArrayList<DramaPlayPrice>();
			for (DramaPlayPrice price : priceGroups.get(i)) {
				if (price.isReserve()) {
					reserve.add(price);
				} else if (!price.isBook()) {
					nobook.add(price);
				} else if (price.isPublicTicket()) {
					publicticket.add(price);
				} else if (!price.isRetail()
						&& price.dispriceList != null
						&& price.dispriceList.size() > 0) {
					non_platformDiscount.add(price);
				} else if (price.isRetail()
						&& price.dispriceList != null
						&& price.dispriceList.size() > 0) {
					platformDiscount.add(price);
				} else {
					normal.add(price);
				}
			}
			Collections.sort(normal);
			Collections.sort(non_platformDiscount);
			Collections.sort(reserve);
			Collections.sort(nobook);
			Collections.sort(publicticket);
			Collections.sort(platformDiscount);

			// The group is rewritten in place so the list object kept in priceGroups stays the
			// same.
			priceGroups.get(i).clear();
			priceGroups.get(i).addAll(normal);
			priceGroups.get(i).addAll(platformDiscount);
			priceGroups.get(i).addAll(publicticket);
			priceGroups.get(i).addAll(non_platformDiscount);

			priceGroups.get(i).addAll(reserve);
			priceGroups.get(i).addAll(nobook);
		}

	}

	private void bindViews() {
		loadView = (CommonLoadView) rootView.findViewById(R.id.common_loading);
		listView = (SlideExpandableListView) rootView
				.findViewById(R.id.expandablelistview);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_select_ticket;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * A view still attached to a parent cannot be added to another one, so the cached rootView is
	 * detached here to let onCreateView return it again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	/**
	 * Created on first use and reused; its views are looked up and its listeners set again on
	 * every show.
	 */
	private ReserveDialog reserveDialog;

	/**
	 * Shows the reservation dialog for priceList.get(index) and playItem, so a caller must set
	 * both first. Submitting posts the registration through DramaApi.sellOutRegister, whose
	 * progress and result come back to onSellOutStart, onSuccess(String) and onError.
	 */
	private void showReserveDialog(final int index) {

		if (reserveDialog == null) {
			reserveDialog = new ReserveDialog(activity,
					R.layout.dialog_reserve_remark);
		}
		reserveDialog.show();
		ImageView mImage = (ImageView) reserveDialog.findViewById(R.id.cancle);
		TextView mTitle = (TextView) reserveDialog.findViewById(R.id.title);
		TextView mTime = (TextView) reserveDialog.findViewById(R.id.time);
		TextView mPrice = (TextView) reserveDialog.findViewById(R.id.price);
		final ClearEditText phoneInput = (ClearEditText) reserveDialog
				.findViewById(R.id.phone_num);
		final SelectNumberView selectNumberView = (SelectNumberView) reserveDialog
				.findViewById(R.id.select_number_);
		TextView mSubmit = (TextView) reserveDialog
				.findViewById(R.id.submit);
		reserveDialog.findViewById(R.id.outside_view).setOnClickListener(this);
		selectNumberView.setColor();
		selectNumberView.reset();
		// The phone field is prefilled from the session and can be edited before submitting.
		phoneInput.setText(UserSession.getMobile());

		mTitle.setText(playItem.dramaname);
		// The item's own name is shown when present; otherwise the play time is shown as date,
		// weekday and hour:minute.
		if (StringUtil.isNotEmpty(playItem.name))
			mTime.setText(playItem.name);
		else
			mTime.setText(DateFormatUtil.format(playItem.getPlayTime(),
					"yyyy-MM-dd") + " "
					+ DateUtil.getCnWeek(playItem.getPlayTime()) + " "
					+ DateFormatUtil.format(playItem.getPlayTime(), "HH:mm"));

		// A retail price or one without its own discount reserves at its base price; a non-retail
		// bundle reserves at the bundle price.
		final String reservePrice;
		DramaPlayPrice dramaplayprice = priceList.get(index);
		if (dramaplayprice.isRetail() || dramaplayprice.discount == null) {// 是否是折扣套票
			reservePrice = dramaplayprice.price;
			selectNumberView.setQuantity(1);
		} else {
			reservePrice = dramaplayprice.discount.price;
			selectNumberView.setQuantity(Integer
					.valueOf(dramaplayprice.discount.quantity));
		}
		selectNumberView.setQuantity(1);
		selectNumberView.setMinLimit(1);
		mPrice.setText(reservePrice + "元");
		mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reserveDialog.dismiss();

			}
		});
		// Nothing is sent until isValidPhone passes; itemPriceid and the price text are parsed as
		// numbers, so non-numeric values throw here.
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isValidPhone(phoneInput.getText().toString().trim())) {
					DramaApi.sellOutRegister(Long.valueOf(priceList.get(index)
							.itemPriceid), Long.valueOf(selectNumberView.getQuantity()),
							Double.valueOf(reservePrice), phoneInput.getText()
									.toString().trim(), priceList.get(index).remark,
							PlayItemListFragment.this);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", PlayItemListFragment.this.drama.dramaname);
					trackEvent(activity, "PlayItemList_WantBookCommit", map);
				}
			}
		});

		int maxbuy = 0;
		int quantity = 0;
		// Parsing failures of maxbuy or quantity are caught, so bad values only print a stack
		// trace and the dialog still opens.
		try {
			if (dramaplayprice.isRetail() || dramaplayprice.discount == null) {
				maxbuy = Integer.valueOf(dramaplayprice.maxbuy);
			} else {
				quantity = Integer
						.valueOf(dramaplayprice.discount.quantity);
				maxbuy = Integer
						.valueOf(dramaplayprice.discount.maxbuy);
				maxbuy = maxbuy * quantity;
			}

			selectNumberView.setMaxLimit(maxbuy);
			selectNumberView.setMaxLimit(6);
		} catch (Exception e) {
			e.printStackTrace();
		}
		selectNumberView
				.setSelectCallback(new SelectNumberView.ISelectCallback() {

					@Override
					public void onResult(int ticketCount) {
						selectedQuantity = ticketCount;

					}

					@Override
					public void onMaxQuantity() {
						int quantity = 0;
						int disPrice = 0;
						if (!priceList.get(index).isRetail()
								&& priceList.get(index).discount != null) {
							quantity = Integer
									.valueOf(priceList.get(index).discount.maxbuy);
							disPrice = quantity
									* Integer.valueOf(priceList.get(index).discount.quantity);

						} else {
							disPrice = Integer.valueOf(priceList.get(index).maxbuy);
						}
						AppToast.ShowToast("最多只能选择" + 6 + "张哦！");
					}
				});

		// Sent each time the reservation dialog is shown.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", PlayItemListFragment.this.drama.dramaname);
		trackEvent(activity, "PlayItemList_WantBookWakeUp", map);

		selectNumberView
				.setIPlusMiunsOnClickListener(new SelectNumberView.IPlusMiunsOnClickListener() {

					@Override
					public void onPlus() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", drama.dramaname);
						trackEvent(activity, "PlayItemList_WantBookNumber_Plus", map);

					}

					@Override
					public void onMinus() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", drama.dramaname);
						trackEvent(activity, "PlayItemList_WantBookNumber_Minus", map);

					}
				});

	}

	/**
	 * On failure exactly one toast is shown, for an empty number or for one that fails the
	 * mobile-number check.
	 */
	private boolean isValidPhone(String phoneNum) {
		boolean ret = false;
		if (StringUtil.isEmpty(phoneNum)) {
			AppToast.ShowToast("请输入手机号码！");
		} else if (!StringUtil.isMobileNum(phoneNum)) {
			AppToast.ShowToast("请输入正确的手机号码！");
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Quantity dialog, built once and reused; these views are looked up again on each
	 * showSelectNumDialog and written by updatePriceDisplay.
	 */
	private ReserveDialog selectNumDialog;
	private TextView timeText;
	private TextView remarkText;
	private TextView priceText;
	private TextView discountRemarkText;
	private TextView discountDesText;
	private TextView totalPriceText;
	private SelectNumberView selectNumberView;

	/**
	 * Upper bound given to the quantity selector; set in showSelectNumDialog and raised again by
	 * updatePriceDisplay for retail prices with discounts.
	 */
	private int maxLimit = 0;
	private int selectedQuantity;
	/**
	 * disNum counts discount bundles and residualNum full-price tickets in the current selection;
	 * with totalPrice and discountId they are set by updatePriceDisplay and read by
	 * goConfirmOrder.
	 */
	private int disNum;
	private int residualNum;
	private String totalPrice;
	private int discountId;
	/**
	 * Set by newInstance; read for tracking and passed to other screens, so it must be non-null.
	 */
	private Drama drama;

	/**
	 * The price comes from selectedPriceIndex; both callers set it to the same value they pass as
	 * priceIndex before calling.
	 */
	private void showSelectNumDialog(int position, int priceIndex) {
		if (selectNumDialog == null) {
			selectNumDialog = new ReserveDialog(activity,
					R.layout.dialog_select_num);
		}
		selectNumDialog.show();
		timeText = (TextView) selectNumDialog.findViewById(R.id.time);
		remarkText = (TextView) selectNumDialog.findViewById(R.id.remark);
		priceText = (TextView) selectNumDialog.findViewById(R.id.price);
		selectNumberView = (SelectNumberView) selectNumDialog
				.findViewById(R.id.select_num);
		selectNumberView.setColor();
		selectNumberView.setDramaPlayPrice(priceList.get(selectedPriceIndex));

		discountRemarkText = (TextView) selectNumDialog
				.findViewById(R.id.discount_remark);
		discountDesText = (TextView) selectNumDialog
				.findViewById(R.id.discount_des);
		totalPriceText = (TextView) selectNumDialog
				.findViewById(R.id.total_price);
		TextView nextStep = (TextView) selectNumDialog.findViewById(R.id.next);
		ImageView cancel = (ImageView) selectNumDialog.findViewById(R.id.cancle);

		// Cancel, next and the outside area are all handled by this fragment's onClick.
		cancel.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		selectNumDialog.findViewById(R.id.outside_view).setOnClickListener(this);

		Date playDate = playItem.getPlayTime();
		if (StringUtil.isNotEmpty(playItem.name))
			timeText.setText(playItem.name);
		else
			timeText.setText(DateFormatUtil.format(playDate, "yyyy-MM-dd") + "  "
					+ DateUtil.getCnWeek(playDate) + "  "
					+ DateFormatUtil.format(playDate, "HH:mm"));

		if (StringUtil.isNotEmpty(playItem.remarks)) {
			remarkText.setVisibility(View.VISIBLE);
			remarkText.setText(playItem.remarks);
		} else
			remarkText.setVisibility(View.GONE);

		if (selectedPriceIndex > priceList.size()) {
			selectedPriceIndex = 0;
		}
		final DramaPlayPrice price = priceList.get(selectedPriceIndex);

		// A retail price or one without its own discount allows maxbuy tickets; a non-retail
		// bundle allows maxbuy bundles of quantity tickets each. Example: maxbuy "3" and quantity
		// "2" give a limit of 6.
		if (price == null || price.isRetail() || price.discount == null) {
			maxLimit = Integer.valueOf(price.maxbuy);
		} else {
			maxLimit = Integer.valueOf(price.discount.maxbuy);
			maxLimit *= Integer.valueOf(price.discount.quantity);
		}
		selectNumberView.setMaxLimit(maxLimit);
		// Needs the views bound and maxLimit set above; it resets the selector, sets the default
		// count and runs the first price calculation.
		initQuantity();
		// Every change of count stores it and recomputes the texts and the totals that
		// goConfirmOrder sends.
		selectNumberView.setSelectCallback(new SelectNumberView.ISelectCallback() {

			@Override
			public void onResult(int count) {
				ticketCount = count;
				updatePriceDisplay(price);
			}

			@Override
			public void onMaxQuantity() {
				AppToast.ShowToast("最多只能选择" + maxLimit + "张哦！");
			}
		});
		selectNumberView.setIPlusMiunsOnClickListener(new SelectNumberView.IPlusMiunsOnClickListener() {

			@Override
			public void onPlus() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", drama.dramaname);
				trackEvent(activity, "PlayItemList_TicketNumbar_Plus", map);
			}

			@Override
			public void onMinus() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", drama.dramaname);
				trackEvent(activity, "PlayItemList_TicketNumbar_Minus", map);

			}
		});

		// Same tracking event as a row click, also sent when the dialog opens from a price tap.
		HashMap<String, String> map = new HashMap<String, String>();

		String calendar = "";
		String seatModel = "";
		if (drama.showCal.equalsIgnoreCase("Y")) {
			calendar = "日历视图";
		} else {
			calendar = "列表视图";
		}
		if (drama.openSeat.equalsIgnoreCase("1")) {
			seatModel = "选座";
		} else {
			seatModel = "非选座";
		}
		map.put("DramaName", drama.dramaname);
		map.put("ShowModel", seatModel + "-" + calendar);
		trackEvent(activity, "PlayItemList_PlayItem_Changed", map);

	}

	/**
	 * Writes the price, description, discount and total texts and the order fields. It takes one
	 * of three branches: a price with a discount list and no non-retail bundle of its own chooses
	 * the best discount split; a non-retail price with its own bundle is charged per whole bundle;
	 * a price with neither is charged per ticket. All amounts are integers parsed from strings, so
	 * a decimal or empty amount throws NumberFormatException.
	 */
	private void updatePriceDisplay(DramaPlayPrice price) {
		String areaName = price.areaname;
		String remark = price.remark;
		// The area name is shown only when the play item has more than one area; a theatre price
		// above the sale price is shown struck through.
		boolean isMulitpleArea = playItem.theatreSeatAreaList.size() > 1;
		boolean isTheatreDiscount = Integer.valueOf(price.theatreprice) > Integer
				.valueOf(price.price);

		// && binds tighter than ||, so this is "has its own discount, or has a non-empty discount
		// list".
		if (price.discount != null || price.dispriceList != null
				&& price.dispriceList.size() != 0) {
			discountDesText.setVisibility(View.VISIBLE);
			if (price == null || price.isRetail()
					|| price.discount == null) {
				priceText.setText("￥" + price.price);
				StringBuilder discountDes = new StringBuilder();

				HashMap<String, String> discountMap = new HashMap<String, String>();
				List<Integer> list = new ArrayList<Integer>();
				List<Integer> listmaxbuy = new ArrayList<Integer>();
				List<String> priceList = new ArrayList<String>();
				List<String> saveAmounts = new ArrayList<String>();
				List<String> disidlist = new ArrayList<String>();

				if (price.dispriceList != null && price.dispriceList.size() > 0) {
					for (int i = 0; i < price.dispriceList.size(); i++) {
						DramaPlayDiscount item = price.dispriceList.get(i);

						// Each discount's ticket ceiling is maxbuy bundles times the bundle size,
						// and its saving is the full price of a bundle minus the bundle price.
						// Example: price 100, bundle of 2 for 180 gives a saving of 20 and the
						// text "2张立减20元". discountMap stores "ceiling,size,bundle
						// price,saving,disid" under the discount's index.
						listmaxbuy.add(Integer.valueOf(item.maxbuy) * Integer.valueOf(item.quantity));
						list.add(Integer.valueOf(item.quantity));
						priceList.add(item.price);
						disidlist.add(item.disid);

						int bundleSaving = Integer.valueOf(price.price) * Integer.valueOf(item.quantity)
								- Integer.valueOf(item.price);
						saveAmounts.add("" + bundleSaving);
						discountMap.put("" + i, "" + Integer.valueOf(item.maxbuy)
								* Integer.valueOf(item.quantity) + "," + item.quantity + "," + item.price + "," + bundleSaving
								+ "," + item.disid);
						discountDes.append(item.quantity + "张立减" + bundleSaving + "元  ");
					}

				}
				// Only one suffix is added: the area name, else the theatre price, else the
				// remark.
				if (isMulitpleArea && StringUtil.isNotEmpty(areaName))
					discountDes.append(" | ").append(areaName);
				else if (isTheatreDiscount) {
					discountDes.append(" | ").append("￥").append(price.theatreprice);
				} else if (StringUtil.isNotEmpty(remark)) {
					discountDes.append(" | ").append(remark);
				}
				if (StringUtil.isNotEmpty(discountDes.toString())) {
					discountRemarkText.setVisibility(View.VISIBLE);
					// The strike spans the "￥" and the digits of theatreprice, so the end is the
					// start plus its length plus one; the earlier saving texts contain no "￥", so
					// indexOf finds the theatre price.
					if (isTheatreDiscount && discountDes.indexOf("￥") >= 0) {
						SpannableString ss = new SpannableString(discountDes);
						ss.setSpan(
										new StrikethroughSpan(),
										discountDes.toString().indexOf("￥"),
										discountDes.toString().indexOf("￥") + price.theatreprice.length() + 1,
										Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 指定要设置的文字范围
						discountRemarkText.setText(ss);
					} else {
						discountRemarkText.setText(discountDes.toString());
					}
				} else {
					discountRemarkText.setVisibility(View.GONE);
				}

				// The largest ticket ceiling among the discounts.
				int maxbuy = 0;// 取最大的可取
				if (listmaxbuy.size() > 0) {
					Collections.sort(listmaxbuy);
					maxbuy = listmaxbuy.get(listmaxbuy.size() - 1);
				}

				// With separate "Y" the limit is the larger of that ceiling and maxbuy; otherwise
				// the two are added. Example: ceiling 6 and maxbuy 4 give 6 with "Y" and 10
				// otherwise.
				if (playItem.separate.equalsIgnoreCase("Y")) {// 可以分开买
					maxLimit = maxbuy <= Integer.valueOf(price.maxbuy) ? Integer
							.valueOf(price.maxbuy) : maxbuy;
					selectNumberView.setMaxLimit(maxLimit);
				} else {
					maxLimit = maxbuy + Integer.valueOf(price.maxbuy);
					selectNumberView.setMaxLimit(maxLimit);
				}

				// After sorting, list.get(0) is the smallest bundle size; a count below it cannot
				// use any bundle, so every ticket is charged at full price.
				Collections.sort(list);
				if (selectNumberView.getQuantity() < list.get(0)) {// 最小少选了
					discountDesText.setText("多购享立减");

					StringBuilder totalHtml = new StringBuilder();
					totalHtml.append("<Font color =#666666>").append("总计：").append("</Font>")
							.append("<Font color=#f97047>").append("￥" + selectNumberView.getQuantity() * Integer.valueOf(price.price))
							.append("</Font>");
					totalPriceText.setText(Html.fromHtml(totalHtml.toString()));
					totalPrice = "" + selectNumberView.getQuantity() * Integer.valueOf(price.price);

					residualNum = selectNumberView.getQuantity();// 剩下的数量
					disNum = 0;

				} else if (price.dispriceList != null && price.dispriceList.size() == 1) {// 只有一种折扣时
					int priceNum = Integer.valueOf(price.dispriceList.get(0).price);
					int quantityNum = Integer.valueOf(price.dispriceList.get(0).quantity);
					int discountNum = selectNumberView.getQuantity() / quantityNum;
					if (discountNum > Integer.valueOf(price.dispriceList.get(0).maxbuy)) {
						discountNum = Integer.valueOf(price.dispriceList.get(0).maxbuy);

					}
					int residualNum = 0;// 剩余多少原价

					// separate 是否可以分开买
					residualNum = selectNumberView.getQuantity() - discountNum * quantityNum;

					int balanceMoney = Integer.valueOf(price.price) * quantityNum - priceNum;// 每套立减金额
					if (residualNum == 0)
						discountDesText.setText("含" + quantityNum * discountNum + "张减" + balanceMoney * discountNum + "元");
					else if (playItem.separate.equalsIgnoreCase("Y")) {
						discountNum = 0;
						residualNum = selectNumberView.getQuantity();
						discountDesText.setText("多购享立减");
					} else
						discountDesText.setText("含" + quantityNum * discountNum + "张减" + balanceMoney * discountNum + "元+" + residualNum + "张原价");

					StringBuilder totalHtml = new StringBuilder();
					int totalPay = (priceNum * discountNum + Integer.valueOf(price.price) * residualNum);
					totalHtml.append("<Font color =#666666>").append("总计：").append("</Font>")
							.append("<Font color=#f97047>").append("￥" + totalPay + "").append("</Font>");
					totalPriceText.setText(Html.fromHtml(totalHtml.toString()));
					this.totalPrice = "" + totalPay;

					this.disNum = discountNum;
					this.residualNum = residualNum;
					this.discountId = Integer.valueOf(price.dispriceList.get(0).disid);
				} else {// 有多种折扣时

					// With several discounts, each discount becomes a candidate: bundles =
					// min(count / size, ceiling / size), savings = bundles × saving, pay = count ×
					// price − savings. Without separate every candidate counts; with separate "Y"
					// only candidates that use at least one bundle and leave no remainder count.
					// Example: price 100, A = 2 for 180 with ceiling 4, B = 3 for 250 with ceiling
					// 3, count 3: A pays 280 and B pays 250.
					List<Integer> disp_list_total = new ArrayList<Integer>();// 券+剩余原价总计
					HashMap<String, String> totalMap = new HashMap<String, String>();
					int pos = 0;

					for (int index = 0; index < disidlist.size(); index++) {
						String disidex = disidlist.get(index);
						// 遍历出此折扣所有折扣
						for (int innindex = 0; innindex < price.dispriceList.size(); innindex++) {
							String[] array = discountMap.get("" + innindex).split(",");
							String discountNum = array[1];

							if (disidex.equalsIgnoreCase(array[4])) {// 相同折扣
								int singleSave = Integer.valueOf(array[3]);

								// 可卖给张数
								int goupiaoNum;
								if (selectNumberView.getQuantity() / Integer.valueOf(discountNum) > Integer
										.valueOf(array[0]) / Integer.valueOf(discountNum)) {
									goupiaoNum = Integer.valueOf(array[0]) / Integer.valueOf(discountNum);
								} else {
									goupiaoNum = selectNumberView.getQuantity() / Integer.valueOf(discountNum);
								}

								// 剩下卖原价张数
								int yuanjiaZhang = selectNumberView.getQuantity() - Integer.valueOf(discountNum) * goupiaoNum;
								// 省的总金额
								int sumSave = goupiaoNum * singleSave;
								// 应该支付总金额
								int sumPay = Integer.valueOf(price.price) * selectNumberView.getQuantity()
										- sumSave;

								if (playItem.separate.equalsIgnoreCase("Y") && yuanjiaZhang == 0
										&& goupiaoNum != 0
										|| !playItem.separate.equalsIgnoreCase("Y")) {
									disp_list_total.add(sumPay);
									totalMap.put("" + pos, sumPay + "," + Integer.valueOf(discountNum)
											* goupiaoNum
											+ "," + yuanjiaZhang + "," + sumSave + "," + goupiaoNum + ","
											+ price.dispriceList.get(index).disid);
									pos++;
								}
							}
						}
					}
					// The lowest pay wins; the loop does not stop at a match, so on a tie the last
					// matching candidate sets the order fields. In the example above B wins with
					// "含3张立减50元".
					if (disp_list_total.size() > 0) {
						Collections.sort(disp_list_total);
						for (int index = 0; index < totalMap.size(); index++) {
							String[] disGroup = totalMap.get("" + index).split(",");
							if (disp_list_total.get(0).equals(Integer.valueOf(disGroup[0]))) {// 找到要购买的折扣
								if (Integer.valueOf(disGroup[2]) == 0) {
									discountDesText.setText("含" + disGroup[1] + "张立减" + disGroup[3] + "元");
								} else
									discountDesText.setText("含" + disGroup[1] + "张立减" + disGroup[3]
											+ "元+" + disGroup[2] + "张原价");

								disNum = Integer.valueOf(disGroup[4]);// 购买的券
								residualNum = Integer.valueOf(disGroup[2]);
								discountId = Integer.valueOf(disGroup[5]);
							}
						}

					} else {
						discountDesText.setText("多购享立减");
						disNum = 0;
						residualNum = selectNumberView.getQuantity();// 全部按原价计算;

						disp_list_total.add(0, Integer.valueOf(price.price) * selectNumberView.getQuantity());
					}

					// 展示的总计
					StringBuilder totalHtml = new StringBuilder();
					totalHtml.append("<Font color =#666666>").append("总计：").append("</Font>")
							.append("<Font color=#f97047>")
							.append("￥" + disp_list_total.get(0)).append("</Font>");
					totalPriceText.setText(Html.fromHtml(totalHtml.toString()));
					totalPrice = "" + disp_list_total.get(0);

				}

			} else {// 折扣
				priceText.setText("￥" + price.price);

				StringBuilder discountDes = new StringBuilder();
				// The text starts with its own "￥" amount, so the strike below uses lastIndexOf to
				// reach the theatre price.
				discountDes.append("￥" + price.price + "*" + price.discount.quantity + "张");
				if (isMulitpleArea && StringUtil.isNotEmpty(areaName)) {
					discountDes.append(" | ").append(areaName);
					if (isTheatreDiscount) {
						discountDes.append(" | ").append("￥").append(price.theatreprice);
					}
				} else if (isTheatreDiscount) {
					discountDes.append(" | ").append("￥").append(price.theatreprice);
				} else if (StringUtil.isNotEmpty(remark)) {
					discountDes.append(" | ").append(remark);
				}

				if (StringUtil.isNotEmpty(discountDes.toString())) {
					discountRemarkText.setVisibility(View.VISIBLE);
					if (isTheatreDiscount) {
						SpannableString ss = new SpannableString(discountDes);
						ss.setSpan(
										new StrikethroughSpan(),
										discountDes.toString().lastIndexOf("￥"),
										discountDes.toString().lastIndexOf("￥") + price.theatreprice.length() + 1,
										Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 指定要设置的文字范围
						discountRemarkText.setText(ss);
					} else {
						discountRemarkText.setText(discountDes.toString());
					}
				} else {
					discountRemarkText.setVisibility(View.GONE);
				}

				int textPrice = Integer.valueOf(price.discount.price);
				int textChekedNum = Integer.valueOf(price.discount.quantity);

				discountDesText.setText("已享套票优惠" + (Integer.valueOf(price.price)
						* selectNumberView.getQuantity() - (selectNumberView.getQuantity() / textChekedNum)
						* textPrice) + " 元");

				// 总计
				StringBuilder sumString = new StringBuilder();
				totalPrice = "" + textPrice * (selectNumberView.getQuantity() / textChekedNum);

				sumString.append("<Font color =#666666>").append("总计：").append("</Font>")
						.append("<Font color=#f97047>")
						.append("￥" + (selectNumberView.getQuantity() / textChekedNum) * textPrice)
						.append("</Font>");
				totalPriceText.setText(Html.fromHtml(sumString.toString()));

				this.discountId = Integer.valueOf(price.discount.disid);
				this.disNum = selectNumberView.getQuantity() / textChekedNum;
			}

		} else {// 无折扣
			int priceNum = Integer.valueOf(price.price);
			priceText.setText("￥" + price.price);
			StringBuilder discountDes = new StringBuilder();
			if (isMulitpleArea && StringUtil.isNotEmpty(areaName)) {
				discountDes.append(areaName);
			}
			if (isTheatreDiscount) {
				if (isMulitpleArea && StringUtil.isNotEmpty(areaName)) {
					discountDes.append(" | ");
				}
				discountDes.append("￥" + price.theatreprice);
			}
			if (StringUtil.isNotEmpty(remark)) {
				if ((!isMulitpleArea || !StringUtil.isNotEmpty(areaName)) && isTheatreDiscount) {
					discountDes.append(" | ");
				}
				if (!isMulitpleArea || !StringUtil.isNotEmpty(areaName) || !isTheatreDiscount) {
					discountDes.append(remark);
				}
			}

			if (StringUtil.isNotEmpty(discountDes.toString())) {
				discountRemarkText.setVisibility(View.VISIBLE);
				if (isTheatreDiscount) {
					SpannableString ss = new SpannableString(discountDes);
					ss.setSpan(
									new StrikethroughSpan(),
									discountDes.toString().indexOf("￥"),
									discountDes.toString().indexOf("￥") + price.theatreprice.length() + 1,
									Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 指定要设置的文字范围
					discountRemarkText.setText(ss);
				} else {
					discountRemarkText.setText(discountDes.toString());
				}
			} else {
				discountRemarkText.setVisibility(View.GONE);
			}
			discountDesText.setVisibility(View.GONE);

			StringBuilder totalHtml = new StringBuilder();
			totalHtml.append("<Font color =#666666>").append("总计：").append("</Font>")
					.append("<Font color=#f97047>")
					.append("￥" + selectNumberView.getQuantity() * priceNum)
					.append("</Font>");
			totalPriceText.setText(Html.fromHtml(totalHtml.toString()));
			totalPrice = "" + priceNum * selectNumberView.getQuantity();
		}
	}

	/**
	 * Resets the selector and sets its starting count, then runs the first updatePriceDisplay.
	 * Default counts come from the "DefaultTicketCount" online-config parameter, read as JSON with
	 * four keys. A parse failure or a missing key leaves the remaining values at "1". Keys read
	 * before the failure keep the values already read.
	 */
	private void initQuantity() {
		selectNumberView.reset();
		final DramaPlayPrice price = priceList.get(selectedPriceIndex);

		String quantityStr = "1";
		String gypPeriodYCount = "1";
		String commonPeriodNCount = "1";
		String commonPeriodYCount = "1";
		String appparam = OnlineConfigAgent.getInstance().getConfigParams(activity, "DefaultTicketCount");
		try {
			JSONObject jsonObject = new JSONObject(appparam);
			quantityStr = jsonObject.getString("gyp_period_n");
			gypPeriodYCount = jsonObject.getString("gyp_period_y");
			commonPeriodNCount = jsonObject.getString("common_period_n");
			commonPeriodYCount = jsonObject.getString("common_period_y");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Retail or non-bundle prices take a count chosen by public-ticket status and by
		// isGlobalTicket, with a minimum of 1; a bundle starts at, and cannot go below, its bundle
		// size.
		if (price == null || price.isRetail() || price.discount == null) {

			if (price.isPublicTicket()) {
				// 保系列
				if (!playItem.isGlobalTicket()) {
					quantityStr = gypPeriodYCount;
				}
				selectNumberView.setMinLimit(1);
			} else {
				// 零售
				if (playItem.isGlobalTicket()) {
					quantityStr = commonPeriodNCount;
				} else {
					quantityStr = commonPeriodYCount;
				}
				selectNumberView.setMinLimit(1);
			}
		} else {
			// 折扣
			quantityStr = price.discount.quantity;
			selectNumberView.setMinLimit(Integer
					.valueOf(quantityStr));
		}

		selectNumberView.setQuantity(Integer.valueOf(quantityStr));
		ticketCount = Integer.valueOf(quantityStr);
		updatePriceDisplay(price);
	}

	/**
	 * Last count reported by the quantity selector or set by initQuantity.
	 */
	private int ticketCount = 1;

	/**
	 * Sends the next-step tracking event, then opens the order screen with the current item,
	 * selected price, count and totalPrice. The bundle and full-price counts are added only when
	 * the price has a discount or a discount list, and the discount id always. The quantity dialog
	 * is dismissed after the screen is started.
	 */
	private void goConfirmOrder() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("NextStepButtonClick",
				(drama.dramaname
						+ "&"
						+ (drama.openSeat.equalsIgnoreCase("1") ? "选座"
								: "非选座")) + "&" + totalPrice);
		trackEvent(activity, "PlayItemList_NextStepButtonClick", map);

		Intent intent = new Intent(activity, ConfirmOrderActivity.class);
		intent.putExtra("dramaplayitem", playItem);
		intent.putExtra("prices", priceList.get(selectedPriceIndex));
		intent.putExtra("ticketnumber", selectNumberView.getQuantity());
		intent.putExtra("PUBLICTICKET", priceList.get(selectedPriceIndex).isPublicTicket());
		intent.putExtra("drama", drama);
		intent.putExtra("crmmsg", playItem.crmMsg);
		intent.putExtra("gypmsg", playItem.gypMsg);

		if (StringUtil.isNotEmpty(playItem.remarks))
			intent.putExtra("remarks", playItem.remarks);

		intent.putExtra("total_price_y", totalPrice);

		if (priceList.get(selectedPriceIndex).discount != null ||
				(priceList.get(selectedPriceIndex).dispriceList != null && priceList.get(selectedPriceIndex).dispriceList.size() > 0)) {
			intent.putExtra("dis_num", disNum);
			intent.putExtra("residual_num", residualNum);
		}

		intent.putExtra("discount_id", this.discountId);
		startActivity(intent);
		if (selectNumDialog != null)
			selectNumDialog.dismiss();
	}

	/**
	 * Needs a chosen item and a positive count. A logged-out user is sent to login with request
	 * code 1000 and nothing is ordered. A public-ticket price whose item has a notice message asks
	 * for confirmation first, and cancelling does nothing.
	 */
	private void submitSelection() {
		if (playItem == null || selectNumberView.getQuantity() <= 0) {
			AppToast.ShowToast("请先选票哦！");
			return;
		}

		if (!UserSession.getInstance().isLoggedIn()) {
			Intent intent = new Intent(activity, UserLoginActivity.class);
			startActivityForResult(intent, 1000);
			activity.overridePendingTransition(R.anim.push_top_in, 0);
			return;
		} else {

			if (priceList.get(selectedPriceIndex).isPublicTicket()
					&& StringUtil.isNotEmpty(playItem.gypMsg)) {
				new AlertDialog.Builder(activity).setTitle("购票须知")
						.setMessage(playItem.gypMsg)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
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

		}

	}

	/**
	 * Shared by both dialogs: next submits the selection, while cancel and the outside area
	 * dismiss whichever dialogs exist.
	 */
	@Override

	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.next:
			submitSelection();

			 break;
		case R.id.outside_view:
		case R.id.cancle:
			if (selectNumDialog != null)
				selectNumDialog.dismiss();
			if (reserveDialog != null)
				reserveDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSellOutStart() {
		showLoadingDialog("努力加载中...");
	}

	/**
	 * Reservation success closes the reservation dialog after showing the returned message.
	 */
	@Override
	public void onSuccess(String msg) {
		dismissLoadingDialog();
		AppToast.ShowToast(msg);
		reserveDialog.dismiss();
	}

	@Override
	public void onError(String msg) {
		dismissLoadingDialog();
		AppToast.ShowToast(msg);
	}

	@Override
	public void onLoadStart() {
		loadView.startLoad();
	}

	/**
	 * playItems now refers to the result's own list, which sortPlayItems then reorders in place; a
	 * null result only hides the loading view and leaves the list empty.
	 */
	@Override
	public void onSuccess(PlayItemList result) {
		loadView.loadSuccess();
		loadView.setVisibility(View.GONE);
		if (result != null) {
			playItems = result.getPlayItems();
			playItemResult = result;
			buildPriceGroups();
		}
	}

	@Override
	public void onFail() {
		loadView.loadFail();
	}

	/**
	 * Holds one selected object, a play item or a price, and tells the adapter to redraw when it
	 * changes; setAdapter must be called before setSelectedItem. isSelected compares references,
	 * so an equal but different object does not count as selected.
	 */
	public static class PriceSelectHolder {

		private BaseAdapter adapter;
		private Object selectedItem = null;

		public void setAdapter(BaseAdapter adapter) {
			this.adapter = adapter;
		}

		public void setSelectedItem(Object item) {
			selectedItem = item;
			adapter.notifyDataSetChanged();
		}

		public boolean isSelected(Object item) {
			return selectedItem == item;
		}
	}

}
