/*
 * Binds a list of Activity records to list rows. getCount and getItem read the list passed to the
 * constructor. getView inflates the activity_list_item layout only when no recycled row is
 * offered, and caches its six child views in an ActivityViewHolder stored as the row's tag. Each
 * call then fills in the title, a "start -- end" time range, three counts with fixed suffixes, and
 * a cover image loaded through HttpService.VOLLEY.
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
import com.alteria.model.Activity;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {

    /**
     * The list is held by reference. getCount treats a null list as empty, but getItem and getView
     * index it directly.
     */
    private List<Activity> activities;
    private Context context;

    public ActivityListAdapter(List<Activity> activities, Context context) {
        this.activities = activities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activities == null ? 0 : activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id stays tied to an item only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityViewHolder holder;

        // A null convertView means there is no row to recycle. Only then is the layout inflated
        // and its views looked up, so findViewById does not run again when a row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_list_item, null);
            holder = new ActivityViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.activity_item_tv_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.activity_item_tv_time);
            holder.coverView = (ImageView) convertView.findViewById(R.id.activity_item_iv_cover);
            holder.followView = (TextView) convertView.findViewById(R.id.activity_item_tv_follow);
            holder.registrationView = (TextView) convertView.findViewById(R.id.activity_item_tv_registration);
            holder.messageView = (TextView) convertView.findViewById(R.id.activity_item_tv_message);
            convertView.setTag(holder);
        } else {
            holder = (ActivityViewHolder) convertView.getTag();
        }

        holder.titleView.setText(activities.get(position).title);
        holder.timeView.setText(
                StringUtil.formatDateTime(activities.get(position).startdate, activities.get(position).starttime) + " -- " +
                        StringUtil.formatDateTime(activities.get(position).enddate, activities.get(position).endtime));
        holder.followView.setText(StringUtil.formatCount(activities.get(position).collectedtimes) + " 人关注");
        holder.registrationView.setText(StringUtil.formatCount(activities.get(position).membercount) + " 人报名");
        holder.messageView.setText(StringUtil.formatCount(activities.get(position).replycount) + " 条哇啦");

        // The cover defaults to logo. bodyFirstPic replaces it only when both
        // StringUtil.isNotEmpty and StringUtil.isValidUrl accept it, so an empty bodyFirstPic
        // keeps the logo.
        String firstPic = activities.get(position).logo;
        String secondPic = activities.get(position).bodyFirstPic;
        String finalUrl = firstPic;
        if (StringUtil.isNotEmpty(secondPic) && StringUtil.isValidUrl(secondPic)) {// 有第二个pictureurl的话
            finalUrl = secondPic;
        }
        HttpService.VOLLEY.startImageLoaderWithDefaultImg(holder.coverView, finalUrl, R.drawable.default_transverse_small, R.drawable.default_transverse_small);

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row skips the lookups. One instance sits in the tag
     * of each inflated row.
     */
    class ActivityViewHolder {
        private TextView titleView;
        private TextView timeView;
        private ImageView coverView;
        private TextView followView;
        private TextView registrationView;
        private TextView messageView;
    }

}
