/*
 * Stand-in for the app's open API server (not available): the small XML writer its answers are
 * built with. Elements are written without whitespace between them (UpGradeHandler and others keep
 * text across elements), text is escaped and characters XML 1.0 forbids are dropped.
 */
package com.alteria.apistub;

import java.util.ArrayDeque;
import java.util.Deque;

public class Xml {

	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	private final Deque<String> open = new ArrayDeque<String>();

	public Xml open(String tag) {
		sb.append('<').append(tag).append('>');
		open.push(tag);
		return this;
	}

	public Xml close() {
		sb.append("</").append(open.pop()).append('>');
		return this;
	}

	/** Writes {@code <tag>text</tag>}; a null value writes nothing. */
	public Xml leaf(String tag, String value) {
		if (value == null) {
			return this;
		}
		sb.append('<').append(tag).append('>');
		escape(value);
		sb.append("</").append(tag).append('>');
		return this;
	}

	private void escape(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
					if (c != 0xFFFE && c != 0xFFFF) {
						sb.append(c);
					}
				}
			}
		}
	}

	/** Closes what is still open and returns the document. */
	@Override
	public String toString() {
		while (!open.isEmpty()) {
			close();
		}
		return sb.toString();
	}
}
