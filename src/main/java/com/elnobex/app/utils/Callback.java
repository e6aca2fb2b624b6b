package com.elnobex.app.utils;

/**
 * Callback invoked with the result of a successful operation
 *
 */
public interface Callback<T> {

    /**
     * Receives the result object; failures are not reported through this interface.
     */
    public void onSuccess(T object);
}
