/*
 * Holds one place or address result and builds a list of them from already-parsed JSON maps, one
 * map per place, keeping input order. getLabel turns a place into a short "address, City" label.
 */
package com.elnobex.app.ui.core.library.maps.pojo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.springframework.util.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlacesPojo {
    
    public String mId;
    public String mAddress;
    public String mCity;
    public String mNumber;
    public String mZone;
    public String mState;
    public String mRegion;
    public String mPostalCode;
    public String mDistrict;
    public String mHamlet;
    public Double mLatitude;
    public Double mLongitude;
    public String mDescription;

    public PlacesPojo(String id, String address, String city, String number, String zone, String state, String region, String postalCode, String district, String hamlet, Double latitude, Double longitude, String description) {
        super();
        this.mId = id;
        this.mAddress = address;
        this.mCity = city;
        this.mNumber = number;
        this.mZone = zone;
        this.mState = state;
        this.mRegion = region;
        this.mPostalCode = postalCode;
        this.mDistrict = district;
        this.mHamlet = hamlet;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mDescription = description;
    }
    
    /**
     * Returns null for a null list and an empty list for an empty one. Each key is read by its
     * field name and cast directly. An absent key gives a null field, while a value of another
     * type, such as an Integer latitude, throws ClassCastException.
     */
    public static List<PlacesPojo> fromJsonMap(List<Map<String, Object>> jsonMap) {
        
        List<PlacesPojo> placesPojosList;
        
        if(jsonMap == null) {
            placesPojosList = null;
        }
        else {
            
            placesPojosList = new LinkedList<PlacesPojo>();
            
            for(Map<String, Object> e: jsonMap) {
                placesPojosList.add(new PlacesPojo(
                        (String) e.get("id"),
                        (String) e.get("address"),
                        (String) e.get("city"),
                        (String) e.get("number"),
                        (String) e.get("zone"),
                        (String) e.get("state"),
                        (String) e.get("region"),
                        (String) e.get("postalCode"),
                        (String) e.get("district"),
                        (String) e.get("hamlet"),
                        (Double) e.get("latitude"),
                        (Double) e.get("longitude"),
                        (String) e.get("description")));
            }
        }
        
        return placesPojosList;
    }
    
    /**
     * Joins the address and the capitalized city with ", ", adding the separator only when text
     * precedes the city. For example, "Via Roma 1" and "milano" give "Via Roma 1, Milano"; a null
     * address gives "Milano"; both null give an empty string.
     */
    public String getLabel()
    {
    	String element = "";
    	
        if(mAddress != null) {
            element += this.mAddress;
        }
        if(this.mCity != null) {
        	if(element.length() > 0) {
        		element +=  ", ";
        	}
            element += StringUtils.capitalize(this.mCity);
        }
        
        return element;
    }
}
