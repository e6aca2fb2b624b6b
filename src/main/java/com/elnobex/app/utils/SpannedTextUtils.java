/*
 * Helpers that build small HTML fragments and turn them into Spanned text through Html.fromHtml,
 * plus a whitespace trim for any CharSequence. getBold, getColor and getNewLines produce tagged
 * strings that are meant to be joined by getSpanned.
 */
package com.elnobex.app.utils;

import android.text.Html;
import android.text.Spanned;

public class SpannedTextUtils {
	
  public static Spanned getSpanned(String... htmlStrings)
  {
    return getSpanned(false,htmlStrings);
  }
    
  /**
   * Null entries are skipped, and a null or empty array yields the Spanned form of an empty
   * string.
   */
  public static Spanned getSpanned(boolean addSpaces,String... htmlStrings)
    {
        Spanned htmlString = null;        
        String contentString = "";
        
        if(htmlStrings!=null && htmlStrings.length>0)
        {
          for(int i=0, total=htmlStrings.length;i<total;i++)
          {
              if(htmlStrings[i] != null){
                
                // The space depends on the index rather than on what came before, so (true, null,
                // "a") produces " a" with a leading space.
                if(addSpaces && i>0)
                  contentString += " ";
                
                contentString += htmlStrings[i];
              }
          }
        }
        
        htmlString = Html.fromHtml(contentString);
        
        return htmlString;
    }
    
    public static String getBold(String string)
    {
    String ret = "";
    
    ret += "<b>" + string + "</b>";
    
    return ret;
    }
    
    public static String getColor(String string, String color)
    {
    String ret = "";
    
    // The colour text is inserted as given between single quotes, for example "#ff0000".
    ret += "<font color='" + color + "'>" + string + "</font>";
    
    return ret;
    }
    
    public static String getNewLines(int count)
    {
	    String ret = "";
	    
	    // A count of zero or below returns an empty string.
	    for(int i=0; i<count; i++)
	    	ret += "<br>";
	    
	    return ret;
    }
    
    
    public static CharSequence trim(CharSequence str) 
    {
        // Null or empty input returns an empty string rather than null.
        if (str == null || str.length() <= 0)
            return "";

        return trim(str, 0, str.length());
    }

    /**
     * Requires 0 <= start <= end <= str.length(); for "  ab " over 0..5, start moves to 2 and end
     * moves to 4, giving "ab".
     */
    public static CharSequence trim(CharSequence str, int start, int end) 
    {
        while (start < end && Character.isWhitespace(str.charAt(start))) 
        {
            start++;
        }

        // The end > start bound stops an all-whitespace range at an empty result instead of
        // crossing the start index.
        while (end > start && Character.isWhitespace(str.charAt(end - 1))) 
        {
            end--;
        }

        return str.subSequence(start, end);
    }
}
