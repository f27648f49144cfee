/*
 * Lists sort conditions from one of two sources chosen by the constructor. Screen objects show as
 * a name plus a bracketed size, and plain strings show as the name alone. One row is highlighted
 * by selectedPosition, which starts at 0, and setSelectedPosition moves the highlight and
 * refreshes the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Screen;

import java.io.Serializable;
import java.util.List;

public class ScreenListAdapter extends BaseAdapter{
	private static final String TAG = ScreenListAdapter.class.getSimpleName();
	private List<Screen> screens;
	private List<String> names;
	private Context context;
	private int selectedPosition = 0;
	/**
	 * Fixed by the constructor: 0 reads screens and 1 reads names, while the other list stays
	 * null.
	 */
	private int dataMode = 0;// 0 Screen 1 String;
	public ScreenListAdapter(Context context,List<Screen> screens){
		this.context = context;
		this.screens = screens;
		dataMode = 0;
	}
	public ScreenListAdapter(List<String> names,Context context){
		this.context = context;
		this.names = names;
		dataMode = 1;
	}
	@Override
	public int getCount() {
		// Only the list chosen by dataMode is read, so that list must not be null.
		return dataMode == 0 ? screens.size() : names.size();
	}

	@Override
	public Object getItem(int position) {
		// Both kinds of entry are cast to Serializable, so a Screen that does not implement it
		// throws ClassCastException here.
		return dataMode == 0 ? (Serializable)screens.get(position) : (Serializable)names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
	        if (convertView == null) {
	        	convertView = LayoutInflater.from(context).inflate(R.layout.layout_sort_condition_item, null);
	           holder = new ViewHolder();
	           holder.layout = convertView.findViewById(R.id.layout_sort);
	           holder.txtCondition = (TextView)convertView.findViewById(R.id.txt_codition);
	           holder.txtNum = (TextView)convertView.findViewById(R.id.txt_num);
	           convertView.setTag(holder);
	        }else{
	        	holder = (ViewHolder) convertView.getTag();
	        }
	        if(dataMode == 0){
	        	 Screen screen = screens.get(position);
		         // Appending an empty string turns the value into text, so a null name shows as
		         // null. A screen with size 12 reads (12).
		         holder.txtCondition.setText(screen.name + "");
		         holder.txtNum.setText("(" + screen.size  +")");
	        }else{
	        	String name = names.get(position);
		        holder.txtCondition.setText(name + "");
		        // In string mode the count view is hidden on every row, since the mode never
		        // changes.
		        holder.txtNum.setVisibility(View.GONE);
	        }
	       
	        // The background and both text colours are set on every bind, so a recycled row loses
	        // an old highlight.
	        if(selectedPosition == position){
	        	holder.layout.setSelected(true);
	        	holder.layout.setBackgroundResource(R.drawable.bg_sort_condition_selected);
	        	holder.txtCondition.setTextColor(context.getResources().getColor(R.color.sort_selected));
	        	holder.txtNum.setTextColor(context.getResources().getColor(R.color.sort_selected));
	        }else{
	        	holder.layout.setSelected(false);
	        	holder.layout.setBackgroundResource(R.drawable.bg_sort_condition_normal);
	        	holder.txtCondition.setTextColor(context.getResources().getColor(R.color.sort_unselected));
	        	holder.txtNum.setTextColor(context.getResources().getColor(R.color.sort_unselected));
	        }
		return convertView;
	}
	
	/**
	 * notifyDataSetChanged redraws the rows so the new highlight shows at once.
	 */
	public void setSelectedPosition(int position){
		this.selectedPosition = position;
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition(){
		return selectedPosition;
	}
	class ViewHolder{
		private View layout;
		private TextView txtCondition;
		private TextView txtNum;
	}

}
