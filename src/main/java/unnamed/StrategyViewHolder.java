/*
 * Fills a container with one ShowStrategyView row per strategy of a drama, followed by one FAQ
 * row, the first time a drama is bound. Rows are appended rather than replaced, so the
 * strategiesBound flag turns later binds into no-ops and keeps rows from doubling when the holder
 * is reset. Every row shares the click listener given to the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.model.Drama;
import com.alteria.model.Strategy;
import com.alteria.views.BaseViewHolder;
import com.alteria.views.ShowStrategyView;

import java.util.ArrayList;
import java.util.List;

public class StrategyViewHolder extends BaseViewHolder{
	private LinearLayout strategyContainer;
	/**
	 * Set at the end of the first bind; once true, bindDrama ignores every later drama, even a
	 * different one.
	 */
	private boolean strategiesBound = false;
	private ShowStrategyView.IStrategyClickListener strategyListener;
	
	@Override
    public void resetView(Object object) {
	    bindDrama((Drama) object);
    }
	
	public StrategyViewHolder(View contentView, ShowStrategyView.IStrategyClickListener listener) {
		super(contentView);
		strategyContainer = (LinearLayout) findViewById(R.id.ll_show_detail_stategy);
		this.strategyListener = listener;
	}

	public void bindDrama(Drama drama) {
		if(!strategiesBound){
			List<Strategy> valueList = new ArrayList<Strategy>();
			if(drama.strategies != null && drama.strategies.size() > 0){
				int size = drama.strategies.size();
				// Strategies are copied into a local list after size is read, and the loop walks
				// that copy.
				valueList.addAll(drama.strategies);
				for(int i = 0; i < size; i ++){
					Strategy strategy = null;
					ShowStrategyView summoryItem = new ShowStrategyView(AlteRiaApp.getAppContext());
					strategy = valueList.get(i);
					summoryItem.setStrategy(strategy);
					// The first row shows its line only when its raidersType is not "special"
					// (case-insensitive), but a lone strategy shows it either way; every later row
					// always shows it.
					if(i == 0) {
						if(!"special".equalsIgnoreCase(valueList.get(i).raidersType)){
							summoryItem.setLineVisiable(View.VISIBLE);
						}
					}
					else {
						summoryItem.setLineVisiable(View.VISIBLE);
					}
					if(size == 1) {
						summoryItem.setLineVisiable(View.VISIBLE);
					}
					summoryItem.setListener(strategyListener);
					strategyContainer.addView(summoryItem);
				}
			}
			else{
				// With no strategies, a placeholder row with id -1 and raidersType "other" is
				// added instead, so the strategy section is never empty.
				Strategy strategy = new Strategy();
				strategy.raidersType = "other";
				strategy.id = -1;
				strategy.title = "演出攻略";
				ShowStrategyView summoryItem = new ShowStrategyView(AlteRiaApp.getAppContext());
				summoryItem.setStrategy(strategy);
				summoryItem.setLineVisiable(View.VISIBLE);
				summoryItem.setListener(strategyListener);
				strategyContainer.addView(summoryItem);
			}
			// Without FAQs, a "problem"-type placeholder row is appended; otherwise one row
			// carries the whole FAQ list and takes the bottom-corner styling.
			if(drama.faqs == null || drama.faqs.size() <= 0){
				Strategy strategy = new Strategy();
				strategy.raidersType = "problem";
				ShowStrategyView summoryItem = new ShowStrategyView(AlteRiaApp.getAppContext());
				summoryItem.setStrategy(strategy);
				summoryItem.setListener(strategyListener);
				strategyContainer.addView(summoryItem);
			}
			else{
				ShowStrategyView summoryItem = new ShowStrategyView(AlteRiaApp.getAppContext());
				summoryItem.setFAQ(drama.faqs);
				summoryItem.setBottomCorner();
				summoryItem.setListener(strategyListener);
				strategyContainer.addView(summoryItem);
			}
			strategiesBound = true;
		}
	}
}
