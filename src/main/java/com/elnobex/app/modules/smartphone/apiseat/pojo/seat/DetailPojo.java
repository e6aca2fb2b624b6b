/*
 * Full record of one listing as bound by Jackson, nesting holders for category, region, photos,
 * videos, phones, clusters and the mobile app. Its two methods derive values for display:
 * getFormattedDistance reuses ResultPojo's meter-based formatting, and getMapPoi turns the id,
 * coordinates and name into a map marker wired to a tap listener.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.seat;

import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.utils.GenericListener;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DetailPojo
{
    public CategoryPojo category;
    public String id;
    public String name;
    public double distance;
    public boolean hasInfo;
    public double geolevel;
    public double latitude;
    public double longitude;
    public boolean isGc;
    public boolean hasEvents;
    public boolean isInsertionist;
    public boolean hasFreeWifi;
    public boolean hasMedia;
    public boolean hasWeb;
    public boolean hasDetail;
    public boolean hasClusters;
    public boolean hasEmail;
    public boolean hasMobileApp;
    public String address;
    public String city;
    public String zip;
    public String province;
    public String tif;
    public RegionPojo region;
    public String country;
    public String logo;
    public String urlDetailMobile;
    public String urlDetail;
    public String userDetail;
    public String description;
    public List<PhotoPojo> photogallery;
    public List<VideoPojo> videos;
    public List<PhonePojo> phones;
    public List<Cluster> clusters;
    public List<String> emails;
    public MobileAppPojo mobileapp;

    public String getFormattedDistance()
    {
        // distance is read as meters: 850 gives 850 m, 1500 gives 1.5 km and 25000 gives 25 km,
        // with the default locale's decimal separator.
        return ResultPojo.getFormattedDistance(distance);
    }

    public MapPoi getMapPoi(GenericListener tapListener)
    {
        // Builds a new MapPoi on every call, so repeated calls return distinct objects that carry
        // the same values.
        return new MapPoi(this.id, this.latitude, this.longitude, this.name, tapListener);
    }
}
