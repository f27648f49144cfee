/*
 * List adapter that shows each bank entry, a JSONObject in the items list, as one row with an icon
 * and a label. getView inflates a row layout that ResourceUtil finds by name. It keeps the row's
 * two child views in a BankListViewHolder stored as the view tag, and reuses that holder when the
 * list recycles a row.
 */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatec.android.oneclickpay.open.util.ImageLoader2;
import com.gardatec.android.oneclickpay.open.util.ResourceUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 银行列表显示适配器
 */
public class BankListAdapter extends BaseAdapter {

  private Context context;

  private LayoutInflater inflater;

  private List items;

  public BankListAdapter(final Context context, final List items) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.items = items;
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so no rows are shown.
    return items != null ? items.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BankListViewHolder viewHolder;
    // findViewById runs only for newly inflated rows; recycled rows get their views from the tag.
    if (convertView == null) {
      convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "com_gardatec_android_base_list_item"), null);
      viewHolder = new BankListViewHolder(this);
      viewHolder.icon = (ImageView)convertView.findViewById(ResourceUtil.getId(context, "tenpay_list_icon"));
      viewHolder.label = (TextView)convertView.findViewById(ResourceUtil.getId(context, "tenpay_list_text"));
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (BankListViewHolder)convertView.getTag();
    }
    // Each element must be a JSONObject or the cast throws; a null element leaves the recycled
    // row's old text and icon in place.
    JSONObject bankInfo = (JSONObject)items.get(position);
    if (bankInfo != null) {
      String bankDesc = bankInfo.optString("name");
      // Only the text before the first hyphen is shown, so "ABC-Debit" gives "ABC"; no hyphen, or
      // a hyphen at index 0, keeps the whole name.
      int bankNameIndex = bankDesc.indexOf("-");
      String bankName = null;
      if (bankNameIndex > 0) {
        bankName = bankDesc.substring(0, bankNameIndex);
      } else {
        bankName = bankDesc;
      }
      viewHolder.label.setText(bankName);
      String bankImage = bankInfo.optString("image_id");
      // The icon is loaded by its image id through the shared ImageLoader2 instance.
      ImageLoader2.getInstance(context).showImage(bankImage, viewHolder.icon);
    }
    return convertView;
  }
}
