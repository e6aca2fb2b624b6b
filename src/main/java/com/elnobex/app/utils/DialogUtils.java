/*
 * Returns an AlertDialog.Builder themed to match a named app theme. The light variant is used only
 * when the string maps to LIGHT, and every other value falls back to the dark variant. One method
 * uses the platform holo themes and the other uses app styles with no title.
 */
package com.elnobex.app.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;

import com.elnobex.app.R;
import com.elnobex.app.services.theme.TintTheme;

public class DialogUtils {

  /**
   * The lint suppression covers the Builder constructor that takes a theme, which needs API 11 or
   * later.
   */
  @SuppressLint("NewApi")
  public static AlertDialog.Builder getAlertDialogBuilder(Context context, String theme)
  {
    AlertDialog.Builder dlgAlert = null;
    
    switch(TintTheme.fromString(theme))
    {
      case LIGHT:
      {
        dlgAlert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        break;
      }
      // Any theme other than LIGHT, including ones not listed here, gets the dark builder.
      default:
      {
        dlgAlert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
        break;
      }
    }
    
    return dlgAlert;
  }
  
  @SuppressLint("NewApi")
  public static AlertDialog.Builder getAlertDialogBuilderNoTitle(Context context, String theme)
  {
    AlertDialog.Builder dlgAlert = null;
    
    switch(TintTheme.fromString(theme))
    {
      case LIGHT:
      {
        dlgAlert = new AlertDialog.Builder(context, R.style.dialog_no_title_holo_light);
        break;
      }
      default:
      {
        dlgAlert = new AlertDialog.Builder(context, R.style.dialog_no_title_holo_dark);
        break;
      }
    }
    
    return dlgAlert;
  }
}
