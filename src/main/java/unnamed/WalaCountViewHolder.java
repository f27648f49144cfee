/*
 * Shows a line with a text comment count and hides it when the count is empty or exactly "0".
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.views.BaseViewHolder;

public class WalaCountViewHolder extends BaseViewHolder{
	private TextView countView;
	
	@Override
    public void resetView(Object object) {
		bindCount((String) object);
    }
	
	public WalaCountViewHolder(View contentView) {
		super(contentView);
		countView = (TextView) findViewById(R.id.tv_wala_count);
	}

	public void bindCount(String totalCount) {
		// The count is compared as text, so only the exact string "0" counts as zero.
		if(StringUtil.isNotEmpty(totalCount) && !totalCount.equals("0")) {
			countView.setText(totalCount + " 个精彩哇啦");
			countView.setVisibility(View.VISIBLE);
		}
		else {
			countView.setVisibility(View.GONE);
		}
	}
}
