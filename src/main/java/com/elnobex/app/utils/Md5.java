/*
 * Turns a string into the lowercase hex form of its MD5 digest, always 32 characters long. It
 * returns null only if the MD5 algorithm is unavailable, because that exception is caught and left
 * empty.
 */
package com.elnobex.app.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

  public static String convert(String passwordToHash)
  {
    String generatedPassword = null;
    try {
        MessageDigest md = MessageDigest.getInstance("MD5");

        //passa i bytes della stringa da codificare
        byte[] bytes = passwordToHash.getBytes();
        md.update(bytes, 0, bytes.length);

        //ho l'hash intero
        BigInteger bigInteger = new BigInteger(1, md.digest());

        generatedPassword = bigInteger.toString(16);

        // BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives 31 hex digits
        // and gets one "0" prepended.
        while(generatedPassword.length() < 32)
            generatedPassword = "0" + generatedPassword;

    } catch (NoSuchAlgorithmException e)
    {

    }
    return generatedPassword;
  }
}
