/*
 * Maps the two theme ids to constants; fromString matches them ignoring case and returns DARK for
 * null or unmatched input.
 */
package com.elnobex.app.services.theme;

public enum TintTheme {
	DARK("dark"),
	LIGHT("light");
	
	private String mId;
	
	private TintTheme(String id) {
		mId = id;
	}
	
	public String getValue() {
		return mId;
	}
	
	public static TintTheme fromString(String string) {
		if (string != null) {
			for (TintTheme theme : TintTheme.values()) {
				if (theme.mId.equalsIgnoreCase(string)) {
					return theme;
				}
			}
		}
		
		return DARK;
	}
}
