/*
 * Callback with no arguments, used to signal that something has happened.
 */
package com.elnobex.app.utils;

public interface GenericListener {
  void onCallback();
}
