/*
 * Builds a BookingPojo from a decoded JSON map by casting each known key's value. A missing key
 * leaves its field null, and a value of the wrong type for a key throws ClassCastException.
 */
package com.elnobex.app.modules.smartphone.booking.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class BookingConverter {

    public static BookingPojo fromJsonToPojo(HashMap<String, Object> json) {
        BookingPojo bookingPojo = new BookingPojo();
        bookingPojo.selectServiceLabel = (String) json.get("selectServiceLabel");
        bookingPojo.textHeader = (String) json.get("textHeader");
        bookingPojo.title = (String) json.get("title");
        bookingPojo.emailTo = (String) json.get("emailTo");
        bookingPojo.description = (String) json.get("description");
        bookingPojo.services = (ArrayList<String>) json.get("services");
        return bookingPojo;
    }
}
