/*
 * Holds booking settings in public mutable fields that BookingConverter fills; absent keys stay
 * null.
 */
package com.elnobex.app.modules.smartphone.booking.pojo;

import java.util.ArrayList;

public class BookingPojo {
    public String title;
    public String description;
    public String textHeader;
    public String selectServiceLabel;
    public ArrayList<String> services;
    public String emailTo;
}
