/*
 * Feeds a ViewPager carousel of adverts. Each page is inflated from a layout holding an image and
 * a title, and its image is sized from a width fixed in the constructor. Tapping a page opens a
 * screen chosen from the advert's tag, or a web page when there is no tag, and then tells an
 * optional listener the position. The constructor, createPageView and the click handler all read
 * the same adverts list held by reference.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.activities.SlidingClosableWebActivity;
import com.alteria.activities.activity.ActivitiesDetailActivity;
import com.alteria.activities.news.NewsDetailActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.activities.show.ShowCollectionActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.model.Advert;

import java.util.List;

/**
 * 轮播图的adapter
 */
public class AdvertPagerAdapter extends PagerAdapter {
    private AdvertClickListener listener;

    private List<Advert> adverts;
    private Context context;

    /**
     * Width in pixels applied to every page image. It is set once in the constructor, so a later
     * change in the list size does not resize pages.
     */
    private int pageWidth = 0;

    public AdvertPagerAdapter(Context context, List<Advert> adverts) {
        this.adverts = adverts;
        this.context = context;
        // The list must be non-null here. A single advert fills the screen width; with more, each
        // page takes four fifths of it, e.g. a 1080 px screen gives 1080 * 4 / 5 = 864 px.
        if (adverts.size() == 1) {
            pageWidth = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            pageWidth = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        }

    }

    public int getCount() {
        // A null list yields zero pages.
        return adverts == null ? 0 : adverts.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // Undoes the addView in instantiateItem for a page the pager has released.
        viewGroup.removeView((View) object);
    }


    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        // The click handler below captures position and looks the advert up again at tap time.
        View layoutView = createPageView(adverts.get(position).advLogo, adverts.get(position).title);
        viewGroup.addView(layoutView);
        layoutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adverts != null) {
                    // Navigation runs first, and the listener receives only the index, not the
                    // advert.
                    openAdvert(adverts.get(position));
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });
        return layoutView;
    }

    /**
     * Inflating with a null parent drops the XML root's layout attributes, so the image's size is
     * set explicitly below.
     */
    public View createPageView(String imageUrl, String title) {

        View layoutView = LayoutInflater.from(context).inflate(R.layout.pager_ads, null);
        RelativeLayout rl = (RelativeLayout) layoutView.findViewById(R.id.rl);
        ImageView imageView = (ImageView) layoutView.findViewById(R.id.iv);
        TextView tvTitle = (TextView) layoutView.findViewById(R.id.tv);

        ViewGroup.LayoutParams vlp = imageView.getLayoutParams();
        // An image with no params gets new ones; otherwise the existing ones are edited in place.
        // Both paths reach setLayoutParams below.
        if (vlp == null) {
            vlp = new ViewGroup.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            vlp.width = pageWidth;
            vlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The shadow background is used only when several pages share the screen.
        if (adverts.size() > 1) {
            rl.setBackgroundResource(R.drawable.bg_shadow_blur);
        }
        // default_big is passed for both fallback images, with 600 and 600 as the size arguments.
        HttpService.VOLLEY.startImageLoader(imageView, imageUrl, R.drawable.default_big, R.drawable.default_big, 600, 600);
        imageView.setLayoutParams(vlp);
        tvTitle.setText(title);
        
        return layoutView;
    }

    private void openAdvert(Advert advert) {
        // An in-app screen needs both relatedId and tag. If both are present but the tag matches
        // none of the five cases, nothing opens and the link is not tried.
        if (StringUtil.isNotEmpty(advert.relatedId) && StringUtil.isNotEmpty(advert.tag)) {
            if (advert.tag.equals("news")) {  //新闻
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsid", advert.relatedId);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (advert.tag.equals("drama")) {// 演出
                Intent intent = new Intent(context, ShowDetailActivity.class);
                intent.putExtra("dramaid", advert.relatedId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if(advert.tag.equals("activity")){//活动
                Intent intent = new Intent(context, ActivitiesDetailActivity.class);
                intent.putExtra("activityid", advert.relatedId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (advert.tag.equals("advertise")) { //广告合集页面
                Intent intent = new Intent(context, ShowCollectionActivity.class);
                // The whole advert goes into the extra, so Advert must be Parcelable or
                // Serializable for this putExtra call to compile.
                intent.putExtra("advert", advert);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else if (advert.tag.equals("goods")) {//商品id
            	Intent intent = new Intent(context, GroupBuyingActivity.class);
            	intent.putExtra("GOODID", advert.relatedId);
            	intent.putExtra("FROM_SOURCE", 8);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	context.startActivity(intent);
            }
        } else if (StringUtil.isNotEmpty(advert.link) && StringUtil.isUrl(advert.link)) {             //h5 页面
            Intent intent = new Intent(context, SlidingClosableWebActivity.class);
            intent.putExtra("link", advert.link);
            intent.putExtra("title", advert.title);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * 设置广告条Item的点击事件
     *
     * @param listener @see(interface AdvertClickListener)
     */
    public void setOnItemClickListener(AdvertClickListener listener) {
        // Holds one listener; setting another replaces it, and null stops notifications.
        this.listener = listener;
    }


    /**
     * 广告条Item专用的点击事件
     */
    public interface AdvertClickListener {
        /**
         * Called after openAdvert, with the index of the tapped page.
         */
        void onItemClick(int position);
    }
}
