/*
 * Lists news items, each as a title and a cover image loaded by URL. A view is reused only when
 * its tag holds this adapter's holder; otherwise a new row is inflated and tagged.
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
import com.alteria.model.News;

import java.util.List;

public class FollowNewsAdapter extends BaseAdapter{

	
	
	private List<News> newsList;
	private Context context;
	
	public FollowNewsAdapter(List<News> newsList, Context context) {
		super();
		this.newsList = newsList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public Object getItem(int i) {
		return newsList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		 FollowNewsHolder holder;
		 // The instanceof test makes a recycled view with any other tag be inflated again instead
		 // of failing the cast.
		 if(view != null && view.getTag() instanceof FollowNewsHolder){
			 holder = (FollowNewsHolder) view.getTag();
		 } else {
			 holder = new FollowNewsHolder();
			 view = LayoutInflater.from(context).inflate(R.layout.follow_news_item, null);
			 holder.titleText = (TextView) view.findViewById(R.id.follow_news_list_tv_title);
			 holder.coverImage = (ImageView) view.findViewById(R.id.follow_news_list_iv_cover);
			 view.setTag(holder);
		 }
		 holder = (FollowNewsHolder) view.getTag();
		 holder.titleText.setText(newsList.get(i).title);
		 // The cover is loaded through Volley, with default_transverse_small passed for both
		 // fallback images.
		 HttpService.VOLLEY.startImageLoaderWithDefaultImg(holder.coverImage,
	    		 newsList.get(i).logo, R.drawable.default_transverse_small, R.drawable.default_transverse_small);
		return view;
	}
	
	/**
	 * Views of one row, found once per inflated view.
	 */
	class FollowNewsHolder{
		TextView titleText;
		ImageView coverImage;
	}

}
