/*
 * Shows voice downloads as one list with an in-progress section and a finished section, each
 * headed by a title row, and lets the user resume, pause, retry or delete them one at a time or
 * all together. onCreate sets up the views and listeners first, then starts a background load.
 * When the load finishes, the list is built on the UI thread from the shared download manager's
 * tasks, grouped by state, followed by its done tasks. From then on, manager callbacks and row
 * actions change the same records list in place and refresh the adapter. A title row is removed
 * once its section has no rows left. Listeners registered in initViews are removed in onDestroy.
 */
package com.alteria.activities.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.database.DownloadService;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.DownloadRecord;
import com.alteria.model.DownloadTaskData;
import com.alteria.views.NumberProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.DownloadManager;
import unnamed.DownloadRecordAdapter;
import unnamed.DownloadStatus;
import unnamed.TaskListener;
import unnamed.TaskStateListener;

/**
 * 语音活动页
 */
public class UserVocieActivity extends BaseActivity implements View.OnClickListener {
    private PinkActionBar actionBar;
    private ListView recordList;
    /**
     * Stays null until records first become non-empty, in onPostExecute or onTaskCompleted.
     */
    private DownloadRecordAdapter adapter;
    /**
     * The single list the adapter reads. Its order is: the TYPE_TITLE_DOWNLOADING row, then
     * TYPE_TASK rows holding a live DownloadStatus, then the TYPE_TITLE_DOWNLOADED row, then
     * TYPE_DATA rows holding a finished DownloadTaskData. Any change to it has to be followed by
     * adapter.notifyDataSetChanged().
     */
    private List<DownloadRecord> records = new ArrayList<DownloadRecord>();

    private TaskStateListener taskListener;
    private TaskListener progressListener;
    private DownloadRecordAdapter.DownloadActionListener adapterListener;

    private TextView allStartView;
    private TextView allPauseView;
    private TextView allDeleteView;
    private TextView noVoiceView;

