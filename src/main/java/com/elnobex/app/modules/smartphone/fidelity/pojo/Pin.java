/*
 * Holds the confirm, cancel and insertion texts read from the "pin" map.
 */
package com.elnobex.app.modules.smartphone.fidelity.pojo;

public class Pin {
    public String confirm;
    public String cancel;
    public String insertion;
}
