package com.elnobex.app.modules.smartphone.openinghours.pojo;

import com.elnobex.app.modules.smartphone.openinghours.adapter.OpeningPojo;

import java.util.ArrayList;

/**
 * *
 * Datos de apertura especial
 * *
 */
public class SpecialOpeningPojo extends OpeningPojo {

    public String emptyLabel;
    public String title;
    public String description;
    /**
     * Kept in the order of the JSON "element" list.
     */
    public ArrayList<SpecialDayElement> elements;
    
}