    /**
     * Shared singleton, so listeners added to it stay attached until onDestroy removes them.
     */
    private DownloadManager downloadManager = DownloadManager.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // Runs after initViews so that adapterListener already exists when onPostExecute creates
        // the adapter.
        new DownloadLoadTask().execute();
    }

    private void initViews() {
        actionBar = (PinkActionBar) findViewById(R.id.actionbar);
        recordList = (ListView) findViewById(R.id.lv_record);
        allStartView = (TextView) findViewById(R.id.tv_allstart);
        allPauseView = (TextView) findViewById(R.id.tv_allpause);
        allDeleteView = (TextView) findViewById(R.id.tv_alldelete);
        noVoiceView = (TextView) findViewById(R.id.tv_novoice);

        actionBar.setTitle(R.string.user_personal_center_voice);
        actionBar.setRightKeyVisible(View.GONE);
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                finish();
            }
        });

        allStartView.setOnClickListener(this);
        allPauseView.setOnClickListener(this);
        allDeleteView.setOnClickListener(this);

        // State changes other than completion only swap in the new status object for a row that is
        // already listed. Completion moves the row from the in-progress section to the finished
        // section.
        taskListener = new TaskStateListener() {
            @Override
            public void onTaskError(DownloadStatus task, Throwable e) {
                updateTask(task);
            }

            @Override
            public void onTaskDone(DownloadStatus task) {
                onTaskCompleted(task.getId());
            }

            @Override
            public void onTaskDeleted(String taskId) {
                // do nothing
            }

            @Override
            public void onTaskAdded(DownloadStatus task) {
                updateTask(task);

            }
        };
        // Progress ticks skip a full list refresh. Only a NumberProgressBar in the list whose tag
        // equals the task id is updated. If no such view is found, the tick is dropped.
        progressListener = new TaskListener() {

            @Override
            public void onTaskUpdate(DownloadStatus task) {
                View view = recordList.findViewWithTag(task.getId());
                if (view != null && view instanceof NumberProgressBar) {
                    ((NumberProgressBar) view).setProgress((int) task.getProgress());
                }
            }

            @Override
            public void onTaskBegin(DownloadStatus task) {
                updateTask(task);
            }

            @Override
            public void onTaskPause(DownloadStatus task) {
                updateTask(task);
            }
        };
        // Both listeners are registered here and removed in onDestroy.
        downloadManager.addStateListener(taskListener);
        downloadManager.addTaskListener(progressListener);
        

        // Row actions go straight to the manager. Delete goes through removeTask instead, so the
        // local rows and section titles are pruned as well.
        adapterListener = new DownloadRecordAdapter.DownloadActionListener() {
            @Override
            public void onResume(String taskId) {
                downloadManager.resumeTask(taskId);
            }

            @Override
            public void onPause(String taskId) {
                downloadManager.pauseTask(taskId);
            }

            @Override
            public void onDelete(String taskId) {
                removeTask(taskId);
            }

            @Override
            public void onRetry(String taskId) {
                downloadManager.retryTask(taskId);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching both listeners stops the singleton from calling back into this destroyed
        // activity.
        if (taskListener != null) {
            downloadManager.removeStateListener(taskListener);
        }
        if (progressListener != null) {
            downloadManager.removeTaskListener(progressListener);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_voice;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_allstart:
            // Start-all resumes paused tasks first, then retries failed ones. Rows refresh later,
            // through onTaskBegin and the other callbacks.
            downloadManager.resumePausedTasks();
            downloadManager.retryFailedTasks();
            break;

        case R.id.tv_allpause:
            downloadManager.pauseAllTasks();
            break;

        case R.id.tv_alldelete:
            showDeleteAllDialog();
            break;
        }
    }

    /**
     * Title rows are not counted. With no rows at all, all three buttons are disabled. If any
     * TYPE_TASK row exists, all three are enabled. With only TYPE_DATA rows, only delete-all is
     * enabled. For example, one finished row and no active tasks disables start and pause but
     * keeps delete on.
     */
    private void updateButtonsEnabled() {
        if (records.size() <= 0) {
            allStartView.setEnabled(false);
            allPauseView.setEnabled(false);
            allDeleteView.setEnabled(false);
            return;
        }
        int count = 0;
        for (DownloadRecord record : records) {
            if (record.type == DownloadRecord.TYPE_TASK) {
                count++;
            }
        }
        if (count > 0) {
            allStartView.setEnabled(true);
            allPauseView.setEnabled(true);
            allDeleteView.setEnabled(true);
        } else {
            allStartView.setEnabled(false);
            allPauseView.setEnabled(false);
            count = 0;
            for (DownloadRecord record : records) {
                if (record.type == DownloadRecord.TYPE_DATA) {
                    count++;
                }
            }
            if (count > 0) {
                allDeleteView.setEnabled(true);
            } else {
                allDeleteView.setEnabled(false);
            }
        }
    }

    /**
     * Finished rows are matched by data.url and active rows by task id, so for a finished download
     * the id passed in is its url. Every matching row is removed, not just the first. After that,
     * any section title left with no rows is dropped, and the buttons and empty view are updated.
     */
    private void removeTask(String taskId) {
        Iterator<DownloadRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            DownloadRecord record = iterator.next();
            if (record.type == DownloadRecord.TYPE_DATA) {
                if (record.data.url.equals(taskId)) {
                    iterator.remove();
                    // Only downloads whose url contains ".zip" have their files removed here,
                    // using the paths in the "filename" param.
                    if (record.data.url.contains(".zip")) {
                        deleteFiles(record.data.params.getParam("filename"));
                    }
                    downloadManager.deleteDoneTask(taskId);
                }
            } else if (record.type == DownloadRecord.TYPE_TASK) {
                if (record.task.getId().equals(taskId)) {
                    iterator.remove();
                    downloadManager.removeTask(taskId);
                }
            }
        }

        int count = 0;
        for (DownloadRecord record : records) {
            if (record.type == DownloadRecord.TYPE_TASK) {
                count++;
            }
        }
        // Drops a title whose section became empty. For example, deleting the last of two finished
        // rows leaves zero TYPE_DATA rows, so the TYPE_TITLE_DOWNLOADED row goes too.
        iterator = records.iterator();
        if (count <= 0) {
            while (iterator.hasNext()) {
                DownloadRecord record = iterator.next();
                if (record.type == DownloadRecord.TYPE_TITLE_DOWNLOADING) {
                    iterator.remove();
                }
            }
        }

        count = 0;
        for (DownloadRecord record : records) {
            if (record.type == DownloadRecord.TYPE_DATA) {
                count++;
            }
        }
        iterator = records.iterator();
        if (count <= 0) {
            while (iterator.hasNext()) {
                DownloadRecord record = iterator.next();
                if (record.type == DownloadRecord.TYPE_TITLE_DOWNLOADED) {
                    iterator.remove();
                }
            }
        }
        adapter.notifyDataSetChanged();

        updateButtonsEnabled();
        // Only the empty case changes visibility, because a list that still has rows is already
        // visible.
        if (records.size() <= 0) {
            noVoiceView.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.GONE);
        }
    }

    /**
     * Splits on ';', so "a.mp3;b.mp3" deletes two files. Paths that don't exist are skipped. A
     * null argument throws on split.
     */
    private void deleteFiles(String files) {
        String[] fs = files.split(";");
        for (String filePath : fs) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void showDeleteAllDialog() {
        // The dialog is shown only while isFinished() returns false. It cannot be dismissed by
        // tapping outside or pressing back.
        if (!isFinished()) {
            new AlertDialog.Builder(this).setCancelable(false).setMessage("您是否要删除所有语音？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The manager drops its finished records and active tasks first. Then
                            // the local rows are cleared, the files in the working directory are
                            // deleted, and finally the UI switches to the empty view.
                            downloadManager.deleteAllDoneTasks();
                            downloadManager.removeAllTasks();
                            records.clear();
                            clearDownloadDir();
                            adapter.notifyDataSetChanged();

                            noVoiceView.setVisibility(View.VISIBLE);
                            recordList.setVisibility(View.GONE);

                            updateButtonsEnabled();
                        }
                    }).setNegativeButton("否", null).show();
        }
    }

    /**
     * Deletes only plain files directly inside the working directory. Subdirectories and their
     * contents are kept.
     */
    private void clearDownloadDir() {
        File file = new File(downloadManager.getWorkingDir());
        if (file.isDirectory()) {
            File[] fs = file.listFiles();
            for (File f : fs) {
                if (f.exists() && f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Replaces the stored status on each TYPE_TASK row with the same id, then refreshes the whole
     * list. An id that isn't listed adds no row, so onTaskAdded only affects tasks that are
     * already shown.
     */
    private void updateTask(DownloadStatus task) {
        for (DownloadRecord record : records) {
            if (record.type == DownloadRecord.TYPE_TASK) {
                if (record.task != null && record.task.getId().equals(task.getId())) {
                    record.task = task;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves a completed task from the in-progress section to the end of the finished section,
     * creating the finished title if needed. The adapter is created here if this is the first row
     * to appear.
     */
    private void onTaskCompleted(String taskId) {
        Iterator<DownloadRecord> iterator = records.iterator();

        while (iterator.hasNext()) {
            DownloadRecord record = iterator.next();
            if (record.type == DownloadRecord.TYPE_TASK) {
                if (record.task != null && record.task.getId().equals(taskId)) {
                    iterator.remove();
                }
            }
        }

        // step2 重新得到一个正在下载的task数目
        int count = 0;
        for (DownloadRecord record : records) {
            if (record.type == DownloadRecord.TYPE_TASK) {
                count++;
            }
        }
        // step3 如果一个都没有了，就要移除“正在下载”标签
        if (count <= 0) {
            records.iterator();
            for (int i = 0; i < records.size(); i++) {
                DownloadRecord record = records.get(i);
                if (record.type == DownloadRecord.TYPE_TITLE_DOWNLOADING) {
                    records.remove(record);
                    break;
                }
            }
        }

        // step4 查看当前是否有“下载完成”标签，没有则创建一个
        boolean createDoneTag = true;
        for (DownloadRecord record : records) {
            if (record.type == DownloadRecord.TYPE_TITLE_DOWNLOADED) {
                createDoneTag = false;
            }
        }
        if (createDoneTag) {
            DownloadRecord record = new DownloadRecord();
            record.type = DownloadRecord.TYPE_TITLE_DOWNLOADED;
            record.title = "下载完成";
            // Appending keeps the finished title after every in-progress row, because that section
            // always comes first.
            records.add(record);
        }

        // step5 创建下载完成对象
        DownloadRecord record = new DownloadRecord();
        // The new finished row goes last, below any earlier finished rows, with data taken from
        // findDoneTask for this id.
        record.type = DownloadRecord.TYPE_DATA;
        record.data = downloadManager.findDoneTask(taskId);
        records.add(record);

        if (adapter == null) {
            adapter = new DownloadRecordAdapter(UserVocieActivity.this, records, adapterListener);
            recordList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        noVoiceView.setVisibility(View.GONE);
        recordList.setVisibility(View.VISIBLE);
    }

    /**
     * The stored list read off the UI thread only decides whether anything is built: when it is
     * null, onPostExecute adds no rows and leaves the buttons as they were. The rows themselves
     * come from the manager.
     */
    class DownloadLoadTask extends AsyncTask<Void, Void, List<DownloadTaskData>> {
        /**
         * Reused for each section title as it is created.
         */
        private DownloadRecord tempRecord;

        @Override
        protected List<DownloadTaskData> doInBackground(Void... params) {

            DownloadService dbservice = new DownloadService(UserVocieActivity.this.getApplicationContext());
            return dbservice.findAll();
        }

        @Override
        protected void onPostExecute(List<DownloadTaskData> dataList) {
            super.onPostExecute(dataList);
            if (dataList != null) {
                List<DownloadStatus> list = null;
                List<DownloadRecord> temp = new ArrayList<DownloadRecord>();

                // The four state queries run in a fixed order, and that order sets the row order
                // within the section. For example, one paused task and one failed task show the
                // paused row first.
                list = downloadManager.getTasksByState(DownloadStatus.DownloadState.DOWNLOADING);
                if (list.size() > 0) {
                    for (DownloadStatus task : list) {
                        DownloadRecord record = new DownloadRecord();
                        record.type = DownloadRecord.TYPE_TASK;
                        record.task = task;
                        temp.add(record);
                    }
                }
                list = downloadManager.getTasksByState(DownloadStatus.DownloadState.PAUSED);
                if (list.size() > 0) {
                    for (DownloadStatus task : list) {
                        DownloadRecord record = new DownloadRecord();
                        record.type = DownloadRecord.TYPE_TASK;
                        record.task = task;
                        temp.add(record);
                    }
                }
                list = downloadManager.getTasksByState(DownloadStatus.DownloadState.WAITING);
                if (list.size() > 0) {
                    for (DownloadStatus task : list) {
                        DownloadRecord record = new DownloadRecord();
                        record.type = DownloadRecord.TYPE_TASK;
                        record.task = task;
                        temp.add(record);
                    }
                }
                list = downloadManager.getTasksByState(DownloadStatus.DownloadState.FAILED);
                if (list.size() > 0) {
                    for (DownloadStatus task : list) {
                        DownloadRecord record = new DownloadRecord();
                        record.type = DownloadRecord.TYPE_TASK;
                        record.task = task;
                        temp.add(record);
                    }
                }

                // The title goes in ahead of its rows, and only when the section has at least one
                // row.
                if (temp.size() > 0) {
                    tempRecord = new DownloadRecord();
                    tempRecord.type = DownloadRecord.TYPE_TITLE_DOWNLOADING;
                    tempRecord.title = "正在下载";
                    records.add(tempRecord);
                    records.addAll(temp);
                }

                List<DownloadTaskData> doneList = downloadManager.getDoneTasks();
                // Reusing temp is possible because addAll has already copied the references into
                // records.
                temp.clear();
                for (DownloadTaskData data : doneList) {
                    DownloadRecord record = new DownloadRecord();
                    record.type = DownloadRecord.TYPE_DATA;
                    record.data = data;
                    temp.add(record);
                }
                if (temp.size() > 0) {
                    tempRecord = new DownloadRecord();
                    tempRecord.type = DownloadRecord.TYPE_TITLE_DOWNLOADED;
                    tempRecord.title = "下载完成";
                    records.add(tempRecord);
                    records.addAll(temp);
                }

                if (records.size() <= 0) {
                    noVoiceView.setVisibility(View.VISIBLE);
                    recordList.setVisibility(View.GONE);
                } else {
                    noVoiceView.setVisibility(View.GONE);
                    recordList.setVisibility(View.VISIBLE);
                    // The adapter is created only when there is something to show, so it stays
                    // null on an empty first load.
                    adapter = new DownloadRecordAdapter(UserVocieActivity.this, records, adapterListener);
                    recordList.setAdapter(adapter);
                }

                updateButtonsEnabled();
            }
        }
    }
}
