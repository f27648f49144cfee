/*
 * Lists the user's cards of type "D" loaded through AccountApi.loadCards, 100 at a time, with a
 * pull-to-refresh list. onCardsLoaded appends each page to the shared cards list and updates a tab
 * label in the host activity with the total. A pull-down clears the list and reloads from offset
 * "0"; later loads use the current list size as the offset. Each row shows the card number,
 * validity range and amount.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.model.pay.PayCard;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VoucherFragment extends BaseFragment implements AccountApi.CardListCallback {	
	private CommonLoadView loadView;
	private PullToRefreshListView listView;
	private LayoutInflater inflater;
	private VoucherAdapter adapter;
	private TextView tabIndicator;
	/**
	 * True until the first non-empty page arrives and again after each pull-down; while set,
	 * requests use offset "0".
	 */
	private boolean isFirstLoad = true;
	private List<PayCard> cards;
	private CardFeed cardResult;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_dzj;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		tabIndicator = (TextView) getActivity().findViewById(R.id.tab_indicator_1);
		loadView = (CommonLoadView) rootView.findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			
			@Override
			public void commonLoad() {
				loadData();
			}
		});
		
		cards = new ArrayList<PayCard>();
		
		listView = (PullToRefreshListView) rootView.findViewById(R.id.card_list);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before loadData empties the list on screen at once and restarts paging
				// from offset "0".
				isFirstLoad = true;
				cards.clear();
				adapter.notifyDataSetChanged();
				loadData();
			}
		});
		adapter = new VoucherAdapter();
		listView.setAdapter(adapter);

		loadData();
		listView.disablePullLoad();
		return rootView;
	}
	
	private void loadData(){
		if(isFirstLoad){
			AccountApi.loadCards("0", "100", "D", this);
		} else {
			// With 100 cards held, the next request asks for offset "100", count "100", type "D".
			AccountApi.loadCards(cards.size() + "", "100", "D", this);
		}	
	}
	
	/**
	 * Swaps '-' for '/' and cuts from the last colon when there are at least two colons; "a-b
	 * 10:20:30" becomes "a/b 10:20", and input rejected by StringUtil.isNotEmpty gives an empty
	 * string.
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
	
	class VoucherAdapter extends BaseAdapter {
		private VoucherViewHolder holder;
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
			// Reads from cards by position, since getItem returns null; recycled rows get all four
			// texts overwritten.
			PayCard card = cards.get(position);
			if (convertView != null) {
				holder = (VoucherViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.dzj_item, null);
				
				holder = new VoucherViewHolder();
				holder.cardNoText = (TextView)convertView.findViewById(R.id.tv_jph);
				holder.validText = (TextView)convertView.findViewById(R.id.tv_yxq);
				holder.validToText = (TextView)convertView.findViewById(R.id.tv_yxq_next);
				holder.amountText = (TextView)convertView.findViewById(R.id.tv_amout);
				convertView.setTag(holder);
			}
			holder.cardNoText.setText("票券号 : " + card.cardNo);
			holder.validText.setText("有效期 : " + formatTime(card.timefrom));
			holder.validToText.setText( formatTime(card.timeto));
			holder.amountText.setText(card.amout);
			return convertView;
		}
		
		class VoucherViewHolder {
			TextView cardNoText;
			TextView validText;
			TextView validToText;
			TextView amountText;
			
		}	
	}

	/**
	 * The feed is kept in cardResult; an empty or null feed shows no-data only when no cards are
	 * loaded yet.
	 */
	@Override
	public void onCardsLoaded(CardFeed feed) {
		loadView.loadSuccess();	
		listView.onRefreshComplete();
		this.cardResult = feed;
		if (cardResult != null && cardResult.getCards().size() > 0) {
			loadView.loadSuccess();
			isFirstLoad = false;
			this.cards.addAll(cardResult.getCards());
			tabIndicator.setText("抵值券  " + this.cards.size());
			adapter.notifyDataSetChanged();
		} else if (this.cards.size() <= 0) {
			loadView.noData();
		}
		
	}

	@Override
	public void onLoadFailed() {
		// Keeps existing rows and the current offset, so retrying through the load view asks for
		// the same page.
		listView.onRefreshComplete();
		loadView.loadFail();		
	}

	@Override
	public void onLoadStart() {
		
	}
	
}
