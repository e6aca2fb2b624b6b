package com.elnobex.app.modules.smartphone.openinghours.pojo;

/**
 * *
 * Datos principales de los horarios
 * *
 */
public class OpeningHoursPojo {

    /**
     * OpeningHoursConverter.fromJsonToPojo always sets all four fields here.
     */
    public String title;
    public String subtitle;
    public NormalOpeningPojo normal;
    public SpecialOpeningPojo special;

}
