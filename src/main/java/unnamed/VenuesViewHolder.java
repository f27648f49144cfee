/*
 * Binds the header of a drama detail screen: tag badges, title, score, price range, run dates, a
 * venue pager with a dot indicator, type tags and a group-buying row. bindTheatres builds the
 * pager, whose adapter inflates each page once and caches it by position in venueViews. bindDrama
 * fills the text, adds type tags after a layout pass and, for team-buying dramas, asks GoodsApi
 * for goods, keeping the first as groupBuyingItem for the group-buying click. The constructor
 * sizes the pager to two text lines.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.common.BaiduMapActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.model.Drama;
import com.alteria.model.Theatre;
import com.alteria.views.BaseViewHolder;
import com.alteria.views.MyLinearLayout;
import com.alteria.views.PointIndicatorView;
import com.alteria.views.ScoreView;

import java.util.ArrayList;
import java.util.List;

public class VenuesViewHolder extends BaseViewHolder{
	private View venueContainer;
	private TextView prepayTag;
	private TextView prioritizeTag;
	private TextView pintuanTag;
	private TextView daishouTag;
	private TextView getSeatTag;
	private TextView promotionTag;
	private TextView detailTitle;
	private ScoreView gradeView;
	private TextView detailPrice;
	private TextView detailTime;
	private ViewPager venuePager;
	private PointIndicatorView venueIndicator;
	private View middleLine1;
	private View middleLine2;
	private View detailTags;
	private MyLinearLayout detailLayout;
	private View pintuanLayout;
	private TextView pintuanHighlight;
	private TextView pintuanShortName;
	private TextView pintuanName;
	/**
	 * Theatre list from the last bindTheatres call; the adapter reads it for its page count and
	 * page content.
	 */
	private List<Theatre> theatres;
	/**
	 * Page cache that runs parallel to theatres: bindTheatres fills it with one null per theatre,
	 * and instantiateItem inflates a page when its slot is still null.
	 */
	private List<View> venueViews;
	private int venueIndex = 0;
	private int venueCount = 0;
	private Context context;
	
	@Override
    public void resetView(Object object) {
		bindDrama((Drama) object);
    }
	
	public VenuesViewHolder(View contentView, Context context) {
		super(contentView);
		this.context = context;
		venueContainer = findViewById(R.id.rl_venues_item);
		prepayTag = (TextView) findViewById(R.id.tv_show_prepay);
		prioritizeTag = (TextView) findViewById(R.id.tv_show_prioritize);
		pintuanTag = (TextView) findViewById(R.id.tv_show_pintuan);
		daishouTag = (TextView) findViewById(R.id.tv_show_daishou);
		getSeatTag = (TextView) findViewById(R.id.tv_show_getseat);
		promotionTag = (TextView) findViewById(R.id.tv_show_promotion);
		detailTitle = (TextView) findViewById(R.id.tv_show_detail_title);
		gradeView = (ScoreView) findViewById(R.id.show_detail_grade);
		detailPrice = (TextView) findViewById(R.id.tv_show_detail_price);
		detailTime = (TextView) findViewById(R.id.tv_show_detail_time);
		venuePager = (ViewPager) findViewById(R.id.vp_show_detail_venues);
		venueIndicator = (PointIndicatorView) findViewById(R.id.venues_pagepoint);
		middleLine1 = findViewById(R.id.middle_line_1);
		middleLine2 = findViewById(R.id.middle_line_2);
		detailTags = findViewById(R.id.show_detail_tags);
		detailLayout = (MyLinearLayout)findViewById(R.id.show_detail_mylayout);
		pintuanLayout = findViewById(R.id.rl_pintuan);
		pintuanHighlight = (TextView) findViewById(R.id.tv_pintuan_highlight);
		pintuanShortName = (TextView) findViewById(R.id.tv_pintuan_shortname);
		pintuanName = (TextView) findViewById(R.id.tv_pintuan_name);
		// The click does nothing until a goods response has stored groupBuyingItem; after that it
		// opens group buying with that item's goods id and a source code of 9.
		pintuanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(groupBuyingItem == null) {
					return;
				}
				Intent intent = new Intent(VenuesViewHolder.this.context, GroupBuyingActivity.class);
				intent.putExtra("GOODID", groupBuyingItem.goodsId);
				intent.putExtra("FROM_SOURCE", 9);
				VenuesViewHolder.this.context.startActivity(intent);
			}
		});
		// Only page selection is used: the indicator dot follows the selected page, and the scroll
		// callbacks stay empty.
		venuePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
            public void onPageSelected(int itemPosition) {
			    venueIndicator.setCurrentIndex(itemPosition);
            }
			
			@Override
            public void onPageScrollStateChanged(int state) {
	            
            }
			
			@Override
            public void onPageScrolled(int itemPosition, float ratio, int deltaX) {
	            
            }
		});
		// pager height fits one address line plus one location line
		int detailTitleHeight = 0;
		int detailTimeHeight = 0;
		Paint pText = new Paint();
		pText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.address_textsize));
		Paint.FontMetrics fm = pText.getFontMetrics();
		// Line height is font bottom minus top, rounded up so a fractional height is not clipped;
		// for example, 17.2 px becomes 18.
		detailTitleHeight = (int) Math.ceil(fm.bottom - fm.top);
		pText = new Paint();
		pText.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.location_textsize));
		fm = pText.getFontMetrics();
		detailTimeHeight = (int) Math.ceil(fm.bottom - fm.top);
		int venuePagerHeight = detailTitleHeight + detailTimeHeight;
		// The casts require the pager to sit in a RelativeLayout and the venue container in a
		// LinearLayout; the heights are written into the existing params.
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) venuePager.getLayoutParams();
		contentParams.height = venuePagerHeight;
		LinearLayout.LayoutParams venueParams = (LinearLayout.LayoutParams) venueContainer.getLayoutParams();
		// The container gets the pager height plus the address top margin, so the margin is not
		// taken out of the pager's two lines.
		venueParams.height = venuePagerHeight + context.getResources().getDimensionPixelOffset(R.dimen.address_margin_top);
	}

	/**
	 * Shows the venue block and divider only for a non-empty list; with null or empty input, only
	 * the middle divider is hidden.
	 */
	public void bindTheatres(List<Theatre> theatres){
		this.theatres = theatres;
		if(this.theatres != null && this.theatres.size() > 0){
			venueContainer.setVisibility(View.VISIBLE);
			findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
			int size = this.theatres.size();
			// Pre-sized with nulls so instantiateItem can look up any position before its page
			// exists.
			venueViews = new ArrayList<View>(size);
			for(int i = 0; i < size; i ++){
				venueViews.add(null);
			}
			// The dot indicator appears only for two or more venues; with a single venue it is
			// removed from layout.
			if(size > 1) {
				venueIndicator.setSize(size);
			}
			else {
				venueIndicator.setVisibility(View.GONE);
			}
			// A fresh adapter on each call makes the pager rebuild its pages from the current
			// theatres.
			VenuesPagerAdapter adapter = new VenuesPagerAdapter();
			venuePager.setAdapter(adapter);			
		}
		else {
			findViewById(R.id.middle_line).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Field filling sits inside the null check; the layout listener and the goods request check
	 * drama on their own.
	 */
	public void bindDrama(final Drama drama) {
		if(drama != null) {
			String title = drama.dramaname;
			if(drama.hasPrepay()) {
				prepayTag.setVisibility(View.VISIBLE);
			}
			else {
				prepayTag.setVisibility(View.GONE);
			}
			if(drama.hasPrioritize()) {
				prioritizeTag.setVisibility(View.VISIBLE);
			}
			else {
				prioritizeTag.setVisibility(View.GONE);
			}
			if(drama.hasTeam()) {
				pintuanTag.setVisibility(View.VISIBLE);
			}
			else {
				pintuanTag.setVisibility(View.GONE);
			}
			if(drama.hasPretype()) {
				daishouTag.setVisibility(View.VISIBLE);
			}
			else {
				daishouTag.setVisibility(View.GONE);
			}
			// openSeat must be non-null because equals is called on it; only the exact string "1"
			// shows the seat tag.
			if(drama.openSeat.equals("1")) {
				getSeatTag.setVisibility(View.VISIBLE);
			}
			else {
				getSeatTag.setVisibility(View.GONE);
			}
			// The promo code is trimmed before matching, so " discount " still matches; an unknown
			// code hides the tag just as an empty one does.
			if(StringUtil.isNotEmpty(drama.promo)) {
				if(drama.promo.trim().equals("onetotwo")){
					promotionTag.setText(R.string.tag_one_and_one);
					promotionTag.setVisibility(View.VISIBLE);
				}
				else if(drama.promo.trim().equals("packages")){
					promotionTag.setText(R.string.tag_ticket_discount);
					promotionTag.setVisibility(View.VISIBLE);
				}
				else if(drama.promo.trim().equals("discount")){
					promotionTag.setText(R.string.tag_discount);
					promotionTag.setVisibility(View.VISIBLE);
				}
				else if(drama.promo.trim().equals("earlybird")){
					promotionTag.setText(R.string.tag_early_bird);
					promotionTag.setVisibility(View.VISIBLE);
				}
				else if(drama.promo.trim().equals("reduce")){
					promotionTag.setText(R.string.tag_ticket_minus);
					promotionTag.setVisibility(View.VISIBLE);
				}
				else{
					promotionTag.setVisibility(View.GONE);
				}
			}
			else {
				promotionTag.setVisibility(View.GONE);
			}
			// Without a general mark, the score view keeps whatever text it already had.
			if(StringUtil.isNotEmpty(drama.generalmark)) {
				gradeView.setText(drama.generalmark, 14, 10);
			}
			detailTitle.setText(title);
			if(StringUtil.isNotEmpty(drama.prices)){
				// Prices arrive comma-separated, and the first and last entries form the range;
				// for example, "80,180,380" shows 80~380, while a single entry is shown alone.
				String[] price = drama.prices.split(",");
				if(price.length > 1){
					detailPrice.setText(price[0] + "~" + price[price.length - 1]);
				}
				else{
					detailPrice.setText(price[0]);
				}
			}
			else{
				detailPrice.setText("");
			}
			detailTime.setText(drama.releasedate + " 至 " +  drama.enddate);
			
		}
		// Tag building waits for a global layout pass of detailLayout and runs once per bindDrama
		// call, because the listener removes itself.
		detailLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(drama != null && StringUtil.isNotEmpty(drama.type)) {
					try {
						// The comma-separated type string becomes one tag per entry; any exception
						// while building them hides the tag row and its divider instead.
						String[] key = drama.type.split(",");
						detailLayout.setTextView(R.layout.tag_textview);
						detailLayout.setTag(key);
						detailLayout.setColor(indicatorColors);
						detailLayout.setItemMargins(DisplayUtil.dpToPx(AlteRiaApp.getAppContext(), 10.0F));
						detailLayout.setLineMargins(DisplayUtil.dpToPx(AlteRiaApp.getAppContext(), 10.0F));
						detailLayout.addTextView();
					}
					catch (Exception e) {
						detailTags.setVisibility(View.GONE);
						middleLine1.setVisibility(View.GONE);
					}
				}
				else {
					detailTags.setVisibility(View.GONE);
					middleLine1.setVisibility(View.GONE);
				}
				// Without this removal, the listener would add tags again on every later layout
				// pass.
				detailLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		// Goods are requested only for team-buying dramas while venueLayoutState holds 262, its
		// only assigned value; in every other case the group-buying row and its divider are
		// hidden.
		if(drama != null && drama.hasTeam() && venueLayoutState == 262){
			GoodsApi.loadGoodsMsg(drama.dramaid, new GoodsApi.GoodsMsgCallback(){

				@Override
				public void onGoodsMsgStart() {	
				}

				@Override
				public void onSuccess(GoodsFeed goodsFeed) {
					// Only the first goods entry is kept; a null or empty feed leaves
					// groupBuyingItem unchanged, and the row's visibility is not touched here.
					if(goodsFeed != null && goodsFeed.getGoodsList().size() > 0){
						groupBuyingItem = goodsFeed.getGoodsList().get(0);
					}	
				}

				@Override
				public void onError() {
					
					// On a failed request, the group-buying row and its divider are hidden.
					pintuanLayout.setVisibility(View.GONE);
					middleLine2.setVisibility(View.GONE);
				}
			});
		}
		else {
			pintuanLayout.setVisibility(View.GONE);
			middleLine2.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Serves one page per theatre; pages are kept in venueViews after their first build, so
	 * returning to a page reuses it.
	 */
	class VenuesPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return theatres == null ? 0 :theatres.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages act as their own keys because instantiateItem returns the view itself.
			return view == object;
		}
		@Override
    	public Object instantiateItem(ViewGroup container, final int position) {
			if(venueViews.get(position) == null){
				View contentView = LayoutInflater.from(context).inflate(R.layout.show_detail_venues_item, container, false);
				TextView detailAddress = (TextView) contentView.findViewById(R.id.tv_show_detail_address);
				TextView detailLocation = (TextView) contentView.findViewById(R.id.tv_show_detail_location);
				detailLocation.setText(theatres.get(position).address);
				detailAddress.setText(theatres.get(position).theatrename);
				ImageView iView = (ImageView) contentView.findViewById(R.id.iv_more);
				// The more-arrow icon stays only when there is a single venue.
				if(theatres.size()>1){
					iView.setVisibility(View.GONE);
				}
				venueViews.add(position, contentView);
			}
			View contentView = venueViews.get(position);
			// A click listener is set on every instantiation; it looks up the theatre by position
			// at click time.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String pointX = null;
					String pointY = null;
					Theatre theatre = theatres.get(position);
					if(theatre != null){
						pointX = theatre.bpointx;
						pointY = theatre.bpointy;
					}
					// Without both map coordinates, a toast is shown instead of opening the map.
					if(StringUtil.isEmpty(pointX) || StringUtil.isEmpty(pointY)){
						AppToast.ShowToast(R.string.map_noAddress);
					}else{
						Intent intent = new Intent(AlteRiaApp.getAppContext(), BaiduMapActivity.class);
						intent.putExtra("pointx", pointX);
						intent.putExtra("pointy", pointY);
						intent.putExtra("tname", theatre.theatrename);
						context.startActivity(intent);
					}
				}
			});
    		// Pages are inserted at child index 0; the pager matches pages by identity, so child
    		// order does not matter to it.
    		container.addView(venueViews.get(position), 0);
    		return venueViews.get(position);
    	}
    	
    	@Override
        public void destroyItem(ViewGroup container, int position, Object object) {
    		// Only the view is detached; it stays in venueViews for reuse when the page comes
    		// back.
    		if(venueViews.get(position) != null){
   			 	container.removeView(venueViews.get(position));
    		}
    	}
	}
	
	/**
	 * Color values handed to the tag layout in bindDrama.
	 */
	private final int[] indicatorColors = { -357013, -961147, -10105397 };
	private int venueLayoutState = 262;
	/**
	 * Set by the goods callback; it stays null until a response with at least one goods entry
	 * arrives.
	 */
	private Good groupBuyingItem;
}
