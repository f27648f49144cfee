package unnamed;

import android.content.Context;

/** The platform's spinner dialog with a message, built with the theme the caller names. */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		setProgressStyle(STYLE_SPINNER);
		setIndeterminate(true);
	}
}
