/*
 * Lists the ReComment replies under a comment, inflating wala_detail_reply_item only for a new
 * view and keeping its child views in a ReplyViewHolder tag. Each bind fills nickname, time, the
 * body built by WalaContentTool.buildExpressionText, and the avatar loaded through Volley.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.ReComment;
import com.alteria.util.WalaContentTool;

import java.util.List;

public class WalaReplyAdapter extends BaseAdapter {
    private Context context;
	private List<ReComment> replies;

	public WalaReplyAdapter(List<ReComment> replies,Context context){
		this.replies=replies;
		this.context=context;
	}
	@Override
	public int getCount() {
		// A null list yields no rows.
		return replies==null?0:replies.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check, so callers must keep position below getCount().
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.wala_detail_reply_item, null);
			holder = new ReplyViewHolder();
			holder.nickname = (TextView)convertView.findViewById(R.id.wala_detail_item_tv_nickname);
			holder.time = (TextView)convertView.findViewById(R.id.wala_detail_item_tv_time);
			holder.body = (TextView)convertView.findViewById(R.id.wala_detail_item_tv_comment);
			holder.headImage=(ImageView)convertView.findViewById(R.id.wala_detail_item_iv_head);
			holder.cornerImage=(ImageView)convertView.findViewById(R.id.wala_detail_item_iv_cor);
			convertView.setTag(holder);
		}else{
			holder = (ReplyViewHolder) convertView.getTag();
		}
		// The corner image ends up hidden on every row, whichever branch runs.
		if(position==0){
			holder.cornerImage.setVisibility(View.GONE);	
		}else{
			holder.cornerImage.setVisibility(View.GONE);
		}
		holder.nickname.setText(replies.get(position).nickname);
		// timedesc is preferred; when it is empty the raw addtime is shown instead.
		if(StringUtil.isNotEmpty(replies.get(position).timedesc)){
			holder.time.setText(replies.get(position).timedesc);
		}else{
			holder.time.setText(replies.get(position).addtime);
		}
		// The body text goes through buildExpressionText with the fixed arguments 50 and 10.
		holder.body.setText(WalaContentTool.buildExpressionText(context, replies.get(position).body, 50, 10));
		String headpic=replies.get(position).headpic;
		// The avatar load is started only when headpic is non-empty.
		if(StringUtil.isNotEmpty(headpic))
			HttpService.VOLLEY.startImageLoader(holder.headImage, headpic, R.drawable.default_head, R.drawable.default_head, 90, 90);
		return convertView;
	}
	
	/**
	 * Child views of one reply row, reused along with the row through its tag.
	 */
	class ReplyViewHolder{
		TextView nickname;
		TextView time;
		ImageView headImage;
		TextView body;
		ImageView cornerImage;
	}

}
