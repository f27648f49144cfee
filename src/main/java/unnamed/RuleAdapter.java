/*
 * Lists rule texts from a string array, one TextView row each, reusing rows through a ViewHolder
 * stored in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;

/**
 * 须知列表适配器
 * 
 */
public class RuleAdapter extends BaseAdapter {

	private Context context;
	private String[] rules;

	/** 构造方法 */
	public RuleAdapter(Context context, String[] rules) {
		this.context = context;
		this.rules = rules;
	}

	@Override
	public int getCount() {
		// A null array gives zero rows.
		return rules == null ? 0 : rules.length;
	}

	@Override
	public Object getItem(int position) {
		return rules[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.group_rule_item, null);
			holder.ruleView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ruleView.setText(rules[position]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text is set on every call so that a recycled row shows the string at its current
		// position.
		holder.ruleView.setText(rules[position]);

		return convertView;
	}

	class ViewHolder {
		TextView ruleView; // 须知栏目
	}

}
