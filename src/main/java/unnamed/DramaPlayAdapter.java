/*
 * Feeds a list of play sessions to a list view and draws each row in one of two layouts. A row is
 * a plain ticket row (type 0) when its session is a single-price session with period "N", uses
 * seat selection, or has booking other than 1. Otherwise it is an expandable row (type 1) that
 * holds a grid of its prices through a PriceAdapter. items and priceLists are parallel lists
 * indexed by row position, and the shared selector decides both the highlighted background and
 * what the price grid treats as selected. Clicks in a price grid go to the registered
 * SeatAreaListener with the row index and the price index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.model.DramaPlayDiscount;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.views.XGYLGridView;

import java.util.List;

public class DramaPlayAdapter extends BaseAdapter {
    private static final String TAG = DramaPlayAdapter.class.getSimpleName();

    /**
     * Stores the lists by reference without copying them; priceLists.get(i) must hold the prices
     * for items.get(i), since every bind reads both at the same position.
     */
    public DramaPlayAdapter(Context context, List<DramaPlayItem> items, List<List<DramaPlayPrice>> priceLists, PlayItemListFragment.PriceSelectHolder selector) {
        this.context = context;
        this.items = items;
        this.priceLists = priceLists;
        this.selector = selector;
    }

    private Context context;
    private PlayItemListFragment.PriceSelectHolder selector;
    private List<DramaPlayItem> items;
    private List<List<DramaPlayPrice>> priceLists;

    /**
     * Example: period "N" with exactly one price gives type 0 whatever booking holds; any other
     * period, no seat selection and booking "1" gives type 1. booking must be an integer string,
     * because Integer.valueOf throws NumberFormatException otherwise. getView repeats this test,
     * and the two must agree, because a recycled view's tag is cast to the holder class of the
     * computed type.
     */
    @Override
    public int getItemViewType(int position) {
        DramaPlayItem item = items.get(position);
        boolean isSingle = item.period.equalsIgnoreCase("N") && priceLists.get(position).size() == 1;
        if (!isSingle && !item.isSelectSeat() && Integer.valueOf(item.booking) == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Two layouts, matching the two values getItemViewType returns, so the list keeps a separate
     * recycle pool for each.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int selectedPosition = -1;

    /**
     * Inflates or reuses the row view for the computed type, binds it through bindItemView, then
     * sets the background from the selector. Only the holder for the row's type is non-null when
     * bindItemView runs; the other stays null.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        TicketHolder holder;
        final DramaPlayItem item = items.get(position);
        final boolean isSingle = item.period.equalsIgnoreCase("N") && priceLists.get(position).size() == 1;
        // Same rule as getItemViewType written with the conditions negated: any one of single,
        // seat selection or booking other than 1 yields 0.
        int viewType = isSingle || item.isSelectSeat() || Integer.valueOf(item.booking) != 1 ? 0 : 1;
        ExpandableHolder expandableHolder = null;
        holder = null;
        // A null view means no recycled row is available, so the holder is created once here and
        // kept as the tag, and later reuse skips the findViewById lookups.
        if (view == null) {
            switch (viewType) {
                case 0: {
                    holder = new TicketHolder();
                    // Inflating against parent without attaching lets the row's layout parameters
                    // resolve while the list itself adds the view.
                    view = LayoutInflater.from(context).inflate(R.layout.layout_ticket_up, parent, false);
                    holder.nameText = (TextView) view.findViewById(R.id.tv_ticket_name);
                    holder.descText = (TextView) view.findViewById(R.id.tv_ticket_desc);
                    holder.priceText = (TextView) view.findViewById(R.id.tv_ticket_price);
                    holder.oldPriceText = (TextView) view.findViewById(R.id.tv_ticket_price_old);
                    holder.discountIcon = (ImageView) view.findViewById(R.id.icon_hui);
                    holder.statusText = (TextView) view.findViewById(R.id.status);
                    holder.arrowIcon = (ImageView) view.findViewById(R.id.arrow_right_icon);
                    holder.priceView = view.findViewById(R.id.price);

                    view.setTag(holder);
                    break;
                }
                case 1: {
                    expandableHolder = new ExpandableHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.layout_expandable_item, parent, false);
                    expandableHolder.timeText = (TextView) view.findViewById(R.id.tv_ticket_time);
                    expandableHolder.discountIcon = (ImageView) view.findViewById(R.id.icon_yhui);
                    expandableHolder.priceGrid = (XGYLGridView) view.findViewById(R.id.mygridview);
                    expandableHolder.descText = (TextView) view.findViewById(R.id.tv_des);
                    expandableHolder.arrowIcon = (ImageView) view.findViewById(R.id.iv_expandable_arrow);
                    view.setTag(expandableHolder);
                    break;
                }
            }
        } else {
            // The tag matches viewType here because the list only hands back views recycled from
            // the same type pool.
            switch (viewType) {
                case 0: {
                    holder = (TicketHolder) view.getTag();
                    break;
                }
                case 1: {
                    expandableHolder = (ExpandableHolder) view.getTag();
                    break;
                }
            }

        }
        bindItemView(position, viewType, item, holder, expandableHolder);

        // Both branches set a colour, so a recycled row never keeps the highlight of its previous
        // item.
        if (selector.isSelected(item)) {
            view.setBackgroundColor(Color.parseColor("#f6f5f6"));
        } else {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        return view;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    /**
     * Fills the plain row's price area from the first price of the row; an empty price list leaves
     * these views as the recycled row had them. A non-retail price with a bundle discount shows
     * the bundle price and the unit price times quantity. A retail price with discount tiers shows
     * the unit price and one saving per tier. Otherwise it shows the unit price plus, in order of
     * preference, the area name, the struck-through theatre price, the remark, or nothing.
     */
    private void bindPriceInfo(int position, TicketHolder holder, DramaPlayItem item) {
        if (priceLists.get(position).size() > 0) {
            DramaPlayPrice priceItem = priceLists.get(position).get(0);
            // multiAreas is a field, but it is set and read only within this call; it records
            // whether the session has more than one seat area.
            if (item.theatreSeatAreaList.size() > 1) {
                multiAreas = true;
            } else {
                multiAreas = false;
            }

            if (!priceItem.isRetail() && priceItem.discount != null) {
                DramaPlayDiscount discountItem = priceItem.discount;
                holder.priceText.setText("￥" + discountItem.price);
                holder.oldPriceText.setText("￥" + priceItem.price + "*" + priceItem.discount.quantity + "张");
                // Setting the paint flags to anti-alias alone clears any strike-through left from
                // a recycled row that took the theatre-price branch.
                holder.oldPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                holder.discountIcon.setVisibility(View.VISIBLE);
            } else if (priceItem.isRetail() && priceItem.dispriceList != null && priceItem.dispriceList.size() > 0) {
                holder.priceText.setText("￥" + priceItem.price);
                StringBuilder buffer = new StringBuilder();
                if (priceItem.dispriceList.size() > 0) {
                    for (int i = 0; i < priceItem.dispriceList.size(); i++) {
                        DramaPlayDiscount discountItem = priceItem.dispriceList.get(i);
                        // The saving per tier is unit price times tier quantity minus tier price:
                        // price "100", quantity "3" and tier price "270" give 300 - 270 = 30,
                        // appended as "3张立减30元  ". All three values must be integer strings.
                        int reduction = Integer.valueOf(priceItem.price) * Integer.valueOf(discountItem.quantity) - Integer.valueOf(discountItem.price);
                        buffer.append(discountItem.quantity + "张立减" + reduction + "元  ");
                    }
                }

                holder.oldPriceText.setText(buffer.toString());
                holder.oldPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                holder.discountIcon.setVisibility(View.VISIBLE);
            } else {
                holder.priceText.setText("￥" + priceItem.price);
                holder.discountIcon.setVisibility(View.GONE);
                if (multiAreas && StringUtil.isNotEmpty(priceItem.areaname)) {
                    holder.oldPriceText.setText(priceItem.areaname);
                    holder.oldPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                } else if (Integer.valueOf(priceItem.price) < Integer.valueOf(priceItem.theatreprice)) {
                    holder.oldPriceText.setText("￥" + priceItem.theatreprice);
                    holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (StringUtil.isNotEmpty(priceItem.remark)) {
                    holder.oldPriceText.setText(priceItem.remark);
                    holder.oldPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                } else {
                    holder.oldPriceText.setText("");
                    holder.oldPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                }
            }

            // Grey text for a price that cannot be booked and the highlight colours otherwise;
            // both are set on every bind so recycled rows don't carry colours over.
            if (!priceItem.isBook()) {
                holder.priceText.setTextColor(Color.parseColor("#c5c5c5"));
                holder.nameText.setTextColor(Color.parseColor("#c5c5c5"));
            } else {
                holder.priceText.setTextColor(Color.parseColor("#fd4978"));
                holder.nameText.setTextColor(Color.parseColor("#333333"));
            }
        }

    }

    /**
     * Shows the icon if any price of the row has discount tiers or a bundle discount, and hides it
     * otherwise, including for an empty price list. In the plain row it runs after bindPriceInfo,
     * so it overrides the icon visibility that method set.
     */
    private void bindHuiIcon(int position, ImageView iv_hui, DramaPlayItem item) {
        iv_hui.setVisibility(View.GONE);
        List<DramaPlayPrice> priceItems = priceLists.get(position);
        for (int i = 0; i < priceItems.size(); i++) {
            if ((priceItems.get(i).dispriceList != null && priceItems.get(i).dispriceList.size() > 0) || priceItems.get(i).discount != null) {
                iv_hui.setVisibility(View.VISIBLE);
                break;
            }
        }
    }


    /**
     * Binds the row by type: type 0 uses only holder and type 1 uses only expandableHolder, so the
     * caller must pass the holder that matches viewType.
     */
    private void bindItemView(final int position, int viewType, final DramaPlayItem item, final TicketHolder holder, final ExpandableHolder expandableHolder) {
        switch (viewType) {
            case 0:
                // 显示
                if (StringUtil.isNotEmpty(item.name)) {
                    holder.nameText.setText(item.name);
                } else {
                    // With no name, the title falls back to the play time as date, weekday from
                    // DateUtil, and hour:minute, separated by two spaces.
                    holder.nameText.setText(DateFormatUtil.format(item.getPlayTime(), "yyyy-MM-dd") + "  " + DateUtil.getCnWeek(item.getPlayTime()) + "  " + DateFormatUtil.format(item.getPlayTime(), "HH:mm"));
                }

                // Made visible first so that a row recycled with a hidden remark shows again when
                // this item has one.
                holder.descText.setVisibility(View.VISIBLE);
                if (StringUtil.isNotEmpty(item.remarks)) {
                    holder.descText.setText(item.remarks);
                } else {
                    holder.descText.setVisibility(View.GONE);
                }
                bindPriceInfo(position, holder, item);
                bindHuiIcon(position, holder.discountIcon, item);
                // Booking other than 1 marks the session as not bookable: the status text replaces
                // the arrow and the price area, and the name turns grey after bindPriceInfo set
                // its colour. An empty booking skips this and falls through to the seat-selection
                // check.
                if (StringUtil.isNotEmpty(item.booking) && Integer.valueOf(item.booking) != 1) {
                    holder.arrowIcon.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(Color.parseColor("#999999"));
                    holder.priceView.setVisibility(View.GONE);
                } else {
                    // Seat-selection sessions show only the arrow; other sessions show the price
                    // area.
                    if (items.get(position).isSelectSeat()) {
                        holder.arrowIcon.setVisibility(View.VISIBLE);
                        holder.statusText.setVisibility(View.GONE);
                        holder.priceView.setVisibility(View.GONE);
                    } else {
                        holder.arrowIcon.setVisibility(View.GONE);
                        holder.statusText.setVisibility(View.GONE);
                        holder.priceView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                if (StringUtil.isNotEmpty(item.name)) {
                    expandableHolder.timeText.setText(item.name);
                } else {
                    expandableHolder.timeText.setText(DateFormatUtil.format(item.getPlayTime(), "yyyy-MM-dd") + "  " + DateUtil.getCnWeek(item.getPlayTime()) + "  " + DateFormatUtil.format(item.getPlayTime(), "HH:mm"));
                }
                expandableHolder.descText.setVisibility(View.VISIBLE);
                if (StringUtil.isNotEmpty(item.remarks)) {
                    expandableHolder.descText.setText(item.remarks);
                } else {
                    expandableHolder.descText.setVisibility(View.GONE);
                }
                bindHuiIcon(position, expandableHolder.discountIcon, item);

                // A new PriceAdapter is built on every bind so the grid shows this row's prices;
                // seatAdapter keeps only the latest one.
                seatAdapter = new PriceAdapter(context, priceLists.get(position), selector);
                // The grid shows area names only when the session has more than one seat area, the
                // same test bindPriceInfo uses for multiAreas.
                seatAdapter.setShowArea(items.get(position).theatreSeatAreaList.size() > 1);
                seatAdapter.setOnPriceClickListener(new PriceAdapter.OnPriceClickListener() {
                    @Override
                    public void onPriceClick(int index) {
                        // The listener is read at click time, so one set after binding still
                        // receives clicks; with none set the click is dropped.
                        if (listener != null) {
                            listener.onSeatAreaSelected(position, index);
                        }
                    }
                });
                expandableHolder.priceGrid.setAdapter(seatAdapter);
                break;
        }
    }

    private boolean multiAreas = false;

    private PriceAdapter seatAdapter;

    /**
     * Caches the plain row's child views and is stored as that view's tag.
     */
    class TicketHolder {
        private TextView nameText;    //标题
        private TextView descText;    //描述
        private TextView priceText;     //价格
        private TextView oldPriceText;    //折扣价
        private ImageView discountIcon;    //优惠
        private TextView statusText;    //状态
        private ImageView arrowIcon;    //箭头
        private View priceView;

    }

    /**
     * Caches the expandable row's child views and is stored as that view's tag.
     */
    class ExpandableHolder {
        private TextView timeText;    //标题
        private XGYLGridView priceGrid;
        private TextView descText;    //描述
        private ImageView discountIcon;    //是否参加优惠 icon
        private ImageView arrowIcon;    //箭头

    }


    /**
     * Optional; while null, clicks in the price grids are ignored.
     */
    private SeatAreaListener listener;

    public void setSeatAreaListener(SeatAreaListener listener) {
        this.listener = listener;
    }

    /**
     * position is the row index in items; secPosition is the index reported by that row's
     * PriceAdapter for the clicked price.
     */
    public interface SeatAreaListener {
        void onSeatAreaSelected(int position, int secPosition);
    }
}
