/*
 * Static helpers that build and show the app's toasts, one shared loading dialog, and many kinds
 * of CommonDialog, EditableDialog, ProgressDialog and SelectSeatDialog. Nearly every public method
 * is a short overload that fills in defaults and forwards to one of a few full-argument methods.
 * The defaults are the dialog_title string, the ok and cancel strings, and true for both cancel
 * flags. The full-argument methods check the context and content, build a new dialog, set its
 * flags and call show(). Toasts read the static mContext that init stores, so init must run before
 * any showToast call. The waiting dialog lives in the static sWaitingDialog, so the dismiss, query
 * and listener methods always act on whichever one was shown last.
 */
package com.alteria.views.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.util.StrUtil;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.model.SeatPrice;
import com.alteria.views.SeatTypeView;
import com.alteria.views.flowlayout.FlowLayout;
import com.alteria.views.flowlayout.TagAdapter;
import com.alteria.views.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ProgressDialog;
import unnamed.StringUtil;

/**
 * 弹窗管理类
 */
public class PopupUtils {

    private static final String TAG = PopupUtils.class.getSimpleName();

    /**
     * Context behind every toast. Only init assigns it and all four showToast methods read it, so
     * it must be set before the first toast.
     */
    private static Context mContext;
    /**
     * Holds the most recently created toast. Each showToast call overwrites it without cancelling
     * the earlier toast.
     */
    private static Toast mToast;

    /**
     * The single waiting dialog this class tracks. showWaitingDialog replaces it,
     * dismissWaitingDialog clears it, and the query and listener methods only read it. It is null
     * when none has been shown or after a dismissal through this class.
     */
    private static WaitingDialog sWaitingDialog;


    /**
     * A null argument falls back to AlteRiaApp.getInstance(), so callers without a context can
     * still set up toasts. Otherwise the given context is kept as is.
     */
    public static void init(Context context) {
        if (context == null) {
            mContext = AlteRiaApp.getInstance();
        } else {
            mContext = context;
        }
    }


    /***** 简单Toast *****/
    public static void showToast(String message) {
        // Short-duration shortcut that takes the same path as the two-argument form.
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int messageId) {
        showToast(messageId, Toast.LENGTH_SHORT);
    }

    /**
     * Builds a fresh Toast from mContext on every call and shows it at once. duration goes
     * straight to Toast.makeText, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(String message, int duration) {
        mToast = Toast.makeText(mContext, message, duration);
        mToast.show();
    }

    public static void showToast(int messageId, int duration) {
        // The string is resolved through mContext before the toast is built, so messageId must be
        // a string resource that context can load.
        mToast = Toast.makeText(mContext, mContext.getString(messageId), duration);
        mToast.show();
    }


    /***** 加载Dialog *****/
    public static synchronized void showWaitingDialog(Context context, int strId) {
        // All waiting-dialog overloads are synchronized on PopupUtils.class and do nothing for a
        // null context. This one resolves strId, then passes through the three-argument String
        // form, which adds true for the last flag.
        if (context != null) {
            showWaitingDialog(context, context.getResources().getString(strId), true);
        }
    }

    public static synchronized void showWaitingDialog(Context context, String message) {
        if (context != null) {
            showWaitingDialog(context, message, true, true);
        }
    }

    /**
     * Resolves the id with getResources().getString and goes straight to the four-argument String
     * form with the last flag true.
     */
    public static synchronized void showWaitingDialog(Context context, int strId, boolean cancelable) {
        if (context != null) {
            showWaitingDialog(context, context.getResources().getString(strId), cancelable, true);
        }
    }

    public static synchronized void showWaitingDialog(Context context, String message, boolean cancelable) {
        if (context != null) {
            showWaitingDialog(context, message, cancelable, true);
        }
    }

    public static synchronized void showWaitingDialog(Context context, int strId, boolean cancelable, boolean setCanceledOnTouchOutside) {
        if (context != null) {
            showWaitingDialog(context, context.getString(strId), cancelable, setCanceledOnTouchOutside);
        }
    }

