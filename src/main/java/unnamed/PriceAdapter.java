/*
 * Shows ticket prices as rows, each with a price, a description line and an optional icon, and
 * routes taps into a selection. The highlighted row is decided by PriceSelectHolder.isSelected. A
 * tap goes first to the registered OnPriceClickListener, then selectPosition hands the chosen
 * price to the holder, and then the list redraws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaPlayPrice;

import java.util.List;

public class PriceAdapter extends BaseAdapter {
	private List<DramaPlayPrice> prices;
	private int selectedPosition = -1;
	private Context context;
	private PlayItemListFragment.PriceSelectHolder selectionCallback;
	private boolean showArea = false;
	private boolean showRemark = false;

	public PriceAdapter(Context context, List<DramaPlayPrice> prices, PlayItemListFragment.PriceSelectHolder selectionCallback) {
		this.prices = prices;
		this.context = context;
		this.selectionCallback = selectionCallback;
	}

	/**
	 * Stores the index and passes the holder the price from getItem, which is null when the list
	 * is null or empty.
	 */
	public void selectPosition(int position) {
		this.selectedPosition = position;
		selectionCallback.setSelectedItem(getItem(position));
	}

	public void setPrices(List<DramaPlayPrice> prices) {
		this.prices = prices;
	}

	@Override
	public int getCount() {
		return prices == null ? 0 : prices.size();
	}

	@Override
	public Object getItem(int position) {
		if (prices == null || prices.size() == 0) {
			return null;
		}
		return prices.get(position);
	}

	/**
	 * Every row reports the same id, 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.price_item_, null);
			holder = new ViewHolder();
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.descText = (TextView) convertView.findViewById(R.id.tv);
			holder.reserveIcon = (ImageView) convertView.findViewById(R.id.img_reserve);
			holder.itemLayout = convertView.findViewById(R.id.price_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (prices != null) {
			DramaPlayPrice price = prices.get(position);
			// Package price: the main text is the bundle price and the description is the unit
			// price times the quantity. With price 180, quantity 2 and bundle price 320, the row
			// shows ￥320 over ￥180*2.
			if ((price.isRetail() == false) && price.discount != null) {
				DramaPlayDiscount discount = price.discount;
				holder.priceText.setText("￥" + discount.price);
				holder.descText.setText("￥" + price.price + "*" + price.discount.quantity + "张");
				holder.descText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				//立减信息
			} else if (price.isRetail() && price.dispriceList != null && price.dispriceList.size() > 0) {
				holder.priceText.setText("￥" + price.price);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < price.dispriceList.size(); i++) {
					DramaPlayDiscount discount = price.dispriceList.get(i);
					// The saving is the unit price times the quantity minus the discounted total.
					// With price 180, quantity 2 and a discounted total of 300, this entry states
					// a saving of 60.
					int reduceRate = Integer.valueOf(price.price) * Integer.valueOf(discount.quantity) - Integer.valueOf(discount.price);
					sb.append(discount.quantity + "张立减" + reduceRate + "元" + "  ");
				}
				holder.descText.setText(sb.toString());
				holder.descText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

			} else {
				holder.priceText.setText("￥" + price.price);
				// The description tries the area name first, only when showArea is on. Next comes
				// the struck-through theatre price when it is above the sale price, then the
				// remark, and otherwise it is blank. Every branch resets the paint flags because a
				// recycled row may still carry a strike-through.
				if (showArea && StringUtil.isNotEmpty(price.areaname)) {
					holder.descText.setText(price.areaname);
					holder.descText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				}else if (Integer.valueOf(price.price) < Integer.valueOf(price.theatreprice)) {
					holder.descText.setText("￥" + price.theatreprice);
					//TextView设置，删除线 直线
					holder.descText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}else if(StringUtil.isNotEmpty(price.remark)){
					holder.descText.setText(price.remark);
					holder.descText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				}else {
					holder.descText.setText("");
					holder.descText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				}

				
			}
			//不可选
			if (price.isBook() == false) {
				holder.itemLayout.setEnabled(false);
				holder.priceText.setEnabled(false);
				holder.descText.setEnabled(false);
				holder.itemLayout.setActivated(false);
			}else if (price.isBook()){
				holder.itemLayout.setEnabled(true);
				holder.priceText.setEnabled(true);
				holder.descText.setEnabled(true);
				holder.itemLayout.setActivated(true);
			}
			// A reserve row overrides that: the row stays enabled and clickable but not activated,
			// and its texts look disabled. The icon takes the first match of reserve, public
			// ticket, package discount and retail discounts, and is hidden otherwise.
			if (price.isReserve()) {
				holder.reserveIcon.setVisibility(View.VISIBLE);
				holder.reserveIcon.setImageResource(R.drawable.reserve);

				holder.itemLayout.setActivated(false);
				holder.itemLayout.setEnabled(true);
				holder.priceText.setEnabled(false);
				holder.descText.setEnabled(false);

			} else if (price.isPublicTicket()) {
				holder.reserveIcon.setVisibility(View.VISIBLE);
				holder.reserveIcon.setImageResource(R.drawable.price_item_icon_selector);
			} else if ((price.isRetail() == false) && price.discount != null) {
				holder.reserveIcon.setVisibility(View.VISIBLE);
				holder.reserveIcon.setImageResource(R.drawable.price_item_icon1_selector);
			} else if (price.isRetail() && price.dispriceList != null && price.dispriceList.size() > 0) {
				holder.reserveIcon.setVisibility(View.VISIBLE);
				holder.reserveIcon.setImageResource(R.drawable.price_item_icon2_selector);
			} else {
				holder.reserveIcon.setVisibility(View.GONE);
			}
			
			// The highlight comes from the holder's isSelected check on this price, not from
			// selectedPosition.
			boolean isSelected = selectionCallback.isSelected(price);
			holder.priceText.setSelected(isSelected);
			holder.descText.setSelected(isSelected);
			holder.itemLayout.setSelected(isSelected);
			
			// The listener captures this row's position; with no OnPriceClickListener set, taps
			// select nothing.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onPriceClick(position);
						selectPosition(position);
						notifyDataSetChanged();
					}
				}
			});
			
		}

		return convertView;
	}

	public void setShowArea(boolean showArea) {
		this.showArea = showArea;
	}

	public void setShowRemark(boolean showRemark) {
		this.showRemark = showRemark;
	}

	class ViewHolder {
		TextView priceText;
		TextView descText;
		ImageView reserveIcon;
		View itemLayout;
	}
	
	private OnPriceClickListener clickListener;
	
	public void setOnPriceClickListener(OnPriceClickListener clickListener){
		this.clickListener = clickListener;
	}

	public interface OnPriceClickListener {
		public void onPriceClick(int position);
	}

}
