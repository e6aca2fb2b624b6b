/*
 * Checked exception with no added state; serialVersionUID is fixed at 1.
 */
package com.elnobex.app.services.exception;

public class InitializeApplicationException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
}
