package com.selsaria.arlib.gps;

public interface IGpsListener {
	void onGPSStatusChanged(boolean enabled);
	void onGPSPositionChanged(double currentLatitude, double currentLongitude);
}
