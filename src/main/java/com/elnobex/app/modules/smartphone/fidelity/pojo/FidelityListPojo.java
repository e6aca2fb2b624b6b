/*
 * One fidelity promotion, adding countdown, pin, award, dates and check-in fields to
 * PagesListPojo. FidelityConverter never sets isLimitReached, isGetAward or nodes.
 */
package com.elnobex.app.modules.smartphone.fidelity.pojo;

import com.elnobex.app.modules.smartphone.pages.pojo.PagesListPojo;

import java.util.List;

public class FidelityListPojo extends PagesListPojo {

    public boolean showCountdown;
    public Pin pin;
    public Award award;
    public FidelityDate date;
    public String checkinImageOff;
    public String checkinImageOn;
    public String checkinButton;

    public boolean isLimitReached;
    public boolean isGetAward;
    public List<FidelityListPojo> nodes;

}
