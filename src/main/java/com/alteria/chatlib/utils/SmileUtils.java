package com.alteria.chatlib.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alteria.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Emoticons of the customer service chat: each text code such as "[):]" stands for a drawable.
 * The map feeds the emoticon panel, and getSmiledText shows the codes of a message as pictures.
 */
public class SmileUtils {

	private static final Map<String, Integer> EMOTICONS;

	static {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("[):]", R.drawable.chat_smile_01);
		map.put("[:D]", R.drawable.chat_smile_02);
		map.put("[;)]", R.drawable.chat_smile_03);
		map.put("[:-o]", R.drawable.chat_smile_04);
		map.put("[:p]", R.drawable.chat_smile_05);
		map.put("[(H)]", R.drawable.chat_smile_06);
		map.put("[:@]", R.drawable.chat_smile_07);
		map.put("[:s]", R.drawable.chat_smile_08);
		EMOTICONS = Collections.unmodifiableMap(map);
	}

	/** Emoticon codes and their drawables, in panel order. */
	public static Map<String, Integer> getEmoticosMap() {
		return EMOTICONS;
	}

	/** The text with every emoticon code drawn as its picture. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		String plain = spannable.toString();
		for (Map.Entry<String, Integer> entry : EMOTICONS.entrySet()) {
			String key = entry.getKey();
			int start = plain.indexOf(key);
			while (start >= 0) {
				int end = start + key.length();
				if (spannable.getSpans(start, end, ImageSpan.class).length == 0) {
					spannable.setSpan(new ImageSpan(context, entry.getValue()), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				start = plain.indexOf(key, end);
			}
		}
		return spannable;
	}
}
