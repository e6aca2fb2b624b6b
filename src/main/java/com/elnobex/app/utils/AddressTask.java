/*
 * Resolves a Location into a short place name for display, running the geocoder lookup on a
 * background thread and returning the text through a GenericListenerResponse callback.
 * doInBackground builds the name, and onPostExecute stores it and hands it to the listener. Any
 * failure, a missing position, no match or an address outside Italy all produce the same fixed
 * not-found message instead of an error.
 */
package com.elnobex.app.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import roboguice.util.Ln;

/**
 * ASYNCTASK DI APPOGGIO PER FARE IL parsing DEL LOCATION
 */
public class AddressTask extends AsyncTask<Location,Void,String> {
	
	/**
	 * Holds the last delivered result; it stays null until onPostExecute has run.
	 */
	public String mAddress;
  Context mContext;
  private GenericListenerResponse mOnAddressUpdate;

  public AddressTask(Context context, String tappRootTag, GenericListenerResponse listener)
  {
    mContext = context;
    mOnAddressUpdate = listener;
  }
  
  @Override
  protected String doInBackground(Location... loc) {
    // Starts empty so that an Italian address with no locality, sub-admin area or address line
    // ends up as an empty string, not the not-found message.
    String locationName = "";
    Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
    {
      try
      {
        Location currLocation = loc[0];
        
        // A null location returns the not-found message before the geocoder is called.
        if(currLocation == null)
            return "Posizione non trovata. Riprovare";
        
        //sincrono -- sullo stesso thread
        List<Address> addresses = 
          gcd.getFromLocation(
            currLocation.getLatitude(), 
            currLocation.getLongitude(), 1);
        
        // Only the first match is used, because at most one result is requested.
        if (addresses != null && addresses.size() > 0)
        {
          Address address = addresses.get(0);
          String locality = address.getLocality();
          String subAdmin = address.getSubAdminArea();
          
          // Locale.ITALY.getCountry() is "IT", so the name is built only when the address country
          // code equals it in any letter case.
          String italyLocale = Locale.ITALY.getCountry();
          String countryCode = address.getCountryCode();
          
          if(italyLocale.equalsIgnoreCase(countryCode)) {
              
              if(locality != null && locality.length()>0 && subAdmin != null && subAdmin.length()>0)
              {
                  // For locality "Rho" and sub-admin area "Milano" the name is "Rho Milano", while
                  // "Roma" and "ROMA" give just "Roma".
                  if(!locality.equalsIgnoreCase(subAdmin))
                      locationName += locality + " " + subAdmin;
                  else
                      locationName += locality;
              }
              else if(locality != null && locality.length()>0)
                  locationName += locality;
              else if(subAdmin != null && subAdmin.length()>0)
                  locationName += subAdmin;
              else if(address.getMaxAddressLineIndex()>=0) //prima riga dell'indirizzo
                  locationName += address.getAddressLine(0);
          } else
              locationName = "Posizione non trovata. Riprovare";
        }
        else
            locationName = "Posizione non trovata. Riprovare";
      } catch (IOException ex){

        Ln.e(ex, "LocationSampleActivity", "IO Exception in getFromLocation()");
        
        return "Posizione non trovata. Riprovare";
          
      } catch (IllegalArgumentException e){
              // loc[0] is non-null here, because the null case returned earlier, and the geocoder
              // throws this exception for latitude or longitude outside their valid ranges.
              Location loc2bShown = loc[0];

              String errorString = "Illegal arguments " +
                      Double.toString(loc2bShown.getLatitude()) +
                      " , " +
                      Double.toString(loc2bShown.getLongitude()) +
                      " passed to address service";
              Ln.e("LocationSampleActivity",errorString);
              Ln.e(e);
              return "Posizione non trovata. Riprovare";

      }
    }

    return locationName;
  }
     
    @Override
    protected void onPostExecute(String address) {
      // This runs on the UI thread, so the listener is called there and must be non-null.
      mAddress = address;
      
      mOnAddressUpdate.onCallback(mAddress);
      
      Ln.d("retrieve address from google: \n" + mAddress);
    }
}
