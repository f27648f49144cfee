/*
 * Banner adapter for the home page's calendar strip: each item is one line with a calendar
 * drama's date and name; a click on the line hands that drama to the item click listener.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alteria.model.CalendarDrama;
import com.alteria.views.scroll.BaseBannerAdapter;
import com.alteria.views.scroll.VerticalBanner;

import java.util.List;

public class DramaAdapter extends BaseBannerAdapter<CalendarDrama> {

	private OnItemClickListener mListener;

	public DramaAdapter(List<CalendarDrama> datas) {
		super(datas);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(VerticalBanner verticalBanner) {
		TextView textView = new TextView(verticalBanner.getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(13);
		textView.setTextColor(Color.parseColor("#666666"));
		return textView;
	}

	@Override
	public void setItem(View parentView, final CalendarDrama drama) {
		TextView textView = (TextView) parentView;
		String date = drama.date == null ? "" : drama.date;
		String name = drama.name == null ? "" : drama.name;
		textView.setText(date.length() > 0 ? date + "  " + name : name);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(drama);
				}
			}
		});
	}

	public interface OnItemClickListener {
		void onItemClick(CalendarDrama drama);
	}
}
