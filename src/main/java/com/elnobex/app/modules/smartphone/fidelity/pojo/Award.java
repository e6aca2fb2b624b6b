/*
 * Award strings that FidelityConverter copies as-is from the "award" map.
 */
package com.elnobex.app.modules.smartphone.fidelity.pojo;

public class Award {
    public String amount;
    public String badge;
    public String label;
}
