/*
 * Declares a public class with no fields and no methods.
 */
package com.elnobex.app.modules.smartphone.openinghours.adapter;

public class OpeningPojo {
}
