/*
 * Shows numbered tutorial cards with a cover image, a two-digit index and a title, sizing each
 * cover to the width and height given through setItemSize.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;

import java.util.List;

public class TutorialAdapter extends BaseAdapter
{

    private Context         context;

    private List<DramaOpus> items;

    /**
     * Cover size in pixels applied to new rows; both stay 0 until setItemSize is called.
     */
    private int             itemWidth;

    private int             itemHeight;

    public TutorialAdapter(Context context, List<DramaOpus> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tutorial_item, parent, false);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_card);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_no);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            // The cover size is set only when a row is first inflated, so setItemSize must be
            // called before the list creates rows; recycled rows keep the size they were built
            // with.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            holder.coverImage.setLayoutParams(lp);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        DramaOpus item = items.get(position);
        // One-character numbers get a leading zero, e.g. 7 becomes 07. and 12 stays 12.; a null
        // number throws NullPointerException.
        if (item.number.length() == 1)
        {
            holder.numberText.setText("0" + item.number + ".");
        }
        else
        {
            holder.numberText.setText(item.number + ".");
        }
        // The cover image is requested at 600 by 600 whatever the displayed size is.
        HttpService.VOLLEY.startImageLoader2(holder.coverImage, item.imageUrl, 600, 600);
        holder.titleText.setText(item.title);
        return convertView;
    }

    class ViewHolder
    {

        ImageView coverImage;

        TextView  numberText;

        TextView  titleText;
    }

    /**
     * Sets the cover size used for rows inflated afterwards; rows that already exist keep their
     * current size.
     */
    public void setItemSize(int width, int height)
    {
        itemWidth = width;
        itemHeight = height;
    }

}
