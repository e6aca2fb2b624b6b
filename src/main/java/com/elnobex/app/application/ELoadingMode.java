/*
 * Content source; INTERNAL after a stored update, otherwise ASSETS.
 */
package com.elnobex.app.application;

public enum ELoadingMode {

	ASSETS, INTERNAL;

}
