/*
 * Part of the stand-ins for the remote services (SeatServices): reads the data files and writes the answers as JSON
 * without any library, so that the stand-in runs from the compiled classes alone.
 * Objects are LinkedHashMaps, arrays Lists, numbers Doubles (Longs when whole), then Strings, Booleans and null.
 */
package com.elnobex.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {

	private final String mText;
	private int mPos;

	private Json(String text) {
		mText = text;
	}

	public static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.space();
		if (json.mPos < text.length()) {
			throw json.error("end of text expected");
		}
		return value;
	}

	public static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(Object value, StringBuilder out) {
		if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
				out.append(first ? "" : ",");
				quote(entry.getKey(), out);
				out.append(':');
				write(entry.getValue(), out);
				first = false;
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object item : (List<Object>) value) {
				out.append(first ? "" : ",");
				write(item, out);
				first = false;
			}
			out.append(']');
		} else if (value instanceof String) {
			quote((String) value, out);
		} else if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !((Double) value).isInfinite()) {
			out.append(((Double) value).longValue());
		} else {
			out.append(value);
		}
	}

	private static void quote(String text, StringBuilder out) {
		out.append('"');
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		out.append('"');
	}

	private Object value() {
		space();
		if (mPos >= mText.length()) {
			throw error("value expected");
		}
		char c = mText.charAt(mPos);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			mPos++;
			space();
			if (peek('}')) {
				return map;
			}
			do {
				space();
				String key = string();
				space();
				expect(':');
				map.put(key, value());
				space();
			} while (peek(','));
			expect('}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			mPos++;
			space();
			if (peek(']')) {
				return list;
			}
			do {
				list.add(value());
				space();
			} while (peek(','));
			expect(']');
			return list;
		}
		if (c == '"') {
			return string();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (mText.startsWith(word, mPos)) {
				mPos += word.length();
				return "null".equals(word) ? null : Boolean.valueOf(word);
			}
		}
		int start = mPos;
		while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
			mPos++;
		}
		if (start == mPos) {
			throw error("unexpected character");
		}
		return Double.valueOf(mText.substring(start, mPos));
	}

	private String string() {
		expect('"');
		StringBuilder out = new StringBuilder();
		while (mPos < mText.length() && mText.charAt(mPos) != '"') {
			char c = mText.charAt(mPos++);
			if (c == '\\') {
				char e = mText.charAt(mPos++);
				if (e == 'u') {
					out.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
					mPos += 4;
				} else {
					out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
				}
			} else {
				out.append(c);
			}
		}
		expect('"');
		return out.toString();
	}

	private void space() {
		while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
			mPos++;
		}
	}

	private boolean peek(char c) {
		if (mPos < mText.length() && mText.charAt(mPos) == c) {
			mPos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!peek(c)) {
			throw error("'" + c + "' expected");
		}
	}

	private IllegalArgumentException error(String message) {
		return new IllegalArgumentException("JSON: " + message + " at " + mPos);
	}
}
