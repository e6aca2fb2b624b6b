package com.elnobex.app.modules.smartphone.openinghours.pojo;

import java.util.ArrayList;

/**
 * *
 * Días especiales
 * *
 */
public class SpecialDay {

    public String emptyLabel;
    public String title;
    public String description;
    /**
     * Same fields as SpecialOpeningPojo, without extending OpeningPojo.
     */
    public ArrayList<SpecialDayElement> elements;
}