    /**
     * Full form that every other waiting-dialog overload reaches. The class lock keeps two callers
     * of these overloads from interleaving between the dismissal of the old dialog and the storing
     * of the new one. A new WaitingDialog is created on every call. Its two flags are applied,
     * then the message, then show().
     */
    public static synchronized void showWaitingDialog(Context context, String message, boolean cancelable, boolean setCanceledOnTouchOutside) {
        if (context != null) {
            // The old dialog is dismissed before the field is reassigned. Otherwise it would stay
            // on screen with no reference left to close it. An old dialog that is already hidden
            // is simply dropped and replaced.
            if (sWaitingDialog != null && sWaitingDialog.isShowing()) {
                sWaitingDialog.dismiss();
                sWaitingDialog = null;
            }
            sWaitingDialog = new WaitingDialog(context);
            sWaitingDialog.setCanceledOnTouchOutside(setCanceledOnTouchOutside);
            sWaitingDialog.setCancelable(cancelable);
            sWaitingDialog.setMessage(message);
            sWaitingDialog.show();
        }
    }

    /**
     * The field is cleared only when the dialog is showing. A dialog that was closed another way,
     * for example by the user cancelling it, stays referenced until the next showWaitingDialog
     * replaces it.
     */
    public static void dismissWaitingDialog() {
        if (sWaitingDialog != null && sWaitingDialog.isShowing()) {
            sWaitingDialog.dismiss();
            sWaitingDialog = null;
        }
    }

    /**
     * True only while the tracked dialog exists and is on screen. It is false after
     * dismissWaitingDialog and before any dialog is shown.
     */
    public static boolean isWaitingDialogShowing() {
        return sWaitingDialog != null && sWaitingDialog.isShowing();
    }

