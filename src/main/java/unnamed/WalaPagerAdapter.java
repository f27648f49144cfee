package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;

import com.alteria.activities.wala.WalaDetailActivity;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.model.News;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The two pages of a drama's comment screen: page 0 lists the short walas, page 1 the long ones
 * (those with a title). Each page loads the drama's walas itself once the drama is set.
 */
public class WalaPagerAdapter extends FragmentPagerAdapter {

	private Drama drama;

	public WalaPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setDrama(Drama drama) {
		this.drama = drama;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		return WalaPageFragment.newInstance(drama, position == 1);
	}

	/** One page: the drama's walas of one kind, opening a wala's detail on tap. */
	public static class WalaPageFragment extends ListFragment
			implements WalaListApi.CommentListCallback, WalaCommentAdapter.WalaDetailListener {

		private static final String ARG_DRAMA = "drama";
		private static final String ARG_LONG = "long_wala";

		private final List<Comment> comments = new ArrayList<Comment>();
		private WalaCommentAdapter adapter;
		private boolean longWala;

		public static WalaPageFragment newInstance(Drama drama, boolean longWala) {
			WalaPageFragment fragment = new WalaPageFragment();
			Bundle args = new Bundle();
			args.putSerializable(ARG_DRAMA, drama);
			args.putBoolean(ARG_LONG, longWala);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Bundle args = getArguments();
			Drama drama = args == null ? null : (Drama) args.getSerializable(ARG_DRAMA);
			longWala = args != null && args.getBoolean(ARG_LONG);
			adapter = new WalaCommentAdapter(getActivity(), comments, this);
			setListAdapter(adapter);
			if (drama != null) {
				News show = new News(); // the adapter writes a comment's text only for a subject, whose #title# it strips
				show.title = drama.dramaname;
				adapter.setNews(show);
				WalaListApi.getWalaList(drama.dramaid, "drama", "hot", "0", "20", this, true);
			}
		}

		@Override
		public void onGetWalaListFail(String error) {
		}

		@Override
		public void onGetWalaListStart() {
		}

		@Override
		public void onGetWalaListSuccess(List<Comment> commentList, boolean isFirstPage) {
			if (isFirstPage) {
				comments.clear();
			}
			if (commentList != null) {
				for (Comment comment : commentList) {
					if (TextUtils.isEmpty(comment.title) != longWala) {
						comments.add(comment);
					}
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void switchToWalaDetail(int position) {
			if (getActivity() == null || position < 0 || position >= comments.size()) {
				return;
			}
			Intent intent = new Intent(getActivity(), WalaDetailActivity.class);
			intent.putExtra("commentid", comments.get(position).commentid);
			intent.putExtra("comment", (Serializable) comments.get(position));
			startActivity(intent);
		}
	}
}
