package com.elnobex.app.modules.smartphone.request.pojo;

import java.util.ArrayList;

/**
 * Struttura dati per il modulo Richiedi.
 * 
 *
 */
public class RequestPojo {
	
	/**
	 * These mirror the fields and emailTo keys that RequestConverter reads.
	 */
	public ArrayList<String> fields;
	public String emailTo;

}
