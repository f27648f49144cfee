/*
 * Builds the order detail screen with one row per play in the order. Each row shows the show
 * title, venue, session name, poster, a nested price list and, when allowed, the check password,
 * SMS note and electronic tickets. The two inner adapters feed the nested LinearListView widgets,
 * and PriceAdapter reads seat strings from the order's seat map keyed by unit price. Every view is
 * freshly inflated, so visibility changes made for one row never leak into another.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.model.NumCode;
import com.alteria.model.Order;
import com.alteria.model.Order.PlayInfo;
import com.alteria.model.Order.PriceInfo;
import com.alteria.views.LinearListView;
import com.alteria.views.MyLinearLayout;
import com.google.zxing.WriterException;

import java.util.List;
import java.util.Map;

public class OrderDetailAdapter extends BaseAdapter {

	private Order order;
	private Context context;
	private Map<String, List<NumCode>> eticketMap;

	public OrderDetailAdapter(Context context, Order order,
			Map<String, List<NumCode>> eticketMap) {
		this.context = context;
		this.order = order;
		this.eticketMap = eticketMap;
	}

	@Override
	public int getCount() {
		// One row per play info; a null list shows nothing.
		return order.playInfos == null ? 0 : order.playInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return getPlayInfo(position);
	}

	public PlayInfo getPlayInfo(int position) {
		return order.playInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.order_detail_top_item, parent, false);
		TextView titleText = (TextView) view
				.findViewById(R.id.order_top_tv_title);
		TextView theatreText = (TextView) view
				.findViewById(R.id.order_top_tv_theatre);
		TextView dpText = (TextView) view.findViewById(R.id.order_top_tv_dp);
		ImageView logoImage = (ImageView) view
				.findViewById(R.id.order_top_iv_logo);
		LinearListView priceList = (LinearListView) view
				.findViewById(R.id.order_top_lv_price);
		View ticketPassLayout = view.findViewById(R.id.order_top_ticket_pass);
		TextView ticketPassText = (TextView) view
				.findViewById(R.id.tv_ticket_pass);
		View smsLayout = view.findViewById(R.id.order_top_sms);
		TextView smsText = (TextView) view.findViewById(R.id.tv_sms_note);
		LinearListView eticketList = (LinearListView) view
				.findViewById(R.id.order_top_lv_eticket);
		titleText.setText(order.dramaname);
		
		//影院+影厅
		if(StringUtil.isNotEmpty(order.roomname)&&!order.theatrename.equals(order.roomname))
			        theatreText.setText(order.theatrename+"-"+ order.roomname);		
		else
			theatreText.setText(order.theatrename);
		
		
		// Goods orders show the order title; other orders use the first price entry's dp name, so
		// their priceInfos must be non-empty.
		if (order.isGoodsOrder())
			dpText.setText(order.ordertitle);
		else
			dpText.setText(getPlayInfo(position).priceInfos.get(0).dpname);
		HttpService.VOLLEY.startImageLoader(logoImage, order.dramalogo, 270,360);
		List<PriceInfo> prices = getPlayInfo(position).priceInfos;
		priceList.setmAdapter(new PriceAdapter(prices, order.seatarea,
				order.seatInfos));
		// The password block needs a non-filtered, successful order with at least one password,
		// and it is looked up by the row's dpid.
		if(!order.isFiltertm() && "success".equalsIgnoreCase(order.status)&&order.checkPasswords.size()>0)
		{
			ticketPassLayout.setVisibility(View.VISIBLE);
			// The regex inserts a space after each four-digit run that is not at the end, e.g.
			// 123456789012 becomes 1234 5678 9012.
			ticketPassText.setText(order.checkPasswords.get(getPlayInfo(position).dpid).replaceAll("\\d{4}(?!$)", "$0 "));
		}
		// The per-session SMS note is shown only when the order has more than one play.
		if(!order.isFiltertm() && getCount()>1 && StringUtil.isNotEmpty(order.msgRecordNew))
		{
			smsLayout.setVisibility(View.VISIBLE);
			smsText.setText(order.smsMap.get(getPlayInfo(position).dpid));
		}
		// Tickets are listed only for non-filtered orders with a ticket map, taking the codes
		// stored under this row's dpid; a missing key gives the ticket list a null list, which it
		// shows as empty.
		if(!order.isFiltertm())
		if (null != eticketMap) 
		{
			if (order.playInfos.get(position) != null) 
			{
				eticketList.setmAdapter(new ETicketAdapter(eticketMap.get(order.playInfos.get(position).dpid)));
			}
		}
		return view;
	}

	/**
	 * Lists the price lines of one play, with count, unit and total price, plus seat labels drawn
	 * from the order's seat map.
	 */
	class PriceAdapter extends BaseAdapter {
		private List<PriceInfo> priceInfos;
		private String seatArea;
		private Map<String, String> seatInfos;

		public PriceAdapter(List<PriceInfo> priceInfos, String seatArea,
				Map<String, String> seatInfos) {
			this.priceInfos = priceInfos;
			this.seatArea = seatArea;
			this.seatInfos = seatInfos;
		}

		@Override
		public int getCount() {
			return priceInfos == null ? 0 : priceInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return getPriceInfo(position);
		}

		public PriceInfo getPriceInfo(int position) {
			return priceInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.order_price_item, parent, false);
			TextView numText = (TextView) view
					.findViewById(R.id.order_price_tv_num);
			TextView unitPriceText = (TextView) view
					.findViewById(R.id.order_price_tv_unit_price);
			TextView totalPriceText = (TextView) view
					.findViewById(R.id.order_price_tv_total_price);
			TextView areaText = (TextView) view
					.findViewById(R.id.order_price_tv_area);
			TextView unitText = (TextView) view
					.findViewById(R.id.order_price_zhang);
			final MyLinearLayout seatsLayout = (MyLinearLayout) view
					.findViewById(R.id.order_price_seats);
			View seatView = view.findViewById(R.id.order_price_view_seat);

			// Goods orders that are not group-buy use the unit 份; all others use 张.
			if (order.isGoodsOrder() && !order.isPinTuan())
				unitText.setText("份");
			else
				unitText.setText("张");

			final String unitPrice = getPriceInfo(position).unitPrice;
			numText.setText(getPriceInfo(position).num);
			unitPriceText.setText(unitPrice);
			totalPriceText.setText(getPriceInfo(position).totalPrice);

			// seatInfos must be non-null here; an empty map hides the seat section.
			if (seatInfos.size() > 0) {
				seatView.setVisibility(View.VISIBLE);
				areaText.setText(seatArea);
				
				// Seat labels are added only once the layout has been measured, since the flowing
				// layout needs its width to wrap the labels.
				seatsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						String seatInfo = seatInfos.get(unitPrice);
						if (StringUtil.isNotEmpty(seatInfo)) {
							// Seat strings are '#'-separated with an optional leading '#', e.g.
							// #A1#A2 becomes [A1, A2].
							if (seatInfo.startsWith("#"))
								seatInfo = seatInfo.substring(1, seatInfo.length());
							String[] seats = seatInfo.split("#");
							int[] color = { 0xffffffff };
							seatsLayout.setTextView(R.layout.seat_textview);
							seatsLayout.setItemMargins(DisplayUtil.dp2px(AlteRiaApp.getAppContext(), 10.0F));
							seatsLayout.setLineMargins(DisplayUtil.dp2px(AlteRiaApp.getAppContext(), 10.0F));
							seatsLayout.setColor(color);
							seatsLayout.setTag(seats);
							seatsLayout.addTextView();
						}
						// Removing the listener makes the labels build only once, even if later
						// layout passes happen.
						seatsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
			}
			return view;
		}
	}

	/**
	 * Lists the electronic ticket codes of one play, showing a QR code for unused tickets and a
	 * used marker for checked ones.
	 */
	class ETicketAdapter extends BaseAdapter {
		private List<NumCode> numCodes;

		public ETicketAdapter(List<NumCode> numCodes) {
			this.numCodes = numCodes;
		}

		@Override
		public int getCount() {
			return numCodes == null ? 0 : numCodes.size();
		}

		@Override
		public Object getItem(int position) {
			return getNumCode(position);
		}

		public NumCode getNumCode(int position) {
			return numCodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.order_eticket_item, parent, false);
			TextView seatText = (TextView) view
					.findViewById(R.id.order_eticket_item_tv_seat);
			TextView feeText = (TextView) view
					.findViewById(R.id.order_eticket_item_tv_fee);
			TextView usedText = (TextView) view
					.findViewById(R.id.order_eticket_item_tv_used);
			TextView numText = (TextView) view
					.findViewById(R.id.order_eticket_item_tv_num);
			ImageView qrImage = (ImageView) view
					.findViewById(R.id.order_eticket_item_iv_qrcode);
			View dashLine = view.findViewById(R.id.order_eticket_item_dashline);

			seatText.setText(getNumCode(position).area + " "
					+ getNumCode(position).seat);
			if (StringUtil.isNotEmpty(getNumCode(position).price))
				feeText.setText(getNumCode(position).price + "元");

			// Groups the code in fours with two spaces, e.g. 12345678 becomes 1234  5678.
			if (getNumCode(position).numUuid != null)
				numText.setText(getNumCode(position).numUuid.replaceAll("\\d{4}(?!$)", "$0  "));

			if (!getNumCode(position).isChecked()) {
				if (StringUtil.isNotEmpty(getNumCode(position).numUuid)) {
					// If QR encoding throws WriterException, the error is printed and the image is
					// left empty.
					try {
						qrImage.setImageBitmap(QrCodeUtil
								.createQrCode(getNumCode(position).numUuid));
					} catch (WriterException e) {
						e.printStackTrace();
					}
				}
			} else {// 已检票
				// Checked tickets dim the number text and hide the QR code and dashed line.
				numText.setTextColor(0x7f000000);
				usedText.setVisibility(View.VISIBLE);
				qrImage.setVisibility(View.GONE);
				dashLine.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
