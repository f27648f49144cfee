/*
 * Shows a bottom-anchored dialog of share targets and reports the chosen one to a listener as an
 * integer code. show builds a new dialog only when none is visible, so calls made while it is open
 * are ignored, along with their listener. Each click maps the button id to a code and forwards it.
 * Cancel also closes the dialog and forwards -1.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.alteria.R;

public class ShareDialog implements View.OnClickListener {

    private Dialog dialog;
    private ShareItemListener listener;

    public void show(Activity context, ShareItemListener listener) {
        // While a dialog is showing, this call does nothing, so the new listener is not installed
        // either.
        if (dialog == null || !dialog.isShowing()) {
            setListener(listener);
            LayoutInflater inflater = context.getLayoutInflater();
            final View view = inflater.inflate(R.layout.sharing_dialog, null);
            view.findViewById(R.id.share_cancel).setOnClickListener(this);
            view.findViewById(R.id.share_qzone).setOnClickListener(this);
            view.findViewById(R.id.share_sinaweibo).setOnClickListener(this);
            view.findViewById(R.id.share_wx).setOnClickListener(this);
            view.findViewById(R.id.share_wxtimeline).setOnClickListener(this);
            // A fresh Dialog replaces the old reference on every successful show.
            dialog = new Dialog(context, R.style.Activity_MyDialog);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Closing by an outside touch does not call the listener.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // platform codes: 2 QZone, 4 Sina Weibo, 5 WeChat, 6 WeChat Moments; -1 when cancelled
        int shareSDK_type = -1;
        // An unmatched id keeps -1, the same code cancel sends.
        switch (v.getId()) {
            case R.id.share_cancel:
                dismiss();
                break;
            case R.id.share_qzone:
                shareSDK_type = 2;
                break;
            case R.id.share_sinaweibo:
                shareSDK_type = 4;
                break;
            case R.id.share_wx:
                shareSDK_type = 5;
                break;
            case R.id.share_wxtimeline:
                shareSDK_type = 6;
                break;
        }
        // Runs on every click, cancel included. Platform buttons do not close the dialog here, so
        // the listener must call dismiss if the dialog should close. The listener must be
        // non-null; show sets it before any button can be clicked.
        listener.onItemSelected(shareSDK_type);
    }

    public interface ShareItemListener {
        void onItemSelected(int shareTo);
    }

    public void setListener(ShareItemListener listener) {
        this.listener = listener;
    }

}
