/*
 * Shows a list of download rows of three kinds, chosen by each record's type: finished downloads
 * with a delete icon, running tasks with a progress bar and an action label, and category header
 * rows. Row views are recycled through a holder kept in the view tag, so getView sets each part's
 * visibility again for the row's type. Taps go to the DownloadActionListener given in the
 * constructor. The adapter itself only changes the label text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.util.StrUtil;
import com.alteria.R;
import com.alteria.model.DownloadRecord;
import com.alteria.views.NumberProgressBar;

import java.util.List;

/**
 * Adapter of download records.
 */
public class DownloadRecordAdapter extends BaseAdapter {
    /**
     * Must be non-null, because the click handlers call it without a check.
     */
    private DownloadActionListener listener;

    /**
     * Callbacks keyed by a task id string. onDelete receives record.data.url for finished items
     * rather than a task id.
     */
    public interface DownloadActionListener {

        void onResume(String taskId);

        void onPause(String taskId);

        void onDelete(String taskId);

        void onRetry(String taskId);
    }

    private Context context;

    private List<DownloadRecord> records;


    public DownloadRecordAdapter(Context context, List<DownloadRecord> records, DownloadActionListener listener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    public int getCount() {
        return records == null ? 0 : records.size();
    }

    public Object getItem(int i) {
        return records.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        DownloadHolder holder;
        if (view == null) {
            // Passing the parent with attachToRoot false keeps the row's XML layout params without
            // adding the row to the list.
            view = LayoutInflater.from(context).inflate(R.layout.dl_record_item, viewGroup, false);

            holder = new DownloadHolder();
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);
            holder.opText = (TextView) view.findViewById(R.id.tv_op);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
            holder.cateTitleText = (TextView) view.findViewById(R.id.tv_cate_title);
            holder.progressBar = (NumberProgressBar) view.findViewById(R.id.pb_progress);
            holder.infoLayout = view.findViewById(R.id.ll_info);

            // The holder is cached in the tag so that recycled rows skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (DownloadHolder) view.getTag();
        }

        final DownloadRecord record = records.get(i);
        // type 1: completed download, type 2: download in progress, otherwise: category title
        if (record.type == DownloadRecord.TYPE_DATA) {
            // INVISIBLE keeps the header's space in the layout, whereas the progress bar uses GONE
            // and gives its space up.
            holder.cateTitleText.setVisibility(View.INVISIBLE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.opText.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.GONE);

            // A new listener is set on every bind, so a recycled icon deletes this row's record
            // and not the one it showed before.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    listener.onDelete(record.data.url);
                }
            });

            holder.titleText.setText(record.data.getParam("title"));

        } else if (record.type == DownloadRecord.TYPE_TASK) {
            // The delete icon and label visibility are set per state below. For a state other than
            // the four handled, they keep whatever the recycled view had.
            holder.cateTitleText.setVisibility(View.INVISIBLE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);

            // The label names the action a tap performs: pause while downloading, resume when
            // paused, retry when failed. Waiting shows wait and a tap does nothing.
            if (record.task.getState() == DownloadConstants.DownloadState.DOWNLOADING) {

                holder.deleteIcon.setVisibility(View.INVISIBLE);
                holder.opText.setVisibility(View.VISIBLE);
                holder.opText.setText(context.getResources().getString(R.string.pause));
            } else if (record.task.getState() == DownloadConstants.DownloadState.WAITING) {

                holder.deleteIcon.setVisibility(View.INVISIBLE);
                holder.opText.setVisibility(View.VISIBLE);
                holder.opText.setText(context.getResources().getString(R.string.wait));
             } else if (record.task.getState() == DownloadConstants.DownloadState.PAUSED) {

                holder.deleteIcon.setVisibility(View.INVISIBLE);
                holder.opText.setVisibility(View.VISIBLE);
                holder.opText.setText(context.getResources().getString(R.string.resume));
            } else if(record.task.getState() == DownloadConstants.DownloadState.FAILED){
                 holder.deleteIcon.setVisibility(View.INVISIBLE);
                 holder.opText.setVisibility(View.VISIBLE);
                 holder.opText.setText(context.getResources().getString(R.string.retry));
             }

            // With an empty id, the bar keeps the tag and progress from its previous row. Progress
            // is cast to int, so any fraction is dropped.
            if(StrUtil.isNotEmpty(record.task.getId())){

                holder.progressBar.setTag(record.task.getId());
                holder.progressBar.setProgress((int) record.task.getProgress());
            }
            
            // Bytes to megabytes, e.g. 5242880 bytes / 1024 / 1024 = 5.0, shown as "name(5.00MB)".
            float nums = (float)record.task.getTotalSize()/(float)1024/(float)1024;
            
            holder.titleText.setText(record.task.getName()+"("+String.format("%1$.2f", nums)+"MB)");
            // A final local copy so the anonymous listener can capture the label.
            final TextView opText = holder.opText;
            // The state is read at tap time, not at bind time. The label is switched to the next
            // action at once, but the record's state is not changed here.
            holder.opText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (record.task.getState() == DownloadConstants.DownloadState.DOWNLOADING) {
                        listener.onPause(record.task.getId());
                        opText.setText(context.getResources().getString(R.string.resume));
                    } else if(record.task.getState() == DownloadConstants.DownloadState.WAITING){
                    	opText.setText(context.getResources().getString(R.string.wait));
                    } else if (record.task.getState() == DownloadConstants.DownloadState.PAUSED){
                        listener.onResume(record.task.getId());
                        opText.setText(context.getResources().getString(R.string.pause));
                    } else if(record.task.getState() == DownloadConstants.DownloadState.FAILED){
                        listener.onRetry(record.task.getId());
                        opText.setText(context.getResources().getString(R.string.pause));
                    }
                }
            });
          
        } else {
            // Header rows only toggle the header text and the info layout.
            holder.cateTitleText.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.INVISIBLE);
            holder.cateTitleText.setText(record.title);
        }
        return view;
    }

    /**
     * Views of one row, found once per inflated view.
     */
    class DownloadHolder {
        TextView titleText, opText;
        ImageView deleteIcon;

        TextView cateTitleText;
        View infoLayout;

        NumberProgressBar progressBar;
    }
}
