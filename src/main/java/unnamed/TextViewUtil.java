/*
 * Breaks a TextView's text into lines that fill the given width, character by character, so that
 * mixed Chinese and Latin text does not leave ragged lines where a long word would wrap.
 */
package unnamed;

import android.text.TextPaint;
import android.widget.TextView;

public class TextViewUtil {

	private TextViewUtil() {
	}

	/**
	 * Re-sets textView's text with line breaks inserted wherever the next character would pass
	 * width less the view's horizontal padding. A width of 0 or less, as for a view not yet laid
	 * out, leaves the text as it is.
	 */
	public static void adjustText(TextView textView, int width) {
		int available = width - textView.getPaddingLeft() - textView.getPaddingRight();
		if (available <= 0) {
			return;
		}
		TextPaint paint = textView.getPaint();
		String[] paragraphs = textView.getText().toString().replace("\r", "").split("\n", -1);
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < paragraphs.length; p++) {
			String paragraph = paragraphs[p];
			float lineWidth = 0;
			for (int i = 0; i < paragraph.length(); i++) {
				char c = paragraph.charAt(i);
				float charWidth = paint.measureText(String.valueOf(c));
				if (lineWidth + charWidth > available && lineWidth > 0) {
					sb.append('\n');
					lineWidth = 0;
				}
				sb.append(c);
				lineWidth += charWidth;
			}
			if (p < paragraphs.length - 1) {
				sb.append('\n');
			}
		}
		textView.setText(sb.toString());
	}

	public static void fitText(TextView textView, int width) {
		adjustText(textView, width);
	}
}
