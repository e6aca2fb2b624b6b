/*
 * Callback that carries one string result, such as a resolved address.
 */
package com.elnobex.app.utils;

public interface GenericListenerResponse {
  void onCallback(String response);
}
