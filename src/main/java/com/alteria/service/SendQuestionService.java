/*
 * Bound service that sends comments for its caller and allows one send in flight per relateid.
 * publishComment marks the comment as sending, registers a PublishTask, stamps a local time and
 * posts an EventBus event. The task then calls CommentApi; on success or failure it toasts,
 * removes itself from pendingPublishes and posts a result event. Callers reach the service through
 * LocalBinder, and onCreate must run before publishComment because it creates the map.
 */
package com.alteria.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.model.Comment;
import com.alteria.statsasync.model.EventDeliverModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommentApi;
import unnamed.CommentRecord;
import de.greenrobot.event.EventBus;
import unnamed.StringUtil;

public class SendQuestionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public List<String> ids = new ArrayList<>();

    private LocalBinder binder;
    private HashMap<String, String> cache = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        pendingPublishes = new HashMap<>();
    }

    /**
     * Sets addtime and addTimeStr to the current time only when addTimeStr is empty, so a comment
     * that already carries a time keeps it.
     */
    public void prepareComment(Comment comment) {//发评论时自动设置一些参数
        if (comment==null) {
            return;
        }
        // 页面上添加本地时间比较的显示数据
        if (StringUtil.isEmpty(comment.addTimeStr)) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date();
            comment.addtime = curDate.getTime();
            comment.addTimeStr = formatter.format(curDate);
        }
    }

    static class PublishTask {
        private boolean cancelled;
        private Comment comment;
        private SendQuestionService owner;

        public PublishTask(Comment comment, SendQuestionService owner) {
            this.comment = comment;
            this.owner = owner;
        }
        private void showFailure(String message) {
            // A cancelled task returns here without toasting, releasing its relateid or posting an
            // event.
            if (cancelled)//取消操作
                return;
            //失败
            AppToast.ShowToast(message);
            String relatedid = comment.relateid;
            // Removes by the original comment's relateid, the same key publishComment stored, so
            // the next send for that relateid is accepted.
            owner.pendingPublishes.remove(relatedid);

            comment.publishState = 2;
            EventBus.getDefault().post( new EventDeliverModel(11, new CommentRecord(65282, comment)));
        }

        /**
         * Posts the comment returned by the server rather than the local one, and leaves
         * publishState unchanged.
         */
        public void showSuccess(Comment sentComment) {
            if (cancelled)//取消操作
                return;
            // 成功
            AppToast.ShowToast("发送成功");
            String relatedid = comment.relateid;
            owner.pendingPublishes.remove(relatedid);

            // 通知UI刷新。
            EventBus.getDefault().post( new EventDeliverModel(11, new CommentRecord(65281, sentComment)));
        }

        protected  void start() {
            AppToast.ShowToast("发送中...");
            send();
        }

        private void send() {
            if (cancelled)
                return;

            // An empty relateid fails at once. publishComment has already stored the task under
            // that key, and showFailure removes it again.
            if (StringUtil.isEmpty(comment.relateid)) {
                showFailure("哇啦发送失败");
                return;
            }
            CommentApi.addComment(AlteRiaApp.getAppContext(), comment.relateid, comment.body, new CommentApi.AddCommentCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Comment comment) {
                    showSuccess(comment);
                }

                @Override
                public void onFailed(String error) {
                    showFailure(error);
                }
            });
        }
    }
    private Map<String, PublishTask> pendingPublishes;// 正在发送的评论，按relateid记录


    /**
     * 发表评论
     */
    public boolean publishComment(Comment comment){
        // A second publish for a relateid that is still pending is refused with false and changes
        // nothing.
        if (pendingPublishes.get(comment.relateid) != null) {// 只支持一条
            AppToast.ShowToast("亲，哇啦正在发送哟，请稍等！");
            return false;
        }
        // 标记为发送中
        comment.publishState = 1;

        // 发送评论
        PublishTask task = new PublishTask(comment, this);
        pendingPublishes.put(comment.relateid, task);
        // 评论列表需要刷新
        prepareComment(comment);
        // Posted before the send starts, with code 65280; the results follow with 65281 on success
        // and 65282 on failure.
        EventBus.getDefault().post( new EventDeliverModel(11, new CommentRecord(65280, comment)));
        task.start();
        return true;
    }


    public class LocalBinder extends Binder {
        public SendQuestionService getService() {
            return SendQuestionService.this;
        }
    }
}
