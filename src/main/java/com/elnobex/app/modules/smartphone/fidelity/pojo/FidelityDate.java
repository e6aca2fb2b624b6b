/*
 * Holds the start and end strings exactly as read from the "date" map.
 */
package com.elnobex.app.modules.smartphone.fidelity.pojo;

public class FidelityDate {
    public String start;
    public String end;
}
