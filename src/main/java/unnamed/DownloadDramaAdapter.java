/*
 * Binds a list of dramas to tutorial card views, showing name, theatre and logo, the fraction
 * downloaded, and a card status picked from the download state. While delete mode is on, every
 * card shows the delete status instead.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alteria.R;
import com.alteria.model.DownloadDrama;
import com.alteria.views.MyTutorialCardView;
import com.alteria.views.MyTutorialCardView.Status;

import java.util.List;

public class DownloadDramaAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Read only in getView, so toggling it changes cards on their next bind.
	 */
	private boolean deleteMode = false;
	private MyTutorialCardView.ICardClickListener cardListener;
	private List<DownloadDrama> dramas;

	public void setDeleteMode(boolean flag) {
		this.deleteMode = flag;
	}

	public DownloadDramaAdapter(Context context, List<DownloadDrama> dramas,
			MyTutorialCardView.ICardClickListener cardListener) {
		this.context = context;
		this.dramas = dramas;
		this.cardListener = cardListener;
	}

	@Override
	public int getCount() {
		return dramas == null ? 0 : dramas.size();
	}

	public DownloadDrama getDrama(int position) {
		return dramas.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getDrama(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownloadDrama drama = getDrama(position);
		DramaViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_tutorial_item, null);
			holder = new DramaViewHolder();
			holder.cardView = (MyTutorialCardView) convertView
					.findViewById(R.id.tutorial_card);
			convertView.setTag(holder);
		} else {
			holder = (DramaViewHolder)convertView.getTag();
		}

		// 根据drama的下载状态分别显示不同的界面
		holder.cardView.setPosition(position);
		holder.cardView.setInfo(drama.dramaname, drama.theatrename, drama.logo);
		// Finished downloads keep whatever progress the card already had. Example: 30 of 120 bytes
		// downloaded gives 0.25, and a totalSize of 0 sets 0 instead of dividing.
		if (drama.status != DownloadConstants.DownloadState.DONE) {
			if (drama.totalSize > 0L) {
				holder.cardView.setProgress(drama.downloadedSize * 1.0f
					/ drama.totalSize);
			} else {
				holder.cardView.setProgress(0.0f);
			}
		}
		holder.cardView.setListener(cardListener);
		// Tagging the card with the drama id lets the shared listener tell cards apart.
		holder.cardView.setTag(drama.dramaid);
		// Delete mode overrides the download state for every card.
		if (deleteMode) {
			holder.cardView.setStatus(Status.DELETE);
		} else {
			if (drama.status == DownloadConstants.DownloadState.DOWNLOADING) {
				holder.cardView.setStatus(Status.DOWNLOADING);
			} else if (drama.status == DownloadConstants.DownloadState.DONE) {
				holder.cardView.setStatus(Status.DONE);
			} else if (drama.status == DownloadConstants.DownloadState.PAUSED) {
				holder.cardView.setStatus(Status.PAUSED);
			}
		}
		return convertView;
	}

	class DramaViewHolder {
		MyTutorialCardView cardView;
	}
}
