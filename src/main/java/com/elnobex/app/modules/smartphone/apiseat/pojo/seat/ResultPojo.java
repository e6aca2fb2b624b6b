/*
 * Jackson-bound record of one search hit, flatter than DetailPojo and carrying many has-flags. Its
 * static getFormattedDistance turns meters into a short label by choosing one of three shared
 * DecimalFormat patterns according to size, and both the instance overload and DetailPojo delegate
 * to it. toString lists the scalar fields and flags one per line for inspection.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.seat;

import java.text.DecimalFormat;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultPojo
{
    /**
     * Each pattern rounds half-even and appends its unit as literal text; #0 keeps at least one
     * integer digit, so 0.4 becomes 0 m.
     */
    private static final DecimalFormat DISTANCE_FORMAT_M = new DecimalFormat("#0 m");
    /**
     * Used above 10 km: 12345 m divides to 12.345 and prints as 12 km.
     */
    private static final DecimalFormat DISTANCE_FORMAT_KM_INT = new DecimalFormat("#0 km");
    /**
     * Used above 1 km up to 10 km: 2345 m divides to 2.345 and prints as 2.3 km, with the default
     * locale's decimal separator.
     */
    private static final DecimalFormat DISTANCE_FORMAT_KM_1DEC = new DecimalFormat("#0.0 km");

    public CategoryPojo category;
    public RegionPojo region;
    public String id;
    public String name;
    public String subname;
    public double distance;
    public boolean isGc;
    public double geolevel;
    public double latitude;
    public double longitude;
    public String address;
    public String city;
    public String zip;
    public String province;
    public String tif;
    public String country;
    public String url;
    public String urlDetailMobile;
    public String urlDetail;
    public String userDetail;
    public boolean isInsertionist;
    public String logo;
    public boolean hasMobileApp;
    public boolean hasMobileSite;
    public boolean hasWeb;
    public boolean hasEmail;
    public boolean hasDetail;
    public boolean hasDescription;
    public boolean hasMedia;
    public boolean hasImages;
    public boolean hasVideo;
    public boolean hasClusters;
    public boolean hasFreeWifi;
    public List<String> flags;
    public boolean hasEvents;
    public boolean hasReservation;
    public boolean hasInfo;
    public boolean hasDeals;
    public boolean hasBooking;
    public String webAddress;
    public boolean hasWebAddress;
    public String emailAddress;
    public boolean hasEmailAddress;
    public List<PhonePojo> phones;
    public boolean isMobileTop;

    /**
     * The argument is treated as meters, and the unit label is chosen by size alone.
     */
    public static String getFormattedDistance(double distanceInMeters)
    {
        final double distance = distanceInMeters;
        final String distanceString;

        // Both bounds are exclusive: exactly 10000 prints 10.0 km and exactly 1000 prints 1000 m.
        // Negative and NaN inputs fail both tests and reach the metre branch.
        if ( distance > 10000 )
        {
            // Greater than 10 km
            distanceString = DISTANCE_FORMAT_KM_INT.format(distance / 1000);
        }
        else if ( distance > 1000 )
        {
            // Greater than 1 km
            distanceString = DISTANCE_FORMAT_KM_1DEC.format(distance / 1000);
        }
        else
        {
            // Less or equal than 1 km
            distanceString = DISTANCE_FORMAT_M.format(distance);
        }

        return distanceString;
    }

    /**
     * Formats this result's own distance field with the static rules above.
     */
    public String getFormattedDistance()
    {
        return getFormattedDistance(distance);
    }

    @Override
    public String toString()
    {
        // Builds the text by repeated concatenation, one name: value pair per line; null strings
        // and lists print as null, and category, region and phones are not included.
        String string = "";
        string += "id: " + id + "\n";
        string += "address: " + address + "\n";
        string += "city: " + city + "\n";
        string += "country: " + country + "\n";
        string += "emailAddress: " + emailAddress + "\n";
        string += "logo: " + logo + "\n";
        string += "name: " + name + "\n";
        string += "province: " + province + "\n";
        string += "subname: " + subname + "\n";
        string += "tif: " + tif + "\n";
        string += "url: " + url + "\n";
        string += "urlDetail: " + urlDetail + "\n";
        string += "urlDetailMobile: " + urlDetailMobile + "\n";
        string += "userDetail: " + userDetail + "\n";
        string += "webAddress: " + webAddress + "\n";
        string += "zip: " + zip + "\n";
        // The list prints through its own toString.
        string += "flags: " + flags + "\n";

        string += "distance: " + distance + "\n";
        string += "geolevel: " + geolevel + "\n";
        string += "latitude: " + latitude + "\n";
        string += "longitude: " + longitude + "\n";

        string += "hasBooking: " + hasBooking + "\n";
        string += "hasClusters: " + hasClusters + "\n";
        string += "hasDeals: " + hasDeals + "\n";
        string += "hasDescription: " + hasDescription + "\n";
        string += "hasDetail: " + hasDetail + "\n";
        string += "hasEmail: " + hasEmail + "\n";
        string += "hasEmailAddress: " + hasEmailAddress + "\n";
        string += "hasEvents: " + hasEvents + "\n";
        string += "hasFreeWifi: " + hasFreeWifi + "\n";
        string += "hasImages: " + hasImages + "\n";
        string += "hasInfo: " + hasInfo + "\n";
        string += "hasMedia: " + hasMedia + "\n";
        string += "hasMobileApp: " + hasMobileApp + "\n";
        string += "hasMobileSite: " + hasMobileSite + "\n";
        string += "hasReservation: " + hasReservation + "\n";
        string += "hasVideo: " + hasVideo + "\n";
        string += "hasWeb: " + hasWeb + "\n";
        string += "hasWebAddress: " + hasWebAddress + "\n";

        string += "isGc: " + isGc + "\n";
        string += "isInsertionist: " + isInsertionist + "\n";
        // The last pair gets no newline, so the text does not end with a line break.
        string += "isMobileTop: " + isMobileTop;

        return string;
    }
}
