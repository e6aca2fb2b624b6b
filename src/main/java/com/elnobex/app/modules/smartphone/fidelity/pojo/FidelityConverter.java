/*
 * Builds a FidelityListPojo from one parsed JSON item, given as a map from keys to values.
 * Top-level fields are copied as strings. The nested "pin", "award" and "date" maps go through
 * helpers that always return a new object, so those three fields are never null even when the key
 * is missing. Scalar values are cast to String, so a key holding another type, such as a JSON
 * boolean, throws ClassCastException.
 */
package com.elnobex.app.modules.smartphone.fidelity.pojo;

import java.util.HashMap;

public class FidelityConverter {
    public static FidelityListPojo fromJsonToPojo(HashMap<String, Object> item) {
        FidelityListPojo fidelityPojo = new FidelityListPojo();

        fidelityPojo.id = (String) item.get("id");
        fidelityPojo.title = (String) item.get("title");
        fidelityPojo.subtitle = (String) item.get("subtitle");
        fidelityPojo.description = (String) item.get("description");
        fidelityPojo.type = (String) item.get("type");
        fidelityPojo.image = (String) item.get("image");
        String showCountdown = (String) item.get("showCountdown");
        // Only the exact string "true" enables the countdown; null, "false" and "TRUE" all give
        // false.
        fidelityPojo.showCountdown = "true".equals(showCountdown);
        // A missing nested map yields an empty object whose fields are null.
        fidelityPojo.pin = getPin((HashMap<String, Object>) item.get("pin"));
        fidelityPojo.award = getAward((HashMap<String, Object>) item.get("award"));
        fidelityPojo.date = getDate((HashMap<String, Object>) item.get("date"));

        fidelityPojo.checkinImageOff = (String) item.get("checkinImageOff");
        fidelityPojo.checkinImageOn = (String) item.get("checkinImageOn");
        fidelityPojo.checkinButton = (String) item.get("checkinButton");

        return fidelityPojo;
    }

    /**
     * Copies the confirm, cancel and insertion texts, leaving them null when the map is absent.
     */
    private static Pin getPin(HashMap<String, Object> item) {
        Pin pin = new Pin();

        if (item != null) {
            pin.confirm = (String) item.get("confirm");
            pin.cancel = (String) item.get("cancel");
            pin.insertion = (String) item.get("insertion");

        }
        return pin;
    }

    private static Award getAward(HashMap<String, Object> item) {
        Award award = new Award();

        if (item != null) {
            award.amount = (String) item.get("amount");
            award.badge = (String) item.get("badge");
            award.label = (String) item.get("label");

        }
        return award;
    }

    /**
     * Start and end stay raw strings here and are not parsed.
     */
    private static FidelityDate getDate(HashMap<String, Object> item) {
        FidelityDate date = new FidelityDate();

        if (item != null) {
            date.start = (String) item.get("start");
            date.end = (String) item.get("end");
        }
        return date;
    }

}
