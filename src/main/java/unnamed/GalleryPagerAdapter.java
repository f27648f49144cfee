package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.platform.ScreenUtil;
import com.alteria.R;
import com.alteria.model.Picture;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen gallery pages: one zoomable picture per page, loaded at screen size.
 */
public class GalleryPagerAdapter extends PagerAdapter {

	private final List<Picture> pictures;
	private final Context context;

	public GalleryPagerAdapter(List<Picture> pictures, Context context) {
		this.pictures = pictures;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int width = ScreenUtil.getScreenWidth(context);
		int height = ScreenUtil.getScreenHeight(context);
		HttpService.VOLLEY.startImageLoader(photoView, UrlUtil.toImageUrl(pictures.get(position).getPictureUrl()),
				R.drawable.default_big, R.drawable.default_big, width, height);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
