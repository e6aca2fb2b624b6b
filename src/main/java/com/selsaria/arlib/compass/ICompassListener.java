package com.selsaria.arlib.compass;

public interface ICompassListener {
	void onAzimutChanged(float azimut);
}
