/*
 * Holds one point of interest for the AR view: id, name, coordinates and picture, plus the
 * distance, bearing and north/east offsets that ARItemUtils.updateDistance fills in, and
 * optionally the IARItem it was built from.
 */
package com.selsaria.arlib.aritem;

/**
 * Represents a single item on the AR view
 */
public class ARItem {
    public String mId;
    public String mName;
    public double mLatitude;
    public double mLongitude;
    public String mPicture;
    public float mDistance;
    public float mAzimut;
    public double mLatitudeDistance;
    public double mLongitudeDistance;

    private IARItem mItem;

    public ARItem() {
        mAzimut = 0;
        mDistance = 0;
    }

    public ARItem(String id, String name, double latitude, double longitude) {
        mId = id;
        mName = name;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getDistanceLabel() {
        String distanceStr;
        // Only above 1000 m does the label switch to kilometres with one decimal, so 1500 becomes
        // "1.5 km" while exactly 1000 still shows "1000 m".
        if (mDistance > 1000) {
            distanceStr = ARItemUtils.DISTANCE_FORMAT_KM_1DEC.format(mDistance / 1000);
        } else {
            distanceStr = ARItemUtils.DISTANCE_FORMAT_M.format(mDistance);
        }

        return distanceStr != null ? distanceStr : ".";
    }

    public void setItem(IARItem item) {
        mItem = item;
    }

    public IARItem getItem() {
        return mItem;
    }
}
