/*
 * Shows theatre names as selectable rows with one selected index, and marks the selected row by
 * storing its view as the parent's tag. setSelectedPosition does not refresh the list, so the
 * caller must trigger a redraw.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Theatre;

import java.util.List;

public class TheatreSelectAdapter  extends BaseAdapter{

	private Context context;
	private List<Theatre> theatres;
	private int selectedPosition = 0;
	
	public TheatreSelectAdapter(List<Theatre> theatres, Context context) {
		this.context = context;
		this.theatres = theatres;
	}

	@Override
	public Object getItem(int position) {
		return getTheatre(position);
	}
	
	
	@Override
	public int getCount() {
		return theatres == null ? 0 : theatres.size();
	}
	
	public Theatre getTheatre(int postion){
		return theatres.get(postion);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
			ViewHolder holder;
		    if (convertView == null) {
		    	holder = new ViewHolder();
		    	convertView = LayoutInflater.from(context).inflate(
						R.layout.drama_play_round_item, null);
		    	holder.nameText = (TextView)convertView.findViewById(R.id.tv_date);
		    	convertView.setTag(holder);
		    }else{
		    	holder = (ViewHolder)convertView.getTag();
		    }
			
			// Screens narrower than 600 in DisplayUtil's width unit get 14sp text; wider screens
			// keep the layout's size.
			if (DisplayUtil.getScreenWidth(context) < 600) {
				holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			}
			holder.nameText.setText(getTheatre(position).theatrename);
			holder.nameText.setSelected(position == selectedPosition);
			// When the selected row is being added as the next child, the parent's child count
			// equals its position. The row tagged earlier loses its selected mark, and this row
			// becomes the tagged one.
			if(position == selectedPosition && parent.getChildCount() == position){
				Object tag = parent.getTag();
				if(tag != null && tag instanceof View){
					View temp = (View)parent.getTag();
					temp.findViewById(R.id.tv_date).setSelected(false);
				}
				holder.nameText.setSelected(true);
				parent.setTag(convertView);
			}
			
		return convertView;
	}
	
	 class ViewHolder{
		 TextView nameText;
	 }

}
