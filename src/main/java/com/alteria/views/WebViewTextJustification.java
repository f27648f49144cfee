/*
 * Shows plain text in a WebView as justified HTML. setText and setFontstyle only store values;
 * show() builds the page from them, turning each newline into a blank line, so it must be called
 * again after they change.
 */
package com.alteria.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import unnamed.StringUtil;

public class WebViewTextJustification extends WebView {

	public WebViewTextJustification(Context context) {
		this(context, null);
	}

	public WebViewTextJustification(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebViewTextJustification(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setTransparentBackground() {
		try {
			// Catches NoSuchMethodError where setLayerType is absent, so the background is still
			// cleared below.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodError e) {

		}
		setBackgroundColor(Color.TRANSPARENT);
		setBackgroundDrawable(null);
		setBackgroundResource(0);
	}

	private String content;

	public void setText(String content) {
		this.content = content;
	}

	private String fontstyle;

	public String getFontstyle() {
		// A null or empty style falls back to 16px text.
		return  StringUtil.defaultIfEmpty(fontstyle,"font-size: 16px;");
	}

	public void setFontstyle(String fontstyle) {
		this.fontstyle = fontstyle;
	}

	public String getText() {
		return  StringUtil.defaultIfEmpty(content,"");
	}

	public void show() {
		// The style string is inserted into the body's style attribute and followed by a
		// semicolon.
		String data = getText().replace("\n","<br /><br />");
		loadDataWithBaseURL("", "<html>" +
				"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
				"<body style=\"line-height: 120%; text-align:justify;"+getFontstyle()+";" +
				"text-justify:inter-ideograph;\"><p style=\"word-break:break-all;\">" + data + "</p></body>" +
				"</html>", "text/html", "UTF8", null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
