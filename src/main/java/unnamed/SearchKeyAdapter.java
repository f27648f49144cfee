/*
 * Shows search keywords as a plain list, one TextView per SearchKey holding its key text. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.SearchKey;

import java.util.List;

public class SearchKeyAdapter extends BaseAdapter {

    private List<SearchKey> keywords;
    private Context context;

    public SearchKeyAdapter(Context context, List<SearchKey> keywords) {
        this.keywords = keywords;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no positions in it.
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_keyword_item, null);
            holder.keywordView = (TextView) convertView.findViewById(R.id.tv_key_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text is reset on each call because the holder may come from a recycled row showing
        // another keyword.
        holder.keywordView.setText(keywords.get(position).key);
        return convertView;
    }

    class ViewHolder {
        TextView keywordView; // 关键字
    }

}
