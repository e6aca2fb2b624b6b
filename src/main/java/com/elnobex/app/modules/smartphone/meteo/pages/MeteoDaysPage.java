/*
 * Shows a multi-day weather forecast for one place as a list, plus a map point and a marker with
 * the current condition icon and temperature. The place comes either from the device's last known
 * location, turned into an address by AddressTask when the map finishes loading or the location
 * button is pressed, or from text typed or picked in the autocomplete field. Either way the
 * address is geocoded through the map wrapper, and the first matching city's province and name go
 * to updateMeteo. updateMeteo fetches JSON on a background thread from mWeatherSeat/prov/city,
 * then posts back through the map view. There it fills the shared adapter, the field text, the map
 * point and the marker, and sizes the list to its full content height. mMeteoPojo holds the latest
 * successful response and is read by the list click handler and the marker helpers, while
 * orientation changes resize the map container and reload the map.
 */
package com.elnobex.app.modules.smartphone.meteo.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.meteo.MeteoModule;
import com.elnobex.app.modules.smartphone.meteo.adapter.MeteoAdapter;
import com.elnobex.app.modules.smartphone.meteo.pojo.MeteoConverter;
import com.elnobex.app.modules.smartphone.meteo.pojo.MeteoPojo;
import com.elnobex.app.modules.smartphone.meteo.utils.HttpSender;
import com.elnobex.app.modules.smartphone.meteo.utils.WeatherIcon;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.maps.AutocompleteUtils;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.pojo.CityPojo;
import com.elnobex.app.ui.core.library.maps.pojo.PositionPojo;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.AddressTask;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.GenericListenerResponse;
import com.elnobex.app.utils.compatibility.AdapterUtils;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.ArrayList;

import roboguice.inject.InjectResource;
import roboguice.util.Ln;

public class MeteoDaysPage extends BasePage {
	/**
	 * Fallback province and city, used together when the device position gives no address.
	 */
	private static final String DEFAULT_PROV = "RM";

	private static final String DEFAULT_CITY = "Roma";

	private ListView mListView;

	private MeteoPojo mMeteoPojo;

	private ImageView mPlaceButtonImage;

	private AutoCompleteTextView mPlaceEditText;

	/**
	 * Base URL of the weather service, set by the constructor; getJsonFromRest appends
	 * "/prov/city" to it.
	 */
	private String mWeatherSeat;

	private MeteoAdapter mMeteoAdapter;

	private View mPage;

	private MapWrapper mMap;

	private ProgressBar mProgress;

	private RelativeLayout mMarker;

	private ImageView mImageMarker;

	private TextView mTextMarker;

	/**
	 * Injected configuration URL, used here only to derive the autocomplete endpoint in
	 * setAutocomplete.
	 */
	@InjectResource(R.string.configUrl) public String mUrl;
	
	private RelativeLayout mMapContainer;

	LayoutInflater localInflater;

	/**
	 * Map container heights in dp, converted to pixels in setupOrientation for the current
	 * density.
	 */
	private static final int MAP_HEIGHT_PORT_DP = 190;
	private static final int MAP_HEIGHT_LAND_DP = 150;
	
	public MeteoDaysPage(BaseFragment parent, String pageId, String seat) {
		// mContext is taken from the parent's activity, so the parent must already be attached
		// when the page is built.
		super(parent);
		mContext = parent.getActivity();
		mWeatherSeat = seat;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		localInflater = null;

		// With a container, loadSettings supplies the inflater for the container's context;
		// without one the given inflater is used unchanged.
		if (container != null) {
			localInflater = loadSettings(inflater, container.getContext());
		} else {
			localInflater = inflater;
		}

		mPage = localInflater.inflate(
				R.layout.module_meteo_days_page_layout, container, false);
		mListView = (ListView) mPage.findViewById(R.id.module_meteo_list_days);

		mPlaceButtonImage = (ImageView) mPage
				.findViewById(R.id.module_meteo_place_button_image);
		mPlaceEditText = (AutoCompleteTextView) mPage
				.findViewById(R.id.module_meteo_place_edittext);
		mProgress = (ProgressBar) mPage.findViewById(R.id.progressbar);
		mMapContainer = (RelativeLayout) mPage.findViewById(R.id.module_meteo_map_wrapper);
		
		mMap = (MapWrapper) mPage.findViewById(R.id.module_meteo_map);
		final ScrollView scrollView = (ScrollView) mPage.findViewById(R.id.module_meteo_scroll_map_list);

	    // The map sits inside a ScrollView: on touch down the scroll view is asked not to
	    // intercept, so drags pan the map instead of scrolling the page, and on up or cancel
	    // interception is allowed again. Returning false leaves the event for the map's own
	    // handling.
	    mMap.getMapView().setOnTouchListener(new View.OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {              
	            int action = event.getAction();
	            switch (action) {
	            case MotionEvent.ACTION_DOWN:
	               scrollView.requestDisallowInterceptTouchEvent(true);
	               break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	               scrollView.requestDisallowInterceptTouchEvent(false);
	               break;
	            }
	            return false;
	        }
	    });
		
