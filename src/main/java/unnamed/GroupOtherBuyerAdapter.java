/*
 * Lists other buyers, each as an avatar, a nickname and a time text, recycling rows through a
 * holder in the view tag. Avatars are loaded by URL at 45 dp converted to pixels, with sidebar_pic
 * as the fallback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.platform.ScreenUtil;
import com.alteria.R;
import com.alteria.model.Member;
import com.alteria.views.RoundAngleImageView;

import java.util.List;

public class GroupOtherBuyerAdapter extends BaseAdapter{
	private Context context;
	private List<Member> members;
	
	public GroupOtherBuyerAdapter(Context context, List<Member> members) {
		super();
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int i) {
		return members.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		BuyerHolder holder;
		if(view == null){
			holder = new BuyerHolder();
			// Inflated without a parent, so the row's root layout attributes are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.group_other_buyer, null);
			holder.avatarView = (RoundAngleImageView) view.findViewById(R.id.iv_head);
			holder.nickView = (TextView) view.findViewById(R.id.tv_nick);
			holder.timesView = (TextView) view.findViewById(R.id.tv_times);
			view.setTag(holder);
		} else {
			holder = (BuyerHolder) view.getTag();
		}
		Member member = members.get(i);
		// The same avatar load as the member list, with sidebar_pic for both fallbacks and 45 dp
		// for both sizes.
		HttpService.VOLLEY.startImageLoader(holder.avatarView, member.headUrl, R.drawable.sidebar_pic, R.drawable.sidebar_pic, ScreenUtil.dip2px(context, 45), ScreenUtil.dip2px(context, 45));
		holder.nickView.setText(member.nickname);
		holder.timesView.setText(member.timetext);
		return view;
	}
	
	/**
	 * Views of one buyer row, found once per inflated view.
	 */
	class BuyerHolder {
		RoundAngleImageView avatarView;
		TextView nickView;
		TextView timesView;
	}

}
