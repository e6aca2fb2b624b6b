/*
 * Result of adding a check; COMPLETE makes the detail page show the highlighted list.
 */
package com.elnobex.app.modules.smartphone.fidelity.pages;

public enum CheckeState {
    INCOMPLETE,
    LIMIT_REACHED,
    COMPLETE
}
