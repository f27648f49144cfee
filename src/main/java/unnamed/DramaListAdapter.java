/*
 * Binds a list of Drama records to rows of a list view, each showing the title, date range, venue,
 * optional city, price range, click count, cover image and a set of badge and promotion tags.
 * getView inflates a row once, keeps its child views in a ViewHolder stored as the row's tag, and
 * rebinds that holder whenever the row is recycled. Row taps go to the DramaListListener and then
 * to the optional DramaItemClickListener. Price taps go to the OnDramaItemClickListener only when
 * one was given at construction. reset empties the bound list and redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.Drama;

import java.util.List;

public class DramaListAdapter extends BaseAdapter {
    private Context context;

    /**
     * This is the same list object the caller passed in, not a copy, so reset clears the caller's
     * list too. It may be null, and getCount then reports no rows.
     */
    private List<Drama> dramas;
    /**
     * Stays false until setShowCity is called. While false, the address row is hidden whatever the
     * city value.
     */
    private boolean showCity = false;
    private DramaListListener dramaClickListener;
    /**
     * Optional. Set through setOnItemClickListener and told the tapped position after
     * dramaClickListener has run.
     */
    private DramaItemClickListener itemClickListener;
    /**
     * Set only by the constructor that takes an OnDramaItemClickListener. When it is null, price
     * views get no click handler.
     */
    private OnDramaItemClickListener dramaItemClickListener;
    /**
     * Fixed at construction, so every row bound by one adapter gets the same layout treatment.
     */
    private boolean compact = false;

    public static final String TAG = DramaListAdapter.class.getSimpleName();

    /**
     * Defaults to the full-size layout and no price-tap listener.
     */
    public DramaListAdapter(Context context, List<Drama> list, DramaListListener listener) {
        this(context, list, listener, false);
    }

    public DramaListAdapter(Context context, List<Drama> list, DramaListListener listener, boolean compact) {
        this.context = context;
        this.dramas = list;
        this.dramaClickListener = listener;
        this.compact = compact;
    }

    /** The item listener is told when a row's price is tapped (to buy tickets). */
    public DramaListAdapter(Context context, List<Drama> list, DramaListListener listener, OnDramaItemClickListener itemListener) {
        // Chains to the non-compact constructor first, then stores the price listener.
        this(context, list, listener, false);
        this.dramaItemClickListener = itemListener;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows instead of throwing.
        return dramas == null ? 0 : dramas.size();
    }

    @Override
    public Object getItem(int i) {
        return dramas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A recycled view keeps its holder and its old contents. Because of this, each optional
        // element below is set in both its visible and hidden branches, so a badge from an earlier
        // row does not stay on the new one.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.hot_show_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.placeView = (TextView) view.findViewById(R.id.tv_place);
            holder.addressView = (TextView) view.findViewById(R.id.tv_address);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);
            holder.focusNumView = (TextView) view.findViewById(R.id.tv_focusnum);
            holder.coverView = (ImageView) view.findViewById(R.id.iv_cover);
            holder.paddingView = view.findViewById(R.id.v_padding);
            holder.marginView = view.findViewById(R.id.v_margin);
            holder.guideIcon = (ImageView) view.findViewById(R.id.iv_daolan);
            holder.prepayView = (TextView) view.findViewById(R.id.tv_prepay);
            holder.priorityView = (TextView) view.findViewById(R.id.tv_prioritize);
            holder.groupBuyView = (TextView) view.findViewById(R.id.tv_pintuan);
            holder.agentView = (TextView) view.findViewById(R.id.tv_daishou);
            holder.seatView = (TextView) view.findViewById(R.id.tv_getseat);
            holder.promoView = (TextView) view.findViewById(R.id.tv_show_price_promotion);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Shrinks the cover to 120 by 165 dp, hides the spacer views and sets the title to 16.
        // There is no branch that undoes this, because the flag cannot change after construction.
        if (compact) {
            ViewGroup.LayoutParams params = holder.coverView.getLayoutParams();
            params.width = DisplayUtil.dipToPx(context, (float) 120.0);
            params.height = DisplayUtil.dipToPx(context, (float) 165.0);
            holder.coverView.setLayoutParams(params);
            holder.paddingView.setVisibility(View.INVISIBLE);
            holder.marginView.setVisibility(View.INVISIBLE);
            holder.titleView.setTextSize(16.0f);
        }
        final Drama drama = dramas.get(position);
        holder.titleView.setText(drama.dramaname);
        // The start and end dates go through the same formatter with opposite flags and are joined
        // as "start ~ end".
        holder.dateView.setText(DateFormatUtil.formatDate(drama.releasedate, true) + " ~ " + DateFormatUtil.formatDate(drama.enddate, false));
        holder.placeView.setText(drama.theatrenames);

        if (showCity) {
            if (StringUtil.isNotEmpty(drama.cityname)) {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(drama.cityname);
            } else {
                holder.addressView.setVisibility(View.GONE);
            }
        } else {
            holder.addressView.setVisibility(View.GONE);
        }

        // prices is a comma-separated string, and only its first and last entries are shown. For
        // example, "80,180,380" becomes "80 ~ 380" and "80" stays "80". When it is empty, the unit
        // view is hidden and the text is cleared. That unit view is looked up on every bind
        // because the holder does not keep it.
        if (StringUtil.isNotEmpty(drama.prices)) {
            view.findViewById(R.id.tv_yuan).setVisibility(View.VISIBLE);
            String[] prices = drama.prices.split(",");
            if (prices.length > 1) {
                holder.priceView.setText(prices[0] + " ~ " + prices[prices.length - 1]);
            } else {
                holder.priceView.setText(prices[0]);
            }
        } else {
            view.findViewById(R.id.tv_yuan).setVisibility(View.GONE);
            holder.priceView.setText("");
        }
        holder.focusNumView.setText(StringUtil.formatCount(drama.clickedtimes));

        // Loads the drama's logo into the cover view, requested at 270 by 360.
        HttpService.VOLLEY.startImageLoader(holder.coverView, drama.logo, 270, 360);
        // A new listener is set on each bind so that it captures this row's drama and position
        // rather than those of the row this view last showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so every constructor expects a listener here.
                dramaClickListener.onDramaSelected(drama.dramaid);
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        if (dramaItemClickListener != null) {
            holder.priceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes false, which marks the tap as the ticket-buying entry instead of the
                    // comment entry.
                    dramaItemClickListener.onDramaItemClick(false, drama);
                }
            });
        }

        // Each badge follows the Drama's own predicate for that feature.
        if (drama.hasOpus()) {
            holder.guideIcon.setVisibility(View.VISIBLE);
        } else {
            holder.guideIcon.setVisibility(View.GONE);
        }
        // 预付
        if (drama.hasPrepay()) {
            holder.prepayView.setVisibility(View.VISIBLE);
        } else {
            holder.prepayView.setVisibility(View.GONE);
        }
        // 优先
        if (drama.hasPrioritize()) {
            holder.priorityView.setVisibility(View.VISIBLE);
        } else {
            holder.priorityView.setVisibility(View.GONE);
        }
        // 拼团
        if (drama.hasTeam()) {
            holder.groupBuyView.setVisibility(View.VISIBLE);
        } else {
            holder.groupBuyView.setVisibility(View.GONE);
        }
        // 代售
        if (drama != null && StringUtil.isNotEmpty(drama.pretype) && drama.pretype.equalsIgnoreCase("E")) {
            holder.agentView.setVisibility(View.VISIBLE);
        } else {
            holder.agentView.setVisibility(View.GONE);
        }

        // 选座
        if (drama != null && StringUtil.isNotEmpty(drama.openSeat) && drama.openSeat.equals("1")) {
            holder.seatView.setVisibility(View.VISIBLE);
        } else {
            holder.seatView.setVisibility(View.GONE);
        }

        // promotion
        if (StringUtil.isNotEmpty(drama.promo)) {
            if (drama.promo.trim().equals("onetotwo")) {
                holder.promoView.setText(R.string.tag_one_and_one);
                holder.promoView.setVisibility(View.VISIBLE);
            } else if (drama.promo.trim().equals("packages")) {
                holder.promoView.setText(R.string.tag_ticket_discount);
                holder.promoView.setVisibility(View.VISIBLE);
            } else if (drama.promo.trim().equals("discount")) {
                holder.promoView.setText(R.string.tag_discount);
                holder.promoView.setVisibility(View.VISIBLE);
            } else if (drama.promo.trim().equals("earlybird")) {
                holder.promoView.setText(R.string.tag_early_bird);
                holder.promoView.setVisibility(View.VISIBLE);
            } else if (drama.promo.trim().equals("reduce")) {
                holder.promoView.setText(R.string.tag_ticket_minus);
                holder.promoView.setVisibility(View.VISIBLE);
            } else {
                holder.promoView.setVisibility(View.GONE);
            }
        } else {
            holder.promoView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Applies only to rows bound after this call, and the method does not trigger a redraw itself.
     */
    public void setShowCity(boolean showCity) {
        this.showCity = showCity;
    }

    public interface DramaListListener {
        public void onDramaSelected(String dramaId);
    }

    public interface DramaItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnDramaItemClickListener {
        /** isComment true for the comment entry of the row, false for buying tickets. */
        public void onDramaItemClick(boolean isComment, Drama drama);
    }

    /** Empties the list the adapter shows. */
    public void reset() {
        // Clearing happens on the shared list. With a null list, only the redraw takes place.
        if (dramas != null) {
            dramas.clear();
        }
        // The attached list view redraws and then finds zero rows.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(DramaItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Filled once per inflated row and kept as that view's tag, so later binds skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView placeView;
        TextView addressView;
        TextView priceView;
        TextView focusNumView;
        ImageView coverView;
        View paddingView;
        View marginView;
        ImageView guideIcon;
        TextView groupBuyView;
        TextView priorityView;
        TextView prepayView;
        TextView agentView;
        TextView seatView;
        TextView promoView;
    }

}
