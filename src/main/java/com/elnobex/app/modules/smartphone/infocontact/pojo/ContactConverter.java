/*
 * Turns one decoded JSON contact map into a ContactPojo. Plain fields are cast straight to String,
 * and the coordinates are parsed from their text form. The nested phone and email lists go through
 * the two private helpers. The "coordinates" and "address" maps are read without a null check, so
 * each input map needs both.
 */
package com.elnobex.app.modules.smartphone.infocontact.pojo;

import com.elnobex.app.ui.core.smarttap.ContactPojo;
import com.elnobex.app.ui.core.smarttap.EmailPojo;
import com.elnobex.app.ui.core.smarttap.PhonePojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactConverter {

    public static ContactPojo fromJsonToPojo(HashMap<String, Object> item) {
        HashMap<String, Object> coords = (HashMap<String, Object>) item.get("coordinates");
        HashMap<String, Object> address = (HashMap<String, Object>) item.get("address");
        // Latitude and longitude go through toString() before Double.valueOf, so a parsed number
        // and a numeric string both work: 45.1 or "45.1" both give 45.1. A missing key stays null
        // and does not become 0.
        return new ContactPojo(
                (String) item.get("id"),
                (String) item.get("companyName"),
                (String) item.get("subtitle"),
                (String) item.get("body"),
                coords.get("latitude") == null ? null : Double.valueOf(coords.get("latitude").toString()),
                coords.get("longitude") == null ? null : Double.valueOf(coords.get("longitude").toString()),
                getPhones((List<HashMap<String, Object>>) item.get("phones")),
                getEmails((List<HashMap<String, Object>>) item.get("emails")),
                (String) address.get("street")
        );
    }

    private static List<PhonePojo> getPhones(List<HashMap<String, Object>> items) {
        List<PhonePojo> result = new ArrayList<PhonePojo>();
        // A null or empty list yields an empty list, never null, so callers can iterate the result
        // directly.
        if (items != null && items.size() > 0) {
            for (HashMap<String, Object> item : items) {
                // The "default" flag is expected as a String. Boolean.valueOf gives true only for
                // "true" in any case, so a missing key gives false.
                result.add(new PhonePojo(
                        Boolean.valueOf((String) item.get("default")),
                        (String) item.get("label"),
                        (String) item.get("number")
                ));
            }
        }
        return result;
    }

    private static List<EmailPojo> getEmails(List<HashMap<String, Object>> items) {
        List<EmailPojo> result= new ArrayList<EmailPojo>();
        if (items != null && items.size() > 0) {
            for (HashMap<String, Object> item : items) {
                // Same flag rule as for phones: only "true", in any case, marks the default email.
                result.add(new EmailPojo(Boolean.valueOf((String) item.get("default")), (String) item.get("email")));
            }
        }
        return result;
    }
}
