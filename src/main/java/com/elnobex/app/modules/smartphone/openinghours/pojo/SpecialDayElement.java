package com.elnobex.app.modules.smartphone.openinghours.pojo;

/**
 * *
 * Días especiales
 * *
 */
public class SpecialDayElement {

    public String emptyLabel;
    /**
     * Holds the JSON "date" value, kept as received.
     */
    public String data;
    public String title;
    public String description;
    public DayPart morning, afternoon;

}
