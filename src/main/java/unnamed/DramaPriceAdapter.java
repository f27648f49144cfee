/*
 * Binds a list of show price tiers to selectable rows, choosing each row's price text, side info
 * text, color bar and corner icon from whether the tier is retail, carries a bundle discount or
 * has quantity reductions. Rows are greyed out when the tier is not bookable or is reserved, and
 * marked selected when the tier equals selectedPrice. Each time a row is bound, the optional
 * listener is called with that row's position, selection state, price label and color. Callers set
 * the selection and then refresh the list so the listener fires for the new state.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.util.StrUtil;
import com.alteria.R;
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaPlayPrice;
import com.alteria.views.RectShape;

import java.util.List;

public class DramaPriceAdapter extends BaseAdapter {

	/**
	 * Shared scratch holder for the row being bound; it is reset at the start of every getView, so
	 * its value only matters inside one call.
	 */
	private PriceViewHolder holder;
	/**
	 * Compared with each row's tier through equals to decide the selected state; null leaves every
	 * row unselected.
	 */
	public DramaPlayPrice selectedPrice;
	private Context context;
	private List<DramaPlayPrice> prices;
	/**
	 * When true, non-discount rows show the area name in the info text ahead of the theatre price
	 * or remark.
	 */
	private boolean showAreaName = false;
	private OnPriceSelectedListener listener;

	public DramaPriceAdapter(Context context, List<DramaPlayPrice> prices) {
		this.prices = prices;
		this.context = context;
	}

	public void setSelectedPrice(DramaPlayPrice price) {
		this.selectedPrice = price;
	}

	public DramaPlayPrice getSelectedPrice() {
		return selectedPrice;
	}

	@Override
	public int getCount() {
		return prices == null ? 0 : prices.size();
	}

	@Override
	public Object getItem(int position) {
		return null == prices ? null : prices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		// Rows are reused through the holder kept in the view tag, so every branch below must
		// reset each view state it touches or a recycled row keeps the old value.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_price_item, null);
			holder = new PriceViewHolder();
			holder.priceLayout = convertView.findViewById(R.id.price_rl);
			holder.reserveIcon = (ImageView) convertView
					.findViewById(R.id.img_reserve);
			holder.colorBar = (RectShape) convertView.findViewById(R.id.color);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.infoText = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (PriceViewHolder) convertView.getTag();
		}

		DramaPlayPrice playPrice = prices.get(position);
		String price = "";
		String rmb = "";
		int color;
		// Bundle case: a non-retail tier with a discount shows the bundle price, e.g. discount
		// price 100 and quantity 2 give the label 100X2 and price text ￥100, with the single price
		// times the quantity in the info line.
		if (!playPrice.isRetail() && playPrice.discount != null) {
			price = playPrice.discount.price + "X"
					+ playPrice.discount.quantity;
			rmb = "￥" + playPrice.discount.price;
			holder.infoText.setText(playPrice.price + "元X"
					+ playPrice.discount.quantity + "张");
			// Setting the flags to anti-alias only also clears any strike-through left on a
			// recycled row by the theatre-price branch.
			holder.infoText.getPaint().setFlags(
					holder.infoText.getPaint().ANTI_ALIAS_FLAG);
			// The tier's own color is used only when it is non-blank and the bundle is bookable;
			// otherwise the fixed fallback color string is parsed.
			if (StrUtil.isNotBlank(playPrice.discount.color)
					&& playPrice.discount.isBook())
				color = parseColor(playPrice.discount.color);
			else
				color = parseColor("#989697");
		} else if (playPrice.isRetail() && playPrice.dispriceList != null
				&& playPrice.dispriceList.size() > 0) {
			rmb = "￥" + playPrice.price;
			price = playPrice.price;
			if (StrUtil.isNotBlank(playPrice.color) && playPrice.isBook())
				color = parseColor(playPrice.color);
			else
				color = parseColor("#989697");
			// Builds one reduction phrase per discount, e.g. single price 60 with a 2-ticket
			// discount price of 100 gives 60*2-100=20, shown as 2张立减20元.
			StringBuilder sb = new StringBuilder();// 立减
			for (int i = 0; i < playPrice.dispriceList.size(); i++) {
				DramaPlayDiscount discount = playPrice.dispriceList.get(i);
				// Integer.valueOf throws NumberFormatException if any of these price or quantity
				// strings is not a plain integer.
				int reduction = Integer.valueOf(playPrice.price)
						* Integer.valueOf(discount.quantity)
						- Integer.valueOf(discount.price);
				sb.append(discount.quantity).append("张立减").append(reduction).append("元  ");
			}
			holder.infoText.setText(sb.toString());
			holder.infoText.getPaint().setFlags(
					holder.infoText.getPaint().ANTI_ALIAS_FLAG);
		} else {
			rmb = "￥" + playPrice.price;
			price = playPrice.price;
			if (StrUtil.isNotBlank(playPrice.color) && playPrice.isBook())
				color = parseColor(playPrice.color);
			else
				color = parseColor("#989697");

			// Info text priority for plain tiers: area name when enabled, then the struck-through
			// theatre price when it is higher than the sale price, then the remark, else empty.
			if (showAreaName && StringUtil.isNotEmpty(playPrice.areaname)) {
				holder.infoText.setText(playPrice.areaname);
				holder.infoText.getPaint().setFlags(
						holder.infoText.getPaint().ANTI_ALIAS_FLAG);
			} else if (Integer.valueOf(playPrice.price) < Integer
					.valueOf(playPrice.theatreprice)) {
				holder.infoText.setText("￥" + playPrice.theatreprice);
				holder.infoText.getPaint().setFlags(
						holder.infoText.getPaint().STRIKE_THRU_TEXT_FLAG
								| holder.infoText.getPaint().ANTI_ALIAS_FLAG);
			} else if (StringUtil.isNotEmpty(playPrice.remark)) {
				holder.infoText.setText(playPrice.remark);
				holder.infoText.getPaint().setFlags(
						holder.infoText.getPaint().ANTI_ALIAS_FLAG);
			} else {
				holder.infoText.setText("");
				holder.infoText.getPaint().setFlags(
						holder.infoText.getPaint().ANTI_ALIAS_FLAG);
			}
		}
		holder.priceText.setText(rmb);
		// A parsed color of -1 only comes from the hex string ffffff, since the alpha bits are
		// always set; in that case the bar keeps its previous color.
		if (color != -1)
			holder.colorBar.setColor(color);

		// Non-bookable tiers disable all four views so their state drawables show the unavailable
		// look.
		if (!playPrice.isBook()) {
			holder.priceLayout.setEnabled(false);
			holder.priceText.setEnabled(false);
			holder.infoText.setEnabled(false);
			holder.reserveIcon.setEnabled(false);
		} else {
			holder.priceLayout.setEnabled(true);
			holder.priceText.setEnabled(true);
			holder.infoText.setEnabled(true);
			holder.reserveIcon.setEnabled(true);
		}

		// Icon branches are checked in order, so reserve wins over public ticket and discount. A
		// reserved tier is disabled but its icon stays as the bookable check above left it.
		if (playPrice.isReserve()) {
			holder.reserveIcon.setVisibility(View.VISIBLE);
			holder.reserveIcon.setImageResource(R.drawable.reserve);
			holder.priceLayout.setEnabled(false);
			holder.priceText.setEnabled(false);
			holder.infoText.setEnabled(false);
		} else if (playPrice.isPublicTicket()) {
			holder.reserveIcon.setVisibility(View.VISIBLE);
			holder.reserveIcon.setImageResource(R.drawable.price_item_icon_selector);
		} else if (!playPrice.isRetail() && playPrice.discount != null) {
			holder.reserveIcon.setVisibility(View.VISIBLE);
			holder.reserveIcon.setImageResource(R.drawable.price_item_icon1_selector);
		} else if (playPrice.isRetail() && playPrice.dispriceList != null && playPrice.dispriceList.size() > 0) {
			holder.reserveIcon.setVisibility(View.VISIBLE);
			holder.reserveIcon.setImageResource(R.drawable.price_item_icon2_selector);
		} else {
			holder.reserveIcon.setVisibility(View.GONE);
		}

		// The listener runs on every bind, not only on taps, so it sees each visible row's state
		// whenever the list redraws.
		boolean isSelect = playPrice.equals(selectedPrice);
		holder.priceLayout.setSelected(isSelect);
		holder.priceText.setSelected(isSelect);
		holder.infoText.setSelected(isSelect);

		if (null != listener)
			listener.onPriceSelected(position, isSelect, price, color);

		return convertView;
	}

	public void setShowAreaName(boolean showAreaName) {
		this.showAreaName = showAreaName;
	}

	/**
	 * Drops the first character, which must be '#', parses the rest as hex and forces full alpha,
	 * e.g. #1a2b3c becomes 0xff1a2b3c. Non-hex text throws NumberFormatException.
	 */
	private int parseColor(String colorStr) {
		return Integer.parseInt(colorStr.substring(1), 16) | 0xff000000;
	}

	class PriceViewHolder {
		RectShape colorBar;
		View priceLayout;
		ImageView reserveIcon;
		TextView priceText;
		TextView infoText;
	}

	public void setOnPriceSelectedListener(OnPriceSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnPriceSelectedListener {

		/**
		 * Receives the bound row's position, whether it is selected, its price label and the
		 * parsed bar color.
		 */
		void onPriceSelected(int position, boolean checked, String price,
				int color);
	}
}
