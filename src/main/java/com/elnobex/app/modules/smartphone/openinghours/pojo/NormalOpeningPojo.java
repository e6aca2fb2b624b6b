/*
 * Holds the regular weekly schedule: title, open and closed messages, clock flag, and the seven
 * NormalDay entries that OpeningHoursConverter fills from Monday to Sunday.
 */
package com.elnobex.app.modules.smartphone.openinghours.pojo;

import com.elnobex.app.modules.smartphone.openinghours.adapter.OpeningPojo;

import java.util.ArrayList;

/**
 * *
 * Datos de apertura normal
 * *
 */
public class NormalOpeningPojo extends OpeningPojo {

    public String title;
    public String closedMessage;
    public String openMessage;
    public boolean showClock;
    public ArrayList<NormalDay> normalDaysWeekList;

}
