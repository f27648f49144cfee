/*
 * Lists the user's cards of type "A" loaded through AccountApi.loadCards, 100 at a time, in a
 * pull-to-refresh list. onCardsLoaded appends each page to the shared cards list and updates a tab
 * label in the host activity with the total. A pull-down clears the list and reloads from offset
 * "0"; later loads use the current list size as the offset. CouponAdapter picks each row's look
 * from the card's cardType and edition.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.model.pay.PayCard;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CouponExchangeFragment extends BaseFragment implements AccountApi.CardListCallback {	
	private CommonLoadView loadView;
	private PullToRefreshListView listView;
	private LayoutInflater inflater;
	private CouponAdapter adapter;
	private TextView tabIndicator;
	/**
	 * Starts true so the first request uses offset "0"; set false after the first non-empty page
	 * and back to true on each pull-down.
	 */
	private boolean isFirstLoad = true;
	private List<PayCard> cards;
	/**
	 * Holds the most recent feed passed to onCardsLoaded; it is only read inside that method.
	 */
	private CardFeed cardResult;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_dhj;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		tabIndicator = (TextView) getActivity().findViewById(R.id.tab_indicator_2);
		loadView = (CommonLoadView) rootView.findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			
			@Override
			public void commonLoad() {
				loadData();
			}
		});
		
		cards = new ArrayList<PayCard>();
		
		listView = (PullToRefreshListView) rootView.findViewById(R.id.card_list_dhj);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and notifying before loadData empties the list on screen at once, and
				// the flag forces the request back to offset "0".
				isFirstLoad = true;
				cards.clear();
				adapter.notifyDataSetChanged();
				loadData();
			}
		});
		adapter = new CouponAdapter();
		listView.setAdapter(adapter);

		loadData();
		// Runs after the first request has been sent.
		listView.disablePullLoad();
		return rootView;
	}
	
	/**
	 * Offset is the number of cards already held; with 100 loaded, the next call asks for offset
	 * "100", count "100", type "A".
	 */
	private void loadData(){
		if(isFirstLoad){
			AccountApi.loadCards("0", "100", "A", this);
		} else {
			AccountApi.loadCards(cards.size() + "", "100", "A", this);
		}	
	}
	
	/**
	 * Replaces '-' with '/' and cuts everything from the last colon when the text has at least two
	 * colons, so "a-b 10:20:30" gives "a/b 10:20"; input rejected by StringUtil.isNotEmpty gives
	 * an empty string.
	 */
	static public String formatTime( String time) {
		String t = "";
		if (StringUtil.isNotEmpty(time)) {
			time = time.replaceAll("-", "/");
			t = time;
			if( time.split(":").length > 2) {
				t = time.substring(0, time.lastIndexOf(":"));
			}
		}
		return t;
	}
	
	class CouponAdapter extends BaseAdapter {
		private CouponViewHolder holder;
		@Override
		public int getCount() {			
			return cards != null ? cards.size() : 0;			
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			// Looks the card up in cards by position, since getItem always returns null.
			PayCard card = cards.get(position);
			if (convertView != null) {
				holder = (CouponViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.pay_bill_item, null);
				
				holder = new CouponViewHolder();
				holder.cardNoText = (TextView)convertView.findViewById(R.id.cardno_text);
				holder.cardFromText = (TextView)convertView.findViewById(R.id.cardfrom_text);
				holder.cardToText = (TextView)convertView.findViewById(R.id.cardto_text);
				holder.specialLayout = convertView.findViewById(R.id.speciall);
				holder.commonLayout = convertView.findViewById(R.id.commonll);
				holder.cardTypeText = (TextView)convertView.findViewById(R.id.cardtype);				
				convertView.setTag(holder);
			}
			convertView.findViewById(R.id.selector).setVisibility(View.INVISIBLE);
			holder.cardNoText.setText("票券号 : " + card.cardNo);
			holder.cardFromText.setText("有效期 : " + formatTime(card.timefrom));
			holder.cardToText.setText(formatTime(card.timeto));
			// Both optional layouts are hidden first because recycled rows may still show the
			// previous card's layout; the branches below re-show only the one that applies.
			holder.specialLayout.setVisibility(View.GONE);
			holder.commonLayout.setVisibility(View.GONE);
			// Type "A" picks an icon by edition: "2D" blue; "3D" and "ALL" orange; "4D", "IMAX"
			// and "IMAX4D" the imax icon; "ALLIN" its own icon. Any other edition leaves both
			// layouts hidden.
			if("A".equals(card.cardType)){ 
				if(card.edition != null){
					 if(card.edition.equals("2D")){
						holder.specialLayout.setVisibility(View.VISIBLE);
						((TextView)holder.specialLayout.findViewById(R.id.cardtype)).setText(card.name);
						ImageView cardImg = (ImageView)holder.specialLayout.findViewById(R.id.cardimg);
						cardImg.setImageResource(R.drawable.coupon_blue);						
					} else if(card.edition.equals("3D")){
						holder.specialLayout.setVisibility(View.VISIBLE);
						((TextView)holder.specialLayout.findViewById(R.id.cardtype)).setText(card.name);
						ImageView cardImg = (ImageView)holder.specialLayout.findViewById(R.id.cardimg);
						cardImg.setImageResource(R.drawable.coupon_orange); 						
					} else if(card.edition.equals("4D")){
						holder.specialLayout.setVisibility(View.VISIBLE);
						((TextView)holder.specialLayout.findViewById(R.id.cardtype)).setText(card.name);
						ImageView cardImg = (ImageView)holder.specialLayout.findViewById(R.id.cardimg);
						cardImg.setImageResource(R.drawable.coupon_imax); 	
					} else if(card.edition.equals("ALL")) {
						holder.specialLayout.setVisibility(View.VISIBLE);
						((TextView)holder.specialLayout.findViewById(R.id.cardtype)).setText(card.name);
						ImageView cardImg = (ImageView)holder.specialLayout.findViewById(R.id.cardimg);
						cardImg.setImageResource(R.drawable.coupon_orange);
					} else if(card.edition.equals("IMAX")) {
						holder.specialLayout.setVisibility(View.VISIBLE);
						((TextView)holder.specialLayout.findViewById(R.id.cardtype)).setText(card.name);
						ImageView cardImg = (ImageView)holder.specialLayout.findViewById(R.id.cardimg);
						cardImg.setImageResource(R.drawable.coupon_imax); 
					} else if(card.edition.equals("IMAX4D")) {
						holder.specialLayout.setVisibility(View.VISIBLE);
						((TextView)holder.specialLayout.findViewById(R.id.cardtype)).setText(card.name);
						ImageView cardImg = (ImageView)holder.specialLayout.findViewById(R.id.cardimg);
						cardImg.setImageResource(R.drawable.coupon_imax);
					} else if(card.edition.equals("ALLIN")) {
						holder.specialLayout.setVisibility(View.VISIBLE);
						((TextView)holder.specialLayout.findViewById(R.id.cardtype)).setText(card.name);
						ImageView cardImg = (ImageView)holder.specialLayout.findViewById(R.id.cardimg);
						cardImg.setImageResource(R.drawable.coupon_texiao);
					}
				} else {	
					// An "A" card with no edition is shown with the orange icon and its name.
					holder.specialLayout.setVisibility(View.VISIBLE);
					((TextView)holder.specialLayout.findViewById(R.id.cardtype)).setText(card.name);
					ImageView cardImg = (ImageView)holder.specialLayout.findViewById(R.id.cardimg);
					cardImg.setImageResource(R.drawable.coupon_orange); 					
				}
			} else if("B".equals(card.cardType)){ 
				// Type "B" always uses the green icon, whatever its edition.
				holder.specialLayout.setVisibility(View.VISIBLE);
				((TextView)holder.specialLayout.findViewById(R.id.cardtype)).setText(card.name);
				ImageView cardImg = (ImageView)holder.specialLayout.findViewById(R.id.cardimg);
				cardImg.setImageResource(R.drawable.coupon_green);
			}else if("D".equals(card.cardType) || "C".equals(card.cardType)){ 
				((TextView)holder.commonLayout.findViewById(R.id.amount)).setText(card.amout);
				// Types "C" and "D" show the amount layout instead of an icon; any other type
				// shows neither layout.
				holder.commonLayout.setVisibility(View.VISIBLE);
			} 
			// Runs for every card type, falling back to a fixed label when soldTypeDesc is empty.
			holder.cardTypeText.setText(StringUtil.isNotEmpty(card.soldTypeDesc) ? card.soldTypeDesc : "兑换券");
			return convertView;
		}
		
		class CouponViewHolder {
			TextView cardNoText;
			TextView cardFromText;
			TextView cardToText;
			View specialLayout;
			View commonLayout;
			TextView cardTypeText;
		}	
	}

	/**
	 * The parameter shadows the field of the same name, so this.cards is needed for the list. A
	 * null or empty feed shows the no-data view only when nothing is loaded yet.
	 */
	@Override
	public void onCardsLoaded(CardFeed cards) {
		loadView.loadSuccess();	
		listView.onRefreshComplete();
		this.cardResult = cards;
		if (cardResult != null && cardResult.getCards().size() > 0) {
			loadView.loadSuccess();
			isFirstLoad = false;
			this.cards.addAll(cardResult.getCards());
			tabIndicator.setText("兑换券  " + this.cards.size());
			adapter.notifyDataSetChanged();
		} else if (this.cards.size() <= 0) {
			loadView.noData();
		}
	}

	@Override
	public void onLoadFailed() {
		// Failure keeps any rows already shown and leaves the offset unchanged, so a retry asks
		// for the same page.
		listView.onRefreshComplete();
		loadView.loadFail();		
	}

	@Override
	public void onLoadStart() {
		
	}
	
}
