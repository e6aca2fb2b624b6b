/*
 * Source data that ARItemUtils.buildItems converts into ARItem objects.
 */
package com.selsaria.arlib.aritem;

public interface IARItem {

    String getName();

    double getLatitude();

    double getLongitude();

    String getPicture();
}