		mMarker = (RelativeLayout) mPage
				.findViewById(R.id.module_meteo_map_marker);
		mImageMarker = (ImageView) mPage
				.findViewById(R.id.module_meteo_map_marker_image);
		mTextMarker = (TextView) mPage
				.findViewById(R.id.module_meteo_map_marker_temp);
		
		ImageView markerDivider  = (ImageView) mPage
		.findViewById(R.id.module_meteo_map_marker_divider);
		markerDivider.setBackgroundColor(mAppColor);

		// Must run after every view above is looked up, since it registers listeners on the list,
		// the location button, the map and the place field.
		setupUI();

		RelativeLayout placeText = (RelativeLayout) mPage
				.findViewById(R.id.module_meteo_place_text);
		ImageView placeButton = (ImageView) mPage
				.findViewById(R.id.module_meteo_place_button_image);

		// Runs after mPage is inflated because it looks up the field's progress view inside it.
		setAutocomplete();

		setBackgroundBorderPlaceField(placeText, mPlaceEditText);
		setButtonPlace(placeButton);
		mMarker.setBackgroundColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.OVERLAY_BACKGROUND_COLOR));
		mTextMarker.setTextColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.TEXT_COLOR));
		
		TextView credits = (TextView) mPage
				.findViewById(R.id.credits);
		credits.setTextColor(mSettings.getTintValue(TintTheme.LIGHT.getValue(),
				TintThemeParam.TEXT_COLOR));
		
		int borderColor = mSettings.getTintValue(mAppTint,
				TintThemeParam.BORDERS_COLOR);
		ColorDrawable colorDrawable = new ColorDrawable(borderColor);
		mListView.setDivider(colorDrawable);
		// The divider is 1dp in pixels; setListHeight adds this height once between each pair of
		// rows.
		mListView.setDividerHeight(ConvertDimesion.dpToPx(1,getResources()));

		mPage.findViewById(R.id.module_meteo_list_days_top_divider).setBackgroundColor(borderColor);
		
		
		// The first call passes false because the first forecast and map point come from the
		// onMapLoaded listener registered in setupUI.
		setupOrientation(getResources().getConfiguration(),false);
		return mPage;
	}

	private void setupUI() {
		// The int argument named id is the row index and is used to index the forecast list; rows
		// only exist after updateMeteo has stored mMeteoPojo and set the adapter.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long position) {
				Ln.d("@@select position:" + id);
				Ln.d("@@select day:" + mMeteoPojo.location.forecast.get(id).date);
				((MeteoModule) mParent).onItemSelected(mMeteoPojo.location,
						mMeteoPojo.dayPart, id);
			}
		});

		mPlaceButtonImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Resolves the last known location to an address in the background; a null address
				// is ignored here, so pressing the button without a fix leaves the current
				// forecast in place.
				new AddressTask(mContext, mId,
						new GenericListenerResponse() {
							@Override
							public void onCallback(String address) {
								mProgress.setVisibility(View.VISIBLE);
								Ln.d("@@ response : " + address);
								if (address != null) {
									updateMeteoByCurrentPosition(address);
								}
							}

						}).execute(getCurrentLocation());

			}
		});

		// Progress stays visible until the first lookup reaches updateMeteoByCurrentPosition or a
		// geocoding callback.
		mProgress.setVisibility(View.VISIBLE);
		// The first forecast loads once the map has loaded; unlike the button path, a null address
		// is passed on, which makes updateMeteoByCurrentPosition fall back to the default city.
		mMap.setOnMapLoaded(new GenericListener() {

			@Override
			public void onCallback() {
				new AddressTask(mContext, mId,
						new GenericListenerResponse() {
							@Override
							public void onCallback(String address) {
								mProgress.setVisibility(View.VISIBLE);
								
								updateMeteoByCurrentPosition(address);
							}
						}).execute(getCurrentLocation());
			}

		});

		mPlaceEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed; other editor actions return false and keep
				// their default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					updateMeteoBySelectedPosition();
					ViewUtils.hideSoftInput(v);
					handled = true;
				}
				return handled;
			}

		});

		// Choosing a suggestion puts it in the field, so geocoding the field text looks up the
		// chosen place.
		mPlaceEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int arg2,
					long arg3) {
				updateMeteoBySelectedPosition();
				ViewUtils.hideSoftInput(mPlaceEditText);
			}
		});
	}

	private void setAutocomplete() {
		String endpoint = AutocompleteUtils.getEndpoint(mUrl);
		int color = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		int backColor = mSettings.getTintValue(mAppTint,
				TintThemeParam.BACKGROUND_COLOR);
		AutocompleteUtils.setupAutocomplete(mPlaceEditText, mPage.findViewById(R.id.module_meteo_place_progress),
				R.id.module_meteo_place_text, endpoint, color, backColor);
	}

	/**
	 * Progress is hidden at once. A null or empty address loads the default and writes "Roma
	 * (RM)"; otherwise the raw address is shown first and replaced by "City (PROV)" once geocoding
	 * returns a city.
	 */
	protected void updateMeteoByCurrentPosition(String address) {

		mProgress.setVisibility(View.INVISIBLE);
		if (address == null || address.isEmpty()) {
			updateMeteo(DEFAULT_PROV, DEFAULT_CITY);
			mPlaceEditText.setText(DEFAULT_CITY + " (" + DEFAULT_PROV + ")");
			mPlaceEditText.setSelection(mPlaceEditText.getText().length());
			Ln.d("user position not found");
		} else {
			mPlaceEditText.setText(address);
			mPlaceEditText.setSelection(mPlaceEditText.getText().length());
			mMap.getPosition(address, new MapWrapper.IGetPositionListener() {
				public void onGetPosition(final PositionPojo p) {
					// View.post runs the result handling on the UI thread, where the field and
					// alert can be touched.
					mMap.post(new Runnable() {
						public void run() {
							// No result, an empty city list or a first city without a name shows
							// the weather error and loads nothing.
							if (p == null || p.cityList == null
									|| p.cityList.size() == 0
									|| p.cityList.get(0).cityName == null) {
								alert(mMessages.getMessage("weather_error"));
								return;
							}

							CityPojo city = p.cityList.get(0);
							updateMeteo(city.prov, city.cityName);
							((MeteoModule) mParent).logSelectedPosition("meteo ricerca",
									"ricerca geo gps");
							mPlaceEditText.setText(city.cityName + " ("
									+ city.prov + ")");
							mPlaceEditText.setSelection(mPlaceEditText.getText().length());

						}
					});
				}
			});
		}

	}

	/**
	 * An empty field shows the place placeholder message instead of searching; otherwise progress
	 * is hidden again when the geocoding result is handled, whether or not a city was found.
	 */
	protected void updateMeteoBySelectedPosition() {
		final String address = mPlaceEditText.getText().toString();
		if (address != null && address.length() > 0) {
			mProgress.setVisibility(View.VISIBLE);
			mMap.getPosition(address, new MapWrapper.IGetPositionListener() {
                public void onGetPosition(final PositionPojo p) {
                	mMap.post(new Runnable() {
                public void run() {
		                			mProgress.setVisibility(View.INVISIBLE);
		                			if (p == null || p.cityList == null || p.cityList.size() == 0 || p.cityList.get(0).cityName == null) {
		                				alert(mMessages.getMessage("weather_error"));
		                				return;
		                			}
		
		                			CityPojo city = p.cityList.get(0);
		                			updateMeteo(city.prov, city.cityName);
		                			((MeteoModule) mParent).logSelectedPosition("meteo ricerca", city.cityName + " (" + city.prov + ")"); 
                			}
                	});
                }
              });
		} else {
			alert(mMessages.getMessage("memo_calendar_placeholder_place"));
		}
	}

	/**
	 * The HTTP request and parsing run on a new thread; the result is posted back through mMap.
	 * Only a response whose ok field equals "true" changes state; any other result is logged and
	 * leaves the views as they were.
	 */
	private void updateMeteo(final String prov, final String city) {

		new Thread(new Runnable() {
			public void run() {
				final MeteoPojo meteoPojo = retrieveDataFromService(prov, city);
				mMap.post(new Runnable() {
					public void run() {

						if (meteoPojo != null && "true".equals(meteoPojo.ok)) {
							mMeteoPojo = meteoPojo;

							// The first successful result creates the adapter over the forecast
							// list; later results clear and refill that same adapter, so the list
							// keeps its adapter instance.
							if (mMeteoAdapter == null) {
								mMeteoAdapter = new MeteoAdapter(mContext,
										R.layout.module_meteo_day_list_item_layout,
										mMeteoPojo.location.forecast,mMeteoPojo.dayPart, mAppTint);
				
								mListView.setAdapter(mMeteoAdapter);

							} else {
								mMeteoAdapter.clear();

								AdapterUtils.addAll(mMeteoAdapter, mMeteoPojo.location.forecast);
								mMeteoAdapter.notifyDataSetChanged();
							}
							// An empty adapter is installed while the text is set, so the text
							// change filters against no items; the field then gets mMeteoAdapter
							// and setAutocomplete runs again with the endpoint and tint colors.
							mPlaceEditText.setAdapter(new MeteoAdapter(mContext,
									R.layout.module_meteo_day_list_item_layout,
									new ArrayList<>(), mMeteoPojo.dayPart, mAppTint));
							mPlaceEditText.setText(city + " (" + prov + ")");
							mPlaceEditText.setSelection(mPlaceEditText.getText().length());
							mPlaceEditText.setAdapter(mMeteoAdapter);
							setAutocomplete();
							updateMap();

							// Marker icon and temperature come from the first forecast day at the
							// response's day part index.
							mImageMarker.setImageResource(getCurrentWeatherRes());
							mImageMarker.setColorFilter(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
							mTextMarker.setText(getCurrentTemperature()+getString(R.string.meteo_temperature_unit));
							mMarker.setVisibility(View.VISIBLE);

							// Sets the ListView height to cover every row and divider.
							setListHeight();
			
							Ln.d("@@@real listview height" + mListView.getHeight());

						} else {
							Ln.e("unable to retrieve meteo information for city:" + city
									+ " e prov:" + prov);
						}
					}
				});
			}
		}).start();

	}

	private void updateMap() {
		// Skips drawing until a forecast with a location exists, for example when the map reloads
		// before any response.
		if(mMap == null || mMeteoPojo == null || mMeteoPojo.location == null)
			return;
		
		// Existing points are removed first so only the current place is marked.
		mMap.removeAllPoints();
		MapPoi mPoi = new MapPoi();
		// Latitude and longitude arrive as strings; Double.valueOf throws NumberFormatException
		// for text that is not a number.
		mPoi.setmLatitude(Double.valueOf(mMeteoPojo.location.lat));
		mPoi.setmLongitude(Double.valueOf(mMeteoPojo.location.lon));
		mPoi.setmMarker("'images/no_icon.png'");
		mMap.addPOI(mPoi);
		
	}

	/**
	 * Assigned in getCurrentLocation just before getLocation reads it.
	 */
	LocationManager lm;

	private Location getCurrentLocation() {

		lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Location l = getLocation();
		if (l != null) {
			Ln.d("current location:" + l.getLatitude() + ","
					+ l.getLongitude());
		} else {
			Ln.d("current location: null");
		}
		return l;

	}

	/**
	 * GPS is preferred and the network provider is used only when GPS is off; null is returned
	 * when neither is enabled. A failing enabled check counts as disabled, and
	 * getLastKnownLocation may itself return null when no fix is cached.
	 */
	private Location getLocation() {
		boolean gps_enabled = false;
		boolean network_enabled = false;
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		if (!gps_enabled && !network_enabled) {
			return null;
		}
		if (gps_enabled) {
			return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} else {
			return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	protected void setBackgroundBorderPlaceField(View border,
			AutoCompleteTextView place) {
		int colorBorder = mSettings.getTintValue(mAppTint,
				TintThemeParam.BORDERS_COLOR);
		int colorBack = mSettings.getTintValue(mAppTint,
				TintThemeParam.BACKGROUND_COLOR);
		int colorText = mSettings.getTintValue(mAppTint,
				TintThemeParam.TEXT_COLOR);

		border.setBackgroundColor(colorBorder);
		place.setBackgroundColor(colorBack);
		place.setTextColor(colorText);
		// setPadding takes raw pixels, so the 15px left inset does not scale with density.
		place.setPadding(15, 0, 0, 0);
	}

	protected void setButtonPlace(ImageView placeButton) {
		// The location icon variant follows the theme: the dark icon only when the tint equals
		// dark, the light icon for any other tint.
		if (dark.equals(mAppTint)) {
			placeButton.setImageResource(R.drawable.icon_mylocation_dark);
		} else {
			placeButton.setImageResource(R.drawable.icon_mylocation_light);
		}
		placeButton.setBackgroundColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.BACKGROUND_COLOR));
	}

	/**
	 * Retrieve the meteo information for the given place from the service.
	 * 
	 * @return the parsed meteo information.
	 */
	private MeteoPojo retrieveDataFromService(String prov, String city) {
		String response = getJsonFromRest(prov, city);

		// The converter receives the raw body, which is an empty string when the request failed.
		MeteoPojo meteo = MeteoConverter.fromJsonToPojo(response);

		return meteo;

	}

	/**
	 * Retrieve the data from the rest service.
	 * 
	 * @return String containing the JSON information.
	 */
	protected String getJsonFromRest(String prov, String city) {
		Ln.d("call url:" + mWeatherSeat);

		// Starts empty so a failed request returns "" rather than null.
		String response = "";

		// For the default place this gives mWeatherSeat + "/RM/Roma".
		String url = mWeatherSeat + "/" + prov + "/" + city;

		HttpSender httpSender = new HttpSender(this.getActivity(), null, url,
				"GET");

		try {
			response = httpSender.execute();
		} catch (Exception e) {
			Ln.e(e);
		}

		Ln.d(response);

		return response;
	}

	protected String getCurrentTemperature() {

		// dayPart is a string index into each day's part list; for dayPart "1" the value read is
		// forecast.get(0).part.get(1).temp. Both strings must hold plain integers, since parseInt
		// throws on "21.5".
		int dayPart = Integer.parseInt(mMeteoPojo.dayPart);
		int temp = Integer.parseInt(mMeteoPojo.location.forecast.get(0).part
				.get(dayPart).temp);
		return String.valueOf(temp);

	}

	protected int getCurrentWeatherRes() {

		int dayPart = Integer.parseInt(mMeteoPojo.dayPart);
		String conditions = mMeteoPojo.location.forecast.get(0).part
				.get(dayPart).value;
		// Uses the same day and part as getCurrentTemperature and maps its condition value to a
		// drawable id.
		return WeatherIcon.getIdIconResources(conditions);

	}

	/**
	 * Each row is built fresh with getView(i, null) and measured with unspecified width and
	 * height. The total adds one divider between each pair of rows: 5 rows of 100px with a 3px
	 * divider give 500 + 3 * 4 = 512px.
	 */
	protected void setListHeight() {
		int totalHeight = 0;
		int size = mListView.getCount();
		for (int i = 0; i < size; i++) {
			View listItem = mMeteoAdapter.getView(i, null, mListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = totalHeight + mListView.getDividerHeight()
				* (mListView.getCount() - 1);
		mListView.setLayoutParams(params);
	}

	/**
	 * Shows a themed dialog with the given message and a single OK button that only dismisses it.
	 */
	private void alert(String check) {
		DialogUtils.getAlertDialogBuilder(mContext, mAppTint)
				.setMessage(check)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes true so the map reloads and the point is redrawn for the new layout.
		setupOrientation(newConfig,true);
	}

	private void setupOrientation(
			Configuration newConfig, boolean isReloadNecessary) {

		Ln.d("@@ setupOrientation");
		// Any orientation other than portrait, including undefined, gets the shorter landscape
		// height.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			
			mMapContainer.getLayoutParams().height = ConvertDimesion.dpToPx(MAP_HEIGHT_PORT_DP, mContext.getResources());
		}else{


			
			mMapContainer.getLayoutParams().height = ConvertDimesion.dpToPx(MAP_HEIGHT_LAND_DP, mContext.getResources());
		}
		
		
		if(isReloadNecessary){
			// Replaces the map-loaded listener so later loads only redraw the point from
			// mMeteoPojo rather than resolving the device address again.
			mMap.setOnMapLoaded(new GenericListener (){

				@Override
				public void onCallback() {
					updateMap();
				}
				
			});
			
			//call onmaploaded again to update the map after orientation change
			mMap.reload();
		}
	}

}