    /**
     * Attaches the listener to the current waiting dialog only. Each showWaitingDialog call
     * creates a new dialog without it, so call this after the show it belongs to. With no dialog
     * or a null listener, nothing happens.
     */
    public static void setWaitingDialogDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (sWaitingDialog != null && onDismissListener != null)
            sWaitingDialog.setOnDismissListener(onDismissListener);
    }


    /***** 无标题的消息提示Dialog 按钮默认为"确定" *****/
    public static void showNoTitleDialog(Context context, int contentId, BaseDialog.OnButtonClickListener listener) {
        // One-button headerless chain. The button label defaults to R.string.ok and both cancel
        // flags to true.
        showNoTitleDialog(context, contentId, R.string.ok, listener, true);
    }

    public static void showNoTitleDialog(Context context, int contentId, int positiveBtnId, BaseDialog.OnButtonClickListener listener) {
        showNoTitleDialog(context, contentId, positiveBtnId, listener, true);
    }

    public static void showNoTitleDialog(Context context, int contentId, int positiveBtnId,
                                         BaseDialog.OnButtonClickListener listener, boolean cancelable) {
        showNoTitleDialog(context, contentId, positiveBtnId, listener, cancelable, true);
    }

    public static void showNoTitleDialog(Context context, int contentId, int positiveBtnId,
                                         BaseDialog.OnButtonClickListener listener, boolean cancelable, boolean setCanceledOnTouchOutside) {
        // Turns contentId into text here, so the null checks and the dialog building happen once,
        // in the CharSequence form.
        showNoTitleDialog(context, context.getString(contentId), positiveBtnId, listener, cancelable, setCanceledOnTouchOutside);
    }

    public static void showNoTitleDialog(Context context, CharSequence content, BaseDialog.OnButtonClickListener listener) {
        showNoTitleDialog(context, content, R.string.ok, listener, true, true);
    }

    public static void showNoTitleDialog(Context context, CharSequence content,
                                         BaseDialog.OnButtonClickListener listener, boolean setCanceledOnTouchOutside) {
        // The single boolean given here becomes canceledOnTouchOutside in the full form, while
        // cancelable stays true.
        showNoTitleDialog(context, content, R.string.ok, listener, setCanceledOnTouchOutside, true);
    }

    public static void showNoTitleDialog(Context context, CharSequence content,
                                         BaseDialog.OnButtonClickListener listener, boolean setCanceledOnTouchOutside, boolean setCancelable) {
        showNoTitleDialog(context, content, R.string.ok, listener, setCanceledOnTouchOutside, setCancelable);
    }

    /**
     * Returns without showing anything when context or content is null. The header is hidden, so
     * only the content and the one positive button appear. The first boolean controls cancelling
     * by a touch outside the window, and the second controls whether the dialog can be cancelled
     * at all.
     */
    public static void showNoTitleDialog(Context context, CharSequence content, int positiveBtnId,
                                         BaseDialog.OnButtonClickListener listener, boolean canceledOnTouchOutside, boolean cancelable) {
        if (context == null || content == null) return;
        String btnName = context.getString(positiveBtnId);
        // The id is swapped for R.string.ok only when its text lookup gives null. A valid id is
        // kept exactly as passed.
        if (btnName == null) positiveBtnId = R.string.ok;
        CommonDialog dialog = new CommonDialog(context, positiveBtnId, listener);
        dialog.setHeaderVisible(false);
        dialog.setContentText(content);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
    }


    /***** 无标题的消息提示Dialog *****/
    public static void showNoTitleDialog(Context context, int contentId,
                                         BaseDialog.OnButtonClickListener positiveListener,
                                         BaseDialog.OnButtonClickListener negativeListener) {
        // Two-button headerless chain. Labels default to R.string.ok and R.string.cancel, and both
        // flags to true unless given.
        showNoTitleDialog(context, contentId, R.string.ok, R.string.cancel, positiveListener, negativeListener, true, true);
    }

    public static void showNoTitleDialog(Context context, int contentId,
                                         BaseDialog.OnButtonClickListener positiveListener,
                                         BaseDialog.OnButtonClickListener negativeListener, boolean cancelable) {
        showNoTitleDialog(context, contentId, R.string.ok, R.string.cancel, positiveListener, negativeListener, cancelable, true);

    }

    public static void showNoTitleDialog(Context context, int contentId, int positiveBtnId,
                                         int negativeBtnId, BaseDialog.OnButtonClickListener positiveListener,
                                         BaseDialog.OnButtonClickListener negativeListener, boolean canceledOnTouchOutside, boolean cancelable) {
        // Resolves contentId here, so the CharSequence form does the checks and the building.
        showNoTitleDialog(context, context.getString(contentId), positiveBtnId, negativeBtnId, positiveListener, negativeListener, canceledOnTouchOutside, cancelable);
    }

    public static void showNoTitleDialog(Context context, CharSequence content,
                                         BaseDialog.OnButtonClickListener positiveListener,
                                         BaseDialog.OnButtonClickListener negativeListener) {
        showNoTitleDialog(context, content, R.string.ok, R.string.cancel, positiveListener, negativeListener, true, true);
    }

    public static void showNoTitleDialog(Context context, CharSequence content,
                                         BaseDialog.OnButtonClickListener positiveListener,
                                         BaseDialog.OnButtonClickListener negativeListener, boolean canceledOnTouchOutside) {
        showNoTitleDialog(context, content, R.string.ok, R.string.cancel, positiveListener, negativeListener, canceledOnTouchOutside, true);
    }

    /**
     * Same steps as the one-button full form, plus a negative button. Each label falls back on its
     * own, to ok or to cancel. The listeners reach CommonDialog in positive, then negative order.
     */
    public static void showNoTitleDialog(Context context, CharSequence content, int positiveBtnId,
                                         int negativeBtnId, BaseDialog.OnButtonClickListener positiveListener,
                                         BaseDialog.OnButtonClickListener negativeListener, boolean canceledOnTouchOutside, boolean cancelable) {
        if (context == null || content == null) return;
        String positiveBtnName = context.getString(positiveBtnId);
        if (positiveBtnName == null) positiveBtnId = R.string.ok;
        String negativeBtnName = context.getString(negativeBtnId);
        if (negativeBtnName == null) negativeBtnId = R.string.cancel;
        CommonDialog dialog = new CommonDialog(context, positiveBtnId, positiveListener, negativeBtnId, negativeListener);
        dialog.setHeaderVisible(false);
        dialog.setContentText(content);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
    }


    /***** 消息提示Dialog 使用默认标题 *****/
    public static void showDialog(Context context, CharSequence content, BaseDialog.OnButtonClickListener listener) {
        // The default title is fetched through context before the full form's null check runs, so
        // this path needs a non-null context.
        showDialog(context, context.getString(R.string.dialog_title), content, listener);
    }

    public static void showDialog(Context context, CharSequence content, BaseDialog.OnButtonClickListener listener, boolean cancelable) {
        showDialog(context, context.getString(R.string.dialog_title), content, listener, cancelable);
    }

    public static void showDialog(Context context, int contentId, BaseDialog.OnButtonClickListener listener) {
        // Resource-id chain. The title stays an id, R.string.dialog_title, and goes to the
        // int-based full form.
        showDialog(context, R.string.dialog_title, contentId, listener);
    }

    public static void showDialog(Context context, int contentId, BaseDialog.OnButtonClickListener listener, boolean cancelable) {
        showDialog(context, R.string.dialog_title, contentId, listener, cancelable);
    }


    /***** 消息提示Dialog *****/
    public static void showDialog(Context context, CharSequence title, CharSequence content,
                                  BaseDialog.OnButtonClickListener listener) {
        showDialog(context, title, content, listener, true);
    }

    public static void showDialog(Context context, CharSequence title, CharSequence content,
                                  BaseDialog.OnButtonClickListener listener, boolean cancelable) {
        showDialog(context, title, content, listener, cancelable, true);
    }

    /**
     * Uses the CommonDialog constructor that takes only a listener, so no button id is passed and
     * the label is whatever that constructor sets. The first boolean goes to
     * setCanceledOnTouchOutside and the second to setCancelable.
     */
    public static void showDialog(Context context, CharSequence title, CharSequence content, BaseDialog.OnButtonClickListener listener,
                                  boolean cancelable, boolean setCancelable) {
        if (context == null || content == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context, listener);
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(setCancelable);
        dialog.show();
    }

    public static void showDialog(Context context, int titleId, int contentId,
                                  BaseDialog.OnButtonClickListener listener) {
        showDialog(context, titleId, contentId, listener, true);
    }

    public static void showDialog(Context context, int titleId, int contentId,
                                  BaseDialog.OnButtonClickListener listener, boolean cancelable) {
        showDialog(context, titleId, contentId, listener, cancelable, true);
    }

    /**
     * The content id is looked up only to test for null. The title and content ids then go to
     * CommonDialog's int setters without being resolved here.
     */
    public static void showDialog(Context context, int titleId, int contentId, BaseDialog.OnButtonClickListener listener,
                                  boolean cancelable, boolean setCancelable) {
        if (context == null || context.getString(contentId) == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context, listener);
        dialog.setTitle(titleId);
        dialog.setContentText(contentId);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(setCancelable);
        dialog.show();
    }


    /***** 消息提示Dialog 可调整按钮 *****/
    public static void showDialog(Context context, int titleId, int contentId, int positiveBtnId,
                                  BaseDialog.OnButtonClickListener listener) {
        showDialog(context, titleId, contentId, positiveBtnId, listener, true);
    }

    public static void showDialog(Context context, int titleId, int contentId, int positiveBtnId,
                                  BaseDialog.OnButtonClickListener listener, boolean cancelable) {
        showDialog(context, titleId, contentId, positiveBtnId, listener, cancelable, true);
    }

    public static void showDialog(Context context, int titleId, int contentId, int positiveBtnId,
                                  BaseDialog.OnButtonClickListener listener, boolean cancelable, boolean setCancelable) {
        // Same null test on the content id as the form above, then the usual fallback of the
        // button id to R.string.ok before the one-button constructor is used.
        if (context == null || context.getString(contentId) == null) {
            return;
        }
        String positiveBtnName = context.getString(positiveBtnId);
        if (positiveBtnName == null) positiveBtnId = R.string.ok;
        CommonDialog dialog = new CommonDialog(context, positiveBtnId, listener);
        dialog.setTitle(titleId);
        dialog.setContentText(contentId);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(setCancelable);
        dialog.show();
    }


    /**
     * The widest one-button form, and no overload in this class forwards to it. isDismiss goes to
     * setDismissOnButtonClick and isHighLight to setNeutralButtonHighLight. The remaining steps
     * match the shorter forms.
     */
    public static void showDialog(Context context, CharSequence title, CharSequence content, int positiveBtnId,
                                  BaseDialog.OnButtonClickListener listener, boolean canceledOnTouchOutside, boolean cancelable,
                                  boolean isDismiss, boolean isHighLight) {
        if (context == null || content == null) {
            return;
        }
        String positiveBtnName = context.getString(positiveBtnId);
        if (positiveBtnName == null) positiveBtnId = R.string.ok;
        CommonDialog dialog = new CommonDialog(context, positiveBtnId, listener);
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.setDismissOnButtonClick(isDismiss);
        dialog.setNeutralButtonHighLight(isHighLight);
        dialog.show();
    }


    /***** 消息提示Dialog 有2个按钮（默认标题） *****/
    public static void showDialog(Context context, int contentId, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener) {
        // Two-listener chain with the default title. Id-based forms pass R.string.dialog_title as
        // an id and both flags as true.
        showDialog(context, R.string.dialog_title, contentId, positiveListener, negativeListener, true, true);
    }

    public static void showDialog(Context context, int contentId, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener, boolean cancelable) {
        showDialog(context, R.string.dialog_title, contentId, positiveListener, negativeListener, cancelable, true);
    }

    public static void showDialog(Context context, int titleId, int contentId, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener) {
        showDialog(context, titleId, contentId, positiveListener, negativeListener, true, true);
    }

    public static void showDialog(Context context, int titleId, int contentId, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener, boolean cancelable) {
        showDialog(context, titleId, contentId, positiveListener, negativeListener, cancelable, true);
    }

    /**
     * Built with the two-listener constructor, so no button ids are given and both labels come
     * from that constructor. The content id is null-tested as in the other int forms.
     */
    public static void showDialog(Context context, int titleId, int contentId, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener, boolean cancelable, boolean setCancelable) {
        if (context == null || context.getString(contentId) == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context, positiveListener, negativeListener);
        dialog.setTitle(titleId);
        dialog.setContentText(contentId);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(setCancelable);
        dialog.show();
    }


    /***** 消息提示Dialog 有2个按钮（默认标题） *****/
    public static void showDialog(Context context, CharSequence content, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener) {
        // The title text is fetched here through context, ahead of the null check in the full
        // form.
        showDialog(context, context.getString(R.string.dialog_title), content, positiveListener, negativeListener, true, true);
    }

    public static void showDialog(Context context, CharSequence content, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener, boolean cancelable) {
        showDialog(context, context.getString(R.string.dialog_title), content, positiveListener, negativeListener, cancelable, true);
    }


    /***** 消息提示Dialog 有2个按钮（title 标题内容都可在外面传入） *****/
    public static void showDialog(Context context, CharSequence title, CharSequence content, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener) {
        showDialog(context, title, content, positiveListener, negativeListener, true, true);
    }

    public static void showDialog(Context context, CharSequence title, CharSequence content, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener, boolean cancelable) {
        showDialog(context, title, content, positiveListener, negativeListener, cancelable, true);
    }

    /**
     * Full CharSequence form for two listeners. Content null or context null means nothing is
     * shown. Otherwise the title, content and the two cancel flags are applied in that order.
     */
    public static void showDialog(Context context, CharSequence title, CharSequence content, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener, boolean canceledOnTouchOutside, boolean cancelable) {
        if (context == null || content == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context, positiveListener, negativeListener);
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
    }


    /***** 自定义按钮文字消息提示Dialog 有2个按钮（默认标题） *****/
    public static void showDialog(Context context, CharSequence content, int positiveBtnId, int negativeBtnId, BaseDialog.OnButtonClickListener positiveListener,
                                  BaseDialog.OnButtonClickListener negativeListener) {
        // Default title with caller-chosen labels. It forwards with one boolean, true, to the
        // eight-argument form, which adds cancelable true.
        showDialog(context, context.getString(R.string.dialog_title), content, positiveBtnId, negativeBtnId, positiveListener, negativeListener, true);
    }


    /***** 自定义按钮文字消息提示Dialog 有2个按钮（title 标题内容都可在外面传入） *****/
    public static void showDialog(Context context, CharSequence title, CharSequence content, int positiveBtnId, int negativeBtnId,
                                  BaseDialog.OnButtonClickListener positiveListener, BaseDialog.OnButtonClickListener negativeListener, boolean cancelable) {
        showDialog(context, title, content, positiveBtnId, negativeBtnId, positiveListener, negativeListener, cancelable, true);
    }

    /**
     * Custom-label, two-button full form. Each label id falls back separately, to ok or cancel,
     * when its lookup gives null.
     */
    public static void showDialog(Context context, CharSequence title, CharSequence content, int positiveBtnId, int negativeBtnId,
                                  BaseDialog.OnButtonClickListener positiveListener, BaseDialog.OnButtonClickListener negativeListener,
                                  boolean canceledOnTouchOutside, boolean cancelable) {
        if (context == null || content == null) {
            return;
        }
        String positiveBtnName = context.getString(positiveBtnId);
        if (positiveBtnName == null) positiveBtnId = R.string.ok;
        String negativeBtnName = context.getString(negativeBtnId);
        if (negativeBtnName == null) negativeBtnId = R.string.cancel;
        CommonDialog dialog = new CommonDialog(context, positiveBtnId, positiveListener, negativeBtnId, negativeListener);
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
    }


    /***** 自定义按钮文字消息提示Dialog 有2个按钮（title 标题内容都可在外面传入） *****/
    public static void showDialog(Context context, CharSequence title, CharSequence content, int positiveBtnId, int negativeBtnId,
                                  BaseDialog.OnButtonClickListener positiveListener, BaseDialog.OnButtonClickListener negativeListener,
                                  boolean canceledOnTouchOutside, boolean cancelable, boolean isHighLight) {
        // Same as the form above, except isHighLight is passed to both setNegativeButtonHighLight
        // and setPositiveButtonHighLight. The two buttons therefore always share one highlight
        // state.
        if (context == null || content == null) {
            return;
        }
        String positiveBtnName = context.getString(positiveBtnId);
        if (positiveBtnName == null) positiveBtnId = R.string.ok;
        String negativeBtnName = context.getString(negativeBtnId);
        if (negativeBtnName == null) negativeBtnId = R.string.cancel;
        CommonDialog dialog = new CommonDialog(context, positiveBtnId, positiveListener, negativeBtnId, negativeListener);
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.setNegativeButtonHighLight(isHighLight);
        dialog.setPositiveButtonHighLight(isHighLight);
        dialog.show();
    }


    /***** 自定义标题图片字消息提示Dialog 按钮默认为"确定" *****/
    public static void showDialogWithIcon(Context context, CharSequence title, CharSequence content, int iconResId,
                                          BaseDialog.OnButtonClickListener listener, boolean cancelable, boolean setCancelable) {
        // Single-listener dialog with an icon. iconResId is set on the title before the title text
        // and content are applied. The first boolean goes to touch-outside cancelling and the
        // second to setCancelable.
        if (context == null || content == null) {
            return;
        }
        CommonDialog dialog = new CommonDialog(context, listener);
        dialog.setTitleIcon(iconResId);
        dialog.setTitle(title);
        dialog.setContentText(content);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(setCancelable);
        dialog.show();
    }


    /***** 可在EditText编辑内容的消息提示Dialog *****/
    public static void showEditDialog(Context context, BaseDialog.OnButtonClickListener positiveListener, BaseDialog.OnButtonClickListener negativeListener) {
        // Edit-dialog chain. The title falls back to R.string.dialog_title and both flags to true
        // before the full CharSequence form is reached.
        showEditDialog(context, context.getString(R.string.dialog_title), positiveListener, negativeListener);
    }

    public static void showEditDialog(Context context, int titleResId, BaseDialog.OnButtonClickListener positiveListener,
                                      BaseDialog.OnButtonClickListener negativeListener) {
        showEditDialog(context, context.getString(titleResId), positiveListener, negativeListener);
    }

    public static void showEditDialog(Context context, CharSequence title, BaseDialog.OnButtonClickListener positiveListener,
                                      BaseDialog.OnButtonClickListener negativeListener) {
        showEditDialog(context, title, positiveListener, negativeListener, true, true);
    }

    public static void showEditDialog(Context context, int titleResId, BaseDialog.OnButtonClickListener positiveListener,
                                      BaseDialog.OnButtonClickListener negativeListener, boolean canceledOnTouchOutside, boolean cancelable) {
        showEditDialog(context, context.getString(titleResId), positiveListener, negativeListener, canceledOnTouchOutside, cancelable);
    }

    public static void showEditDialog(Context context, CharSequence title, BaseDialog.OnButtonClickListener positiveListener,
                                      BaseDialog.OnButtonClickListener negativeListener, boolean canceledOnTouchOutside, boolean cancelable) {
        // A null title is replaced by R.string.dialog_title. Button labels are fixed to
        // R.string.ok and R.string.cancel, and both hideUpText and hideDownText are called, so
        // only the title, the input and the buttons remain.
        if (context == null) {
            return;
        }
        if (title == null) {
            title = context.getString(R.string.dialog_title);
        }
        EditableDialog dialog = new EditableDialog(context, R.string.ok, positiveListener, R.string.cancel, negativeListener);
        dialog.setTitle(title);
        dialog.hideUpText();
        dialog.hideDownText();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
    }


    public static void showEditPasswordDialog(Context context, int titleId, int upTextId, BaseDialog.OnButtonClickListener positiveListener,
                                              BaseDialog.OnButtonClickListener negativeListener) {
        // Password chain. Both flags default to true.
        showEditPasswordDialog(context, titleId, upTextId, positiveListener, negativeListener, true, true);
    }

    public static void showEditPasswordDialog(Context context, int titleId, int upTextId, BaseDialog.OnButtonClickListener positiveListener,
                                              BaseDialog.OnButtonClickListener negativeListener, boolean canceledOnTouchOutside, boolean cancelable) {
        // The title and upText ids are both resolved here. An id whose string is empty leads to
        // hideUpText in the full form.
        showEditPasswordDialog(context, context.getString(titleId), context.getString(upTextId), positiveListener, negativeListener, canceledOnTouchOutside, cancelable);
    }

    public static void showEditPasswordDialog(Context context, CharSequence title, CharSequence upText, BaseDialog.OnButtonClickListener positiveListener,
                                              BaseDialog.OnButtonClickListener negativeListener) {
        showEditPasswordDialog(context, title, upText, positiveListener, negativeListener, true, true);
    }

    /**
     * Like showEditDialog, with two differences. The up text stays visible when it is non-empty,
     * and the dialog's EditText becomes a single-line password field before show(). A null title
     * again falls back to R.string.dialog_title.
     */
    public static void showEditPasswordDialog(Context context, CharSequence title, CharSequence upText, BaseDialog.OnButtonClickListener positiveListener,
                                              BaseDialog.OnButtonClickListener negativeListener, boolean canceledOnTouchOutside, boolean cancelable) {
        if (context == null)
            return;
        if (title == null)
            title = context.getString(R.string.dialog_title);
        EditableDialog dialog = new EditableDialog(context, R.string.ok, positiveListener, R.string.cancel, negativeListener);
        dialog.setTitle(title);
        // upText is converted with toString() before the emptiness test, so it must be non-null.
        // Only an empty result hides the up text.
        if (StrUtil.isEmpty(upText.toString())) {
            dialog.hideUpText();
        } else {
            dialog.setUpText(upText);
        }
        //密码框设置

        EditText editText = dialog.getEditText();
        //单行
        editText.setSingleLine();
        //密码输入
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The down text is hidden in this form whatever upText holds.
        dialog.hideDownText();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
    }


    /***** 可在EditText编辑内容的消息提示Dialog *****/
    public static void showDialogWithEdit(Context context, CharSequence title, int positiveBtnId, int negativeBtnId,
                                          BaseDialog.OnButtonClickListener positiveListener, BaseDialog.OnButtonClickListener negativeListener,
                                          boolean canceledOnTouchOutside, boolean cancelable) {
        // Unlike showEditDialog, callers choose the button labels, which fall back to ok or cancel
        // when their lookup gives null. Neither hideUpText nor hideDownText is called, and title
        // is passed as given, even when null.
        if (context == null) {
            return;
        }
        String positiveBtnName = context.getString(positiveBtnId);
        if (positiveBtnName == null) {
            positiveBtnId = R.string.ok;
        }
        String negativeBtnName = context.getString(negativeBtnId);
        if (negativeBtnName == null) {
            negativeBtnId = R.string.cancel;
        }
        EditableDialog dialog = new EditableDialog(context, positiveBtnId, positiveListener, negativeBtnId, negativeListener);
        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.show();
    }


    /***** 有进度的消息提示Dialog *****/
    public static ProgressDialog showDialogWithProgress(Context context, CharSequence content, boolean cancelable, boolean setCancelable) {
        // Returns the shown dialog so the caller can update or dismiss it, or null only when
        // context is null. It uses the R.style.Theme_TranslucentDialog style. content goes through
        // toString(), so it must be non-null.
        if (context == null) {
            return null;
        }
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.Theme_TranslucentDialog);
        progressDialog.setMessage(content.toString());
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.setCancelable(setCancelable);
        progressDialog.show();
        return progressDialog;
    }


    /**
     * Builds a seat-price picker. Each key of map becomes one tag in the dialog's TagFlowLayout,
     * and each key's list of counts becomes that key's remark text. The SeatPrice keys are changed
     * in place, so callers see the new remark afterwards. Tags follow the HashMap's iteration
     * order, which is unspecified. The dialog is returned even for an empty map, in which case it
     * is built but never shown.
     */
    public static SelectSeatDialog showSelectSeatDialog(Context context, HashMap<SeatPrice, List<Integer>> map, int positiveBtnId,
                                                        BaseDialog.OnButtonClickListener listener, boolean canceledOnTouchOutside, boolean cancelable) {
        if (context == null) {
            return null;
        }
        SelectSeatDialog selectDialog = new SelectSeatDialog(context, positiveBtnId, listener);
        TagFlowLayout bodyView = selectDialog.getBodyView();
        Iterator<Map.Entry<SeatPrice, List<Integer>>> iterator = map.entrySet().iterator();
        // Gathers the keys in iteration order. This list becomes the adapter's data, one tag per
        // entry.
        List<SeatPrice> mVals = new ArrayList<SeatPrice>();
        while (iterator.hasNext()) {
            Map.Entry<SeatPrice, List<Integer>> next = iterator.next();
            //配置提示数据
            StringBuilder stringBuilder = new StringBuilder();
            List<Integer> selected = next.getValue();
            int size = selected.size();
            // An empty count list gives an empty remark, which the item view later treats as
            // blank.
            if (size != 0) {
                // Example: the counts [2, 4] build "座位2张或4张或". The last "张或" is then deleted,
                // giving "座位2张或4", and the suffix makes the remark "座位2张或4张成套出售 ", trailing space
                // included.
                stringBuilder.append("座位");
                for (int i = 0; i < selected.size(); i++) {
                    stringBuilder.append(selected.get(i) + "张或");
                }
                // Only the final "张或" is removed, so earlier counts stay joined by it. With a
                // single count [3] the result is "座位3张成套出售 ".
                int lastIndexOf = stringBuilder.lastIndexOf("张或");
                stringBuilder.delete(lastIndexOf, lastIndexOf + 2);
                stringBuilder.append("张成套出售 ");
                next.getKey().remark = stringBuilder.toString();
            } else {
                next.getKey().remark = "";
            }
            mVals.add(next.getKey());
        }
        // The anonymous adapter creates a new item view for a SeatPrice each time the flow layout
        // asks for one. Nothing is reused between calls.
        bodyView.setAdapter(new TagAdapter<SeatPrice>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, SeatPrice scoreSpec) {
                return createItemView(parent, position, scoreSpec);
            }

            public View createItemView(FlowLayout parent, int position, SeatPrice scoreSpec) {
                // Inflates with the AlteRiaApp instance instead of the dialog's context, and
                // with a null root. The root's layout_ attributes in the item XML are therefore
                // not applied through the inflater.
                LayoutInflater mInflater = LayoutInflater.from(AlteRiaApp.getInstance());
                View rootView = mInflater.inflate(R.layout.select_seat_dialog_item, null);
                SeatTypeView discountTvItem = (SeatTypeView) rootView.findViewById(R.id.seat_type_view);
                TextView dis_remark_item = (TextView) rootView.findViewById(R.id.dis_remark_item);
                // Colour and remark text are set only for a non-blank remark. The paint colour
                // changes only when StringUtil.isColor accepts the string, so Color.parseColor
                // never receives one that check rejected.
                if (StrUtil.isNotBlank(scoreSpec.remark)) {
                    if (StringUtil.isColor(scoreSpec.color)) {
                        discountTvItem.setPaintColor(Color.parseColor(scoreSpec.color));
                    }
                    dis_remark_item.setText(scoreSpec.remark);
                }
                return rootView;
            }
        });
        // The flags and show() run only when there is at least one seat price. An empty map skips
        // them, but the dialog is still returned.
        if (!map.isEmpty()) {
            selectDialog.setHeaderVisible(false);
            selectDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            selectDialog.setCancelable(cancelable);
            selectDialog.show();
        }
        return selectDialog;
    }
}
