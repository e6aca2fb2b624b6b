/*
 * Returns true only when the value equals the String "true"; null or a Boolean object gives false.
 */
package com.elnobex.app.modules.smartphone.generic;

public class Converter {
	public static boolean getBoolean (Object value) {
		if (value !=null) {
			if ("true".equals(value))	return true;
			else return false;
		}
		else return false;
	} 
}
