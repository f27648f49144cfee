/*
 * Pages through album pictures, inflating one image view per page. Each image is loaded by URL at
 * the screen width by 250 dp. Returning POSITION_NONE makes the pager rebuild every page on
 * notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.platform.ScreenUtil;
import com.alteria.R;
import com.alteria.model.Picture;

import java.util.List;

public class PictureAlbumAdapter extends PagerAdapter {

	private List<Picture> pictures;
	private Context context;
	
	public PictureAlbumAdapter(Context context, List<Picture> pictures) {
		super();
		this.pictures = pictures;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	/**
	 * Removes the page view added in instantiateItem. The container is cast to ViewGroup to do so.
	 */
	@Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
    	Picture picture = pictures.get(position);
        // Inflated without a parent, so the layout's root attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.groupbuy_album_item, null);
        ImageView iv_ablum = (ImageView) view.findViewById(R.id.iv_ablum);
        
        // context must be an Activity for this cast; any other Context throws ClassCastException
        // here.
        HttpService.VOLLEY.startImageLoader(iv_ablum, picture.pictureUrl, R.drawable.default_big, R.drawable.default_big, ScreenUtil.getScreenWidth((Activity) context), ScreenUtil.dip2px(context, 250));
        
        container.addView(view);
        return view;
    }
	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as changed, so all pages are rebuilt when the data changes.
		return POSITION_NONE;
	}
	
}
