package com.alteria.views.emoticon;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An EditText that shows emoji codes such as "[xg01]" or "[jd012]" as their pictures (assets
 * emoji/xg01.png, emoji/f012.png) while the text itself keeps the codes.
 */
public class EmojiconEditText extends EditText {
	private static final Pattern EMOJI = Pattern.compile("\\[(xg|jd)(0[0-9]+)\\]", Pattern.CASE_INSENSITIVE);
	private int mEmojiSizeDp = 20;

	public EmojiconEditText(Context context) {
		super(context);
		init();
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (EmojiconSpan old : s.getSpans(0, s.length(), EmojiconSpan.class)) {
					s.removeSpan(old);
				}
				Matcher m = EMOJI.matcher(s);
				while (m.find()) {
					String name = ("xg".equalsIgnoreCase(m.group(1)) ? "xg" : "f") + m.group(2);
					s.setSpan(new EmojiconSpan(getContext(), "emoji/" + name + ".png", name, mEmojiSizeDp, 0),
							m.start(), m.end(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		});
	}

	public void setEmojiconSize(int sizeDp) {
		mEmojiSizeDp = sizeDp;
		setText(getText());
	}
}
