/*
 * Simple message, confirm and loading dialogs for the pay and order screens. A DialogCallBack
 * hears which button closed a dialog: reDo for the confirming button, cancelDo for the other.
 * The helper keeps the loading dialog it showed last so dismissLoading can close it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alteria.R;

public class DialogHelper {

	/** Told which button closed a dialog. */
	public interface DialogCallBack {
		void reDo();

		void cancelDo();
	}

	/** The pay screen's name for DialogCallBack. */
	public interface CallBack extends DialogCallBack {
	}

	private static DialogHelper instance;

	private ProgressDialog loading;

	private DialogHelper() {
	}

	public static synchronized DialogHelper getInstance() {
		if (instance == null) {
			instance = new DialogHelper();
		}
		return instance;
	}

	private static DialogInterface.OnClickListener redo(final DialogCallBack callBack) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callBack != null) {
					callBack.reDo();
				}
			}
		};
	}

	private static DialogInterface.OnClickListener cancel(final DialogCallBack callBack) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callBack != null) {
					callBack.cancelDo();
				}
			}
		};
	}

	/** A dialog with OK (reDo) and Cancel (cancelDo). */
	public void showDialog(Context context, String title, String message, DialogCallBack callBack) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.ok, redo(callBack)).setNegativeButton(R.string.cancel, cancel(callBack))
				.show();
	}

	/** A dialog with only OK, which calls reDo. */
	public void showSingleButton(Context context, String title, String message, DialogCallBack callBack) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.ok, redo(callBack)).show();
	}

	/** A notice the user must confirm, such as an order that timed out; OK calls reDo. */
	public void showConfirmDialog(Context context, String title, String message, DialogCallBack callBack) {
		showSingleButton(context, title, message, callBack);
	}

	/** A message without a title; OK calls reDo when callBack is not null. */
	public void showMessage(Context context, String message, DialogCallBack callBack) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, redo(callBack)).show();
	}

	/** Shows a loading dialog, closing any earlier one. */
	public void showLoading(Context context) {
		dismissLoading();
		loading = new ProgressDialog(context);
		loading.setMessage(context.getString(R.string.loading_progress_view_text));
		loading.setCancelable(false);
		loading.show();
	}

	public void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
	}

	/**
	 * An unshown dialog asking how to continue with a wala: messageId is the question, the
	 * negativeId button calls cancelDo and the positiveId button calls reDo.
	 */
	public static Dialog createVerifyDialog(Activity activity, DialogCallBack callBack, int messageId,
			int negativeId, int positiveId) {
		return new AlertDialog.Builder(activity).setMessage(messageId).setCancelable(false)
				.setNegativeButton(negativeId, cancel(callBack)).setPositiveButton(positiveId, redo(callBack))
				.create();
	}
}
