/*
 * Feeds a pinned-section list with a mixed sequence of date header rows and news rows, telling
 * them apart by whether the entry's news is null. Header rows use view type 0, which the pinned
 * list keeps stuck at the top while scrolling, and news rows use type 1 with a title and a
 * remotely loaded cover. Both row kinds keep their own holder in the view tag so recycled views
 * are reused only for the matching kind.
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
import com.alteria.model.NewsDate;
import com.hb.views.PinnedSectionListView;

import java.util.List;

/**
 * 动态adapter
 */
public class NewsListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
{

    private List<NewsDate> newsDates;

    private Context        context;

    public NewsListAdapter(List<NewsDate> newsDates,Context context){
        this.newsDates = newsDates;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return newsDates == null ? 0 : newsDates.size();
    }

    @Override
    public Object getItem(int position)
    {
        return newsDates.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A null news field marks the entry as a date header; this same test drives
        // getItemViewType, so the two must stay in step.
        if (newsDates.get(position).news == null)
        {
            DateHolder dateHolder;
            // The instanceof check makes a recycled news row fall through to a fresh inflate
            // instead of being cast to the wrong holder.
            if (convertView != null && convertView.getTag() instanceof DateHolder)
            {
                dateHolder = (DateHolder) convertView.getTag();
            }
            else
            {
                dateHolder = new DateHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.news_list_date_item, null);
                dateHolder.dateText = (TextView) convertView.findViewById(R.id.news_list_tv_date);
                dateHolder.dotImage = (ImageView) convertView.findViewById(R.id.news_list_iv_dot);
                convertView.setTag(dateHolder);
            }
            // location picks the dot icon: 0, 1 and 2 each have their own drawable and any other
            // value uses the default one.
            switch (newsDates.get(position).location)
            {
            case 0:
                dateHolder.dotImage.setImageResource(R.drawable.news_today);
                break;
            case 1:
                dateHolder.dotImage.setImageResource(R.drawable.news_yesterday);
                break;
            case 2:
                dateHolder.dotImage.setImageResource(R.drawable.news_yesterday_before);
                break;
            default:
                dateHolder.dotImage.setImageResource(R.drawable.news_default);
                break;
            }
            String date = StringUtil.formatDate(newsDates.get(position).date);
            dateHolder.dateText.setText(date);
        }
        else
        {
            NewsHolder newsHolder;
            if (convertView != null && convertView.getTag() instanceof NewsHolder)
            {
                newsHolder = (NewsHolder) convertView.getTag();
            }
            else
            {
                newsHolder = new NewsHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, null);
                newsHolder.titleText = (TextView) convertView.findViewById(R.id.news_list_tv_title);
                newsHolder.coverImage = (ImageView) convertView.findViewById(R.id.news_list_iv_cover);
                convertView.setTag(newsHolder);
            }
            // Reads back the holder just stored or reused, so it is the same object as newsHolder.
            NewsHolder holder = (NewsHolder) convertView.getTag();
            holder.titleText.setText(newsDates.get(position).news.title);

            // The default drawable is passed for both placeholder slots, so the same small image
            // shows while loading and when loading fails.
            HttpService.VOLLEY.startImageLoaderWithDefaultImg(holder.coverImage, newsDates.get(position).news.logo,R.drawable.default_transverse_small,R.drawable.default_transverse_small);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns 0 for date headers and 1 for news; these values must stay within 0 to
        // getViewTypeCount()-1.
        return newsDates.get(position).news == null ? 0 : 1;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType)
    {
        // Only date headers (type 0) are pinned.
        return viewType == 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    class DateHolder
    {

        TextView  dateText;

        ImageView dotImage;
    }

    class NewsHolder
    {

        TextView  titleText;

        ImageView coverImage;
    }
}
