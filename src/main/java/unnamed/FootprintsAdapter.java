package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.hb.views.PinnedSectionListView;

import java.util.List;

/**
 * 足迹列表：年份行（setEqualYear，钉在顶部）与看过的演出行；每月第一条（setEqualMonth）显示月日。
 */
public class FootprintsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private static final int TYPE_DRAMA = 0;
	private static final int TYPE_YEAR = 1;

	private List<Drama> dramas;
	private Context context;

	public FootprintsAdapter(List<Drama> dramas, Context context) {
		this.dramas = dramas;
		this.context = context;
	}

	/**
	 * A published comment adds one to the review count of the drama it belongs to.
	 */
	public void updateItem(Comment comment) {
		if (comment == null || dramas == null) {
			return;
		}
		for (Drama drama : dramas) {
			if (drama.dramaid != null && drama.dramaid.equals(comment.relateid)) {
				int count = 0;
				try {
					count = Integer.parseInt(drama.replycount);
				} catch (NumberFormatException e) {
					count = 0;
				}
				drama.replycount = String.valueOf(count + 1);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dramas == null ? 0 : dramas.size();
	}

	@Override
	public Object getItem(int position) {
		return dramas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return dramas.get(position).isEqualYear() ? TYPE_YEAR : TYPE_DRAMA;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_YEAR;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Drama drama = dramas.get(position);
		if (getItemViewType(position) == TYPE_YEAR) {
			YearHolder yearHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.footprints_year_item, parent, false);
				yearHolder = new YearHolder();
				yearHolder.yearView = (TextView) convertView.findViewById(R.id.footprints_tv_year);
				convertView.setTag(yearHolder);
			} else {
				yearHolder = (YearHolder) convertView.getTag();
			}
			yearHolder.yearView.setText(drama.addtime);
			return convertView;
		}

		DramaHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.footprints_drama_item, parent, false);
			holder = new DramaHolder();
			holder.dateView = (TextView) convertView.findViewById(R.id.footprints_tv_date);
			holder.coverView = (ImageView) convertView.findViewById(R.id.footprints_iv_cover);
			holder.nameView = (TextView) convertView.findViewById(R.id.footprints_tv_name);
			holder.placeView = (TextView) convertView.findViewById(R.id.footprints_tv_place);
			holder.commentView = (TextView) convertView.findViewById(R.id.footprints_tv_comment);
			convertView.setTag(holder);
		} else {
			holder = (DramaHolder) convertView.getTag();
		}
		if (drama.isEqualMonth() && !TextUtils.isEmpty(drama.addtime) && drama.addtime.length() > 10) {
			holder.dateView.setText(drama.addtime.substring(5, 10));
			holder.dateView.setVisibility(View.VISIBLE);
		} else {
			holder.dateView.setVisibility(View.INVISIBLE);
		}
		holder.nameView.setText(drama.dramaname);
		holder.placeView.setText(drama.theatrenames);
		if (StringUtil.isNotEmpty(drama.replycount)) {
			holder.commentView.setText(context.getString(R.string.footprints_comment_count, drama.replycount));
			holder.commentView.setVisibility(View.VISIBLE);
		} else {
			holder.commentView.setVisibility(View.GONE);
		}
		HttpService.VOLLEY.startImageLoader(holder.coverView, drama.logo, 180, 240);
		return convertView;
	}

	static class YearHolder {
		TextView yearView;
	}

	static class DramaHolder {
		TextView dateView;
		ImageView coverView;
		TextView nameView;
		TextView placeView;
		TextView commentView;
	}
}
