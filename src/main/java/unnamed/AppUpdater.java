/*
 * Checks for an app update and drives the upgrade dialogs, the download notification and the
 * install step. checkUpdate sends an upgrade request, and handleUpgrade compares the installed
 * version with the server's forced and optional versions. It then shows a dialog, or hands off to
 * the Baidu update SDK through CheckCallback when autoCheck is set. startDownload builds a Handler
 * whose messages update notification id 1 from showNotification, fed by a DownloadThread or by
 * DownloadCallback. The download state and notificationManager are static, so the static
 * cancelDownload can reach them.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppLog;
import com.android.core.util.AppToast;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.model.UpGrade;

import java.io.File;
import java.util.HashMap;
import com.android.volley.VolleyError;

/**
 * <p/>
 * app自动升级逻辑类
 */
public class AppUpdater {
    // 检测到有最新版本直接提示升级
    private final int optionalType = 1, forceType = 2;
    /**
     * Host screen for every dialog, toast, notification and preference read. It is set by
     * checkUpdate, so checkUpdate must run before the other instance methods.
     */
    BaseActivity activity;
    private boolean manualCheck; // 是否是手动检测版本更新
    /**
     * Copied from ColorPalette.usesBaiduUpdater() on each check. When true, failed replies,
     * up-to-date results and optional upgrades go to checkBaiduUpdate instead of being shown here,
     * and a finished download is installed through the SDK.
     */
    private boolean autoCheck = false;
    /**
     * 从后台拿下来的版本信息判断是否需要更新
     *
     * @param activity
     * @param isManual
     */
    public void checkUpdate(BaseActivity activity, boolean isManual) {
        this.activity = activity;
        this.manualCheck = isManual;
        this.autoCheck = ColorPalette.usesBaiduUpdater();
        // 初始化下载进度
        downloadCancelled = false;
        downloadProgress = 0;
        apkFile = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", "android");
        params.put("method", "com.gewara.mobile.app.upGrade");
        // Errors matter only in autoCheck mode, and a result is acted on only when it is a
        // non-null UpGrade.
        FeedRequest request = new FeedRequest(9, params,
                new ResponseCallbacks.ResponseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //升级失败，再试一下百度sdk升级
                        if (autoCheck) {
                            checkBaiduUpdate();
                        }
                    }

                    @Override
                    public void onResponse(Object result) {
                        handleFeed((Feed) result);
                    }

                    public void handleFeed(Feed feed) {
                        if (feed == null) {
                            return;
                        }
                        if (feed instanceof UpGrade) {
                            handleUpgrade((UpGrade) feed);
                        }
                    }
                });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    /**
     * The SDK's answer arrives in CheckCallback, which shows its own dialogs on activity.
     */
    public void checkBaiduUpdate() {
        BDAutoUpdateSDK.cpUpdateCheck(activity, new CheckCallback());
    }

    /**
     * An unsuccessful reply, an up-to-date result and an optional upgrade are passed to
     * checkBaiduUpdate when autoCheck is set. A forced upgrade is shown here whenever the activity
     * is not finished.
     */
    public void handleUpgrade(UpGrade upgrade) {
        if (!upgrade.success()) {
            if (autoCheck) {
                checkBaiduUpdate();
            }
            return;
        }
        String version = upgrade.versionCode;
        String foceVersion = upgrade.foceversion;
        String notice = upgrade.remark;
        String lowVersion = upgrade.specificversion;

        // Empty fields become "0", so an absent threshold sorts below any real version. For
        // example, compareCode("2.1", "0") is positive, which gives no prompt.
        if (StringUtil.isEmpty(version)) {
            version = "0";
        }
        if (StringUtil.isEmpty(foceVersion)) {
            foceVersion = "0";
        }
        if (StringUtil.isEmpty(lowVersion)) {
            lowVersion = "0";
        }
        // The installed version is read from the "version" preference. It is split on dots later,
        // so it must not be null.
        String currentVersion = ClickThrottle.getPreference(activity, "version");
        if (version.contains("http")) { // low API的暂不处理
            return;
        }
        // The result is forceType (2), optionalType (1) or 0 for no upgrade.
        int code = compareVersion(currentVersion, foceVersion, lowVersion, upgrade, upgrade.versionName);
        if (code == 0) {
            // The up-to-date toast appears only for a user-started check outside autoCheck mode,
            // so automatic checks stay silent.
            if (!autoCheck && manualCheck) {
                ClickThrottle.showToast(activity, "已经是最新版");
            } else if (autoCheck) {
                checkBaiduUpdate();
            }
            return;
        }
        // The forced dialog has only the upgrade button. Both that button and cancelling the
        // dialog finish the activity, so neither choice leaves the user on this screen.
        if (code == forceType && !activity.isFinished()) {
            // 提示最新升级
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(notice);
            builder.setNegativeButton("立即升级",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                android.content.DialogInterface dialog,
                                int which) {
                            startDownload(upgrade);
                            activity.finish();
                        }
                    });
            AlertDialog alertDialog = builder.show();
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    activity.finish();
                }
            });
            return;
        }
        // In autoCheck mode an optional upgrade is not offered from the server data; the SDK check
        // decides instead.
        if (code == optionalType && !activity.isFinished()) {
            if (autoCheck) {
                checkBaiduUpdate();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setMessage(notice);
                dialog.setPositiveButton("以后再说", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        Thread t = Thread.currentThread();
                        if (t.getName().equals("downloadApp")) {
                            t.stop();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("立即升级", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        startDownload(upgrade);
                    }
                });
                dialog.show();
            }
            return;
        }
    }

    /**
     * 启动下载
     */
    void startDownload(UpGrade upgrade) {
        // Created first, on the calling thread's Looper, because download progress and completion
        // are posted to it. Message what 1 carries a 0 to 100 percent value in arg1, and what 2
        // marks completion.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // 更新进度条
                        notification.contentView.setProgressBar(R.id.downApp_process, 100, msg.arg1, false);
                        notification.contentView.setTextViewText(R.id.process_detail, msg.arg1 + "%");
                        notificationManager.notify(1, notification);
                        break;
                    case 2: // 接收完成
                        // On the SDK path, apkPath has been set by onDownloadComplete, and the
                        // file goes to the SDK installer rather than the system one.
                        if (autoCheck && StringUtil.isNotEmpty(apkPath)) {
                            notification.contentView.setTextViewText(R.id.notice_titile, activity.getString(R.string.app_name) + "更新完成");
                            notification.contentView.setTextViewText(R.id.process_detail, msg.arg1 + "%");
                            // Plain assignment drops the FLAG_NO_CLEAR set in showNotification, so
                            // the finished notification can be dismissed and clears itself when
                            // tapped.
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(1, notification);
                            BDAutoUpdateSDK.cpUpdateInstall(AlteRiaApp.getContext(), apkPath);
                            break;
                        }
                        // Otherwise apkFile is opened with the package-archive MIME type, both as
                        // the notification's tap action and straight away.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        notification.contentIntent = PendingIntent.getActivity(activity, 3, intent, 0);
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(1, notification);
                        activity.startActivity(intent);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // The notification must exist before any download starts, because the handler writes into
        // notification.contentView.
        showNotification();
        // DownloadCallback.onStart passes null because the SDK downloads the file itself, so only
        // the handler and the notification are needed.
        if (upgrade != null) {
            DownloadThread dt = new DownloadThread(this,
                    "downloadApp", upgrade);
            dt.start();
        }
    }

    /**
     * 显示通知
     */
    private void showNotification() {
        new NotificationCompat.Builder(
                activity);
        // A custom RemoteViews layout holds a 0 to 100 progress bar and percent text, updated in
        // place under id 1. Tapping it sends a one-shot broadcast, and FLAG_NO_CLEAR keeps the
        // user from clearing it mid-download.
        notification = new Notification(R.drawable.headlogo_mini, activity.getString(R.string.app_name) + "更新", System.currentTimeMillis());
        notification.icon = R.drawable.headlogo_mini; // 通知栏显示图标
        notification.contentView = new RemoteViews(activity.getApplication()
                .getPackageName(), R.layout.process_bar);
        notification.contentView.setProgressBar(R.id.downApp_process, 100, 0, false);
        notification.contentView.setTextViewText(R.id.process_detail, downloadProgress + "%");
        if (autoCheck) {
            notification.contentView.setTextViewText(R.id.notice_titile, activity.getString(R.string.app_name) + "更新");
        } else {
            notification.contentView.setTextViewText(R.id.notice_titile, activity.getString(R.string.app_name) + "更新，点击取消");
        }
        notification.contentView.setImageViewResource(R.id.notice_icon, R.drawable.headlogo_mini);
        notification.contentIntent = PendingIntent.getBroadcast(activity, 3, new Intent(
                "com.android.packageinstaller.CLEAR_CACHE"),
                PendingIntent.FLAG_ONE_SHOT);
        notificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(1, notification);
    }

    /**
     * 停止更新
     */
    public static void cancelDownload() {
        // Does nothing in Baidu updater mode.
        if (ColorPalette.usesBaiduUpdater()) {
            return;
        }
        AppLog.Log("update", "取消下载更新");
        downloadCancelled = true;
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
        // Only a partial file is deleted; at 100 percent the downloaded package is kept.
        if (downloadProgress != 100) {
            if (apkFile != null && apkFile.exists()) {
                apkFile.delete();
            }
        }
        notificationManager = null;
        downloadProgress = 0;
    }

    /**
     * The force threshold is checked before the optional one, and an equal version counts as
     * older. For example, with current "3.1", force "3.0" and low "3.1", the force compare is
     * positive and the low compare is 0, so the result is 1.
     */
    public static int compareVersion(String currentVersion, String foceVersion, String lowVersion, UpGrade upGrade, String verName) {
        int code = 0;
        if (StringUtil.isEmpty(foceVersion)
                && StringUtil.isEmpty(lowVersion)) {
            return code;
        }
        if (StringUtil.isNotEmpty(foceVersion)
                && compareCode(currentVersion, foceVersion) <= 0) {
            return 2;
        }
        if (StringUtil.isNotEmpty(lowVersion)
                && compareCode(currentVersion, lowVersion) <= 0) {
            return 1;
        }
        return code;
    }

    private static int compareCode(String a, String b) {
        // Compares dot-separated versions segment by segment, padding the shorter one with "0". So
        // "1.2" equals "1.2.0", and "1.10" against "1.9" is positive at the second segment. Only
        // the sign of the result matters.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = compareSegment(i < x.length ? x[i] : "0", i < y.length ? y[i] : "0");
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * All-digit segments are compared by value. Leading zeros are stripped, with the lookahead
     * keeping one digit so "000" becomes "0". The longer string is then larger, so "10" against
     * "9" gives 1, and equal lengths fall to compareTo. Any segment with a non-digit is compared
     * as plain text.
     */
    private static int compareSegment(String a, String b) {
        if (a.matches("\\d+") && b.matches("\\d+")) {
            a = a.replaceFirst("^0+(?=\\d)", "");
            b = b.replaceFirst("^0+(?=\\d)", "");
            if (a.length() != b.length()) {
                return a.length() - b.length();
            }
        }
        return a.compareTo(b);
    }

    Handler handler;
    private static NotificationManager notificationManager;
    private Notification notification;
    private String apkPath;

    /**
     * A package already downloaded and ready to install wins over a downloadable update. When
     * there is neither, only a manual check gets a toast.
     */
    class CheckCallback implements CPCheckUpdateCallback {

        private CheckCallback() {
        }

        @Override
        public void onCheckUpdateCallback(final AppUpdateInfo infos, final AppUpdateInfoForInstall installInfo) {
            if (installInfo != null && !TextUtils.isEmpty(installInfo.getInstallPath())) {
                new AlertDialog.Builder(activity).setMessage(installInfo.getAppChangeLog())
                        .setPositiveButton("以后再说", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("立即安装", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BDAutoUpdateSDK.cpUpdateInstall(AlteRiaApp.getContext(),
                                        installInfo.getInstallPath());
                            }
                        })
                        .show();
            } else if (infos != null) {
                // The SDK changelog uses <br> breaks, which become newlines; an empty log gets a
                // generic message.
                String notice = infos.getAppChangeLog();
                if (StringUtil.isNotEmpty(notice)) {
                    notice = notice.replaceAll("<br>", "\n");
                } else {
                    notice = "您有新的版本可以下载更新";
                }
                new AlertDialog.Builder(activity).setMessage(notice)
                        .setPositiveButton("以后再说", new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("立即升级", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // DownloadCallback then reuses startDownload's handler and
                                // notification for progress and install.
                                BDAutoUpdateSDK.cpUpdateDownload(activity, infos, new DownloadCallback());
                            }
                        })
                        .show();
            } else if (manualCheck) {
                AppToast.ShowToast("已经是最新版");
            }
        }
    }

    /**
     * Static state for the single download in progress; checkUpdate resets it and cancelDownload
     * reads and clears it.
     */
    static File apkFile;
    static boolean downloadCancelled;
    static int downloadProgress;

    /**
     * onStart must arrive before onPercent, because handler is assigned in startDownload.
     */
    class DownloadCallback implements CPUpdateDownloadCallback {

        private DownloadCallback() {
        }

        @Override
        public void onStart() {
            startDownload(null);
        }

        @Override
        public void onPercent(final int percent, final long rcvLen, final long fileSize) {
            downloadProgress = percent;
            Message msg = handler.obtainMessage();
            msg.arg1 = downloadProgress;
            msg.what = 1;
            msg.sendToTarget();
        }

        @Override
        public void onDownloadComplete(final String pathName) {
            // apkPath is set before either message is sent so the what 2 branch sees it. The 100
            // percent update is queued first, so the bar is full before install begins.
            apkPath = pathName;
            downloadProgress = 100;
            Message msg = handler.obtainMessage();
            msg.arg1 = downloadProgress;
            msg.what = 1;
            msg.sendToTarget();

            Message completeMsg = handler.obtainMessage();
            completeMsg.arg1 = downloadProgress;
            completeMsg.what = 2;
            completeMsg.sendToTarget();
        }

        @Override
        public void onFail(final Throwable error, final String content) {
            AppToast.ShowToast("下载更新失败");
            // Removes the progress notification; handler and download state are left as they are.
            if (notificationManager != null) {
                notificationManager.cancel(1);
            }
        }

        @Override
        public void onStop() {
        }
    }
}
