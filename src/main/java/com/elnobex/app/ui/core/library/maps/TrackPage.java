/*
 * Lets the user pick a start and a destination, turns them into addresses with Android's Geocoder,
 * and draws a car or walking route between them on a MapWrapper. onCreateView inflates the layout,
 * binds and tints the input panel, wires the map-type and centre buttons, builds the layout params
 * and shows the panel. Showing or hiding the panel and rotating the device all go through
 * setupOrientation, which swaps the layout params and calls updateMapSize. Its callback clears the
 * map and either draws the route, storing it in the parent's mCachedRouteJson, or falls back to
 * onMapLoaded to place the points. mFromAddress and mToAddress are the shared state that links
 * geocoding to route drawing.
 */
package com.elnobex.app.ui.core.library.maps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.interfaces.IMapPage;
import com.elnobex.app.ui.core.library.maps.pojo.PlacesPojo;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.CreateBorder;
import com.elnobex.app.utils.DialogUtils;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.io.IOException;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.inject.InjectResource;
import roboguice.util.Ln;

public class TrackPage extends BasePage {

	/**
	 * Layout params for the panel, the map wrapper and the show-controls tab, built together by
	 * initLayoutParams; setupOrientation treats a null mControlsParamsPortrait as not yet built.
	 */
	private RelativeLayout.LayoutParams mControlsParamsPortrait = null;
	private RelativeLayout.LayoutParams mControlsParamsLandscape = null;
	private RelativeLayout.LayoutParams mMapWrapperParamsPortrait = null;
	private RelativeLayout.LayoutParams mMapWrapperParamsLandscape = null;
	private RelativeLayout.LayoutParams mShowControlsParamsTop = null;
	private RelativeLayout.LayoutParams mShowControlsParamsBottom = null;

	private View mPage;
	
	private View mPathFromLayout;
	private AutoCompleteTextView mFromPosition;
	private View mPathToLayout;
	private AutoCompleteTextView mToPosition;
	private View mPathType;
	private ImageView mPathTypeFoot;
	private ImageView mPathTypeCar;
	private Button mCalcButton;
	private ImageView mToIcon;
	private ImageView mFromIcon;
	private TextView mFromLabel;
	private TextView mToLabel;

	private MapWrapper mMap;
	private TextView mNormal;
	private TextView mMixed;
	private TextView mPhoto;
	private ImageView mCenter;
	
	/**
	 * Resolved endpoints. updateMapSize draws a route only when both are non-null, and
	 * checkAddresses returns true only in that case.
	 */
	private Address mFromAddress;
	private Address mToAddress;

	/**
	 * true selects a car route and false a walking one; the path-type control toggles it and
	 * addRoute reads it when the map is next redrawn.
	 */
	boolean isCar;
	/**
	 * Set after the first map position-change callback, so the from field is filled from the
	 * device location only once per page instance.
	 */
	private boolean fromPositionLoaded;

	private View mControls;
	private View mMapWrapper;
	private View mShowControls;
	private ImageView mShowControlsIcon;

	/**
	 * Filled by RoboGuice.injectMembers in onCreateView, so it is still null during the
	 * constructor; setAutocomplete derives the autocomplete endpoint from it.
	 */
	@InjectResource(R.string.configUrl)
	public String mUrl;

	/**
	 * Points handed in through showPage; onMapLoaded adds each one as a marker and
	 * reverse-geocodes the first as the destination.
	 */
	private List<MapPoi> mPoints;

	private ImageView mSwitchAddresses;
	/**
	 * Accent colour copied from the parent at construction, used for the selected map-type button,
	 * the calculate button and the route line.
	 */
	private int mColor;

	/**
	 * Builds the parent's mId followed by the suffix, so a parent id "home" gives "home_tracking";
	 * showPage and cachedPage must use the same suffix to find the page again.
	 */
	public static String getTag(BaseFragment parent){
		return getTag(parent,"_tracking");
	}
	public static String getTag(BaseFragment parent,String tagname) {
		String tag = parent.mId + tagname;
		return tag;
	}
	
	public static void showPage(BaseFragment parent, List<MapPoi> mPoints) {
		showPage(parent,"_tracking", mPoints);
	}
	/**
	 * Marks the parent's current page as 101 before pushing a new instance under the tag from
	 * getTag.
	 */
	public static void showPage(BaseFragment parent,String tagname, List<MapPoi> mPoints) {
		parent.setCurrentPage(101);
		parent.pushPage(new TrackPage(parent, mPoints), getTag(parent,tagname), true);
	}
	/**
	 * Also sets current page 101, then asks the parent whether a page is already cached under this
	 * tag, so a caller can reuse it instead of calling showPage.
	 */
	public static boolean cachedPage(BaseFragment parent, String tagname) {
		parent.setCurrentPage(101);
		return parent.cachedPage(getTag(parent,tagname));
	}
	
	/**
	 * Starts in car mode and clears the parent's cached route, so route JSON from an earlier page
	 * is not left behind for this one.
	 */
	public TrackPage(BaseFragment parent, List<MapPoi> mPoints) {
		super(parent);
		this.mPoints = mPoints;
		this.isCar = true;
		this.mColor = parent.mAppColor;
		parent.mCachedRouteJson = null;
	}

	/**
	 * Injection comes first because setupControls calls setAutocomplete, which reads mUrl.
	 * setupControls binds the views the later steps use, and initLayoutParams needs mControls for
	 * its BELOW rule. showControls then runs setupOrientation with the params ready.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RoboGuice.injectMembers(getActivity(), this);
		// With a null container the inflater passed in is used unchanged.
		if (container != null)
			inflater = loadSettings(inflater, container.getContext());
		mPage = inflater.inflate(R.layout.layout_calcpath, container, false);
		

		setupControls();
		

		
		mMap = (MapWrapper) mPage.findViewById(R.id.map);
		// The first position change fills the from field with the device's current address; later
		// changes are ignored through fromPositionLoaded.
		mMap.setOnChangePositionCallback(new GenericListener() {
			
			@Override
			public void onCallback() {
				if (!TrackPage.this.fromPositionLoaded)  {
					// carico la posizione solo la prima volta che swippo la mappa
					showCurrentPosition(getActivity());				
					TrackPage.this.fromPositionLoaded = true;
				}
			}
		});
		
		// When the map first finishes loading, onMapLoaded either places the points or centres on
		// the user.
		mMap.setOnMapLoaded(new GenericListener() {
			
			@Override
			public void onCallback() {	
				onMapLoaded();
			}
		});

		mNormal = (TextView) mPage.findViewById(R.id.map_normal);
		mMixed = (TextView) mPage.findViewById(R.id.map_mixed);
		mPhoto = (TextView) mPage.findViewById(R.id.map_photo);
		mCenter = (ImageView) mPage.findViewById(R.id.map_center);
		
		mNormal.setText(mMessages.getMessage("maps_type_normal"));
		mMixed.setText(mMessages.getMessage("maps_type_mixed"));
		mPhoto.setText(mMessages.getMessage("maps_type_satellite"));
		mNormal.setBackgroundColor(mColor);

		addNormalListener();
		addMixedListener();
		addPhotoListener();
		addCenterListener();
		
		// Must run before showControls, since setupOrientation reads these params;
		// setupOrientation also builds them on demand if they are still null.
		initLayoutParams();
		showControls();
		// ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the map
		// keeps its size while an address is typed.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


		return mPage;
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// The soft input mode belongs to the activity window, so it is applied again each time
		// this page becomes visible.
		if (!hidden)
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Binds the panel views, sets their labels and theme colours, and attaches every panel
	 * listener; it needs mPage to be inflated already.
	 */
	private void setupControls() {
		
		//controls
		mControls = mPage.findViewById(R.id.controls);

		//controls - open controls
		mShowControls = mPage.findViewById(R.id.show_controls);
		mShowControlsIcon = (ImageView)mPage.findViewById(R.id.show_controls_icon);

		//map
		mMapWrapper = mPage.findViewById(R.id.mapWrapper);

		//reverse addresses button
		mSwitchAddresses = (ImageView)mPage.findViewById(R.id.track_switch);

		//path from
		mPathFromLayout = mPage.findViewById(R.id.path_from);
		mFromPosition = (AutoCompleteTextView) mPage.findViewById(R.id.track_fromposition);

		//path to
		mPathToLayout = mPage.findViewById(R.id.path_to);
		mToPosition = (AutoCompleteTextView) mPage.findViewById(R.id.track_toposition);

		//path type
		mPathType = mPage.findViewById(R.id.path_type);
		mPathTypeCar = (ImageView) mPage.findViewById(R.id.path_type_car);		
		mPathTypeFoot = (ImageView) mPage.findViewById(R.id.path_type_foot);
		
		//button to make request
		mCalcButton = (Button) mPage.findViewById(R.id.track_calc);
		
		//button to select relative position
		mFromIcon = (ImageView) mPage.findViewById(R.id.track_getfromposition);
		mToIcon = (ImageView) mPage.findViewById(R.id.track_gettoposition);

		//label from and to
		mFromLabel = (TextView) mPage.findViewById(R.id.track_fromposition_label);
		mToLabel = (TextView) mPage.findViewById(R.id.track_toposition_label);

		
		//set label and message
		mFromLabel.setText(mMessages.getMessage("converter_from"));
		mToLabel.setText(mMessages.getMessage("converter_to"));		
		mCalcButton.setText(mMessages.getMessage("maps_get_directions"));		
		
		setAutocomplete();
		setByTint();
		
		mToIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The places picker opens only when the parent has cached places; otherwise the
				// click does nothing, and the icon is hidden in that case below.
				if (mParent.mCachedPlaces != null && mParent.mCachedPlaces.size() > 0) {
					//get position from places selection page
					TrackPagePlaces.showPage(mParent,mParent.mCachedPlaces, new TrackPagePlaces.ITrackPagePlaces() {
						
						@Override
						public void onPlaceConfirmed(PlacesPojo place) {
							// check lat and lon
							if (place != null && place.mLatitude != null && place.mLongitude != null) {				
								TrackPage.this.setToAddress(mParent.getActivity(), place.mLatitude.doubleValue(), place.mLongitude.doubleValue());
							} else {
								TrackPage.this.resetToAddress();
							}
							//go back;
							mParent.goBack();
						}
					});
				}
			}
		});
		
		// Same condition as the click handler, so the icon is shown only when there are places to
		// choose from.
		if (mParent.mCachedPlaces != null && mParent.mCachedPlaces.size() > 0) {
			mToIcon.setVisibility(View.VISIBLE);
		} else {
			mToIcon.setVisibility(View.GONE);
		}
		// Initial car look, matching isCar = true set in the constructor.
		mPathType.setBackgroundResource(R.drawable.track_car_bg);
		mPathTypeFoot.setVisibility(View.INVISIBLE);
		mPathTypeCar.setVisibility(View.VISIBLE);
		
		mPathType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Each tap swaps the background and the visible icon and flips isCar; the new mode
				// takes effect on the next route drawn by updateMapSize.
				if (isCar) {
					mPathType.setBackgroundResource(R.drawable.track_foot_bg);
					mPathTypeCar.setVisibility(View.INVISIBLE);
					mPathTypeFoot.setVisibility(View.VISIBLE);
					isCar = false;
				} else { 
					mPathType.setBackgroundResource(R.drawable.track_car_bg);
					mPathTypeFoot.setVisibility(View.INVISIBLE);
					mPathTypeCar.setVisibility(View.VISIBLE);
					isCar = true;
				}
				
			}
		});
		
		//listener to switch addresses
		mSwitchAddresses.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the text is swapped; mFromAddress and mToAddress are worked out again from
				// the text when the calculate button runs checkAddresses.
				CharSequence tmp = mFromPosition.getText();
				mFromPosition.setText(mToPosition.getText());
				mToPosition.setText(tmp);
			}
		});

		//open and hide control panel
		mShowControls.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchControls();
				
			}
		});
		
		//backgrounds
		ViewUtils.setBackgroundCompat(mCalcButton, CreateBorder.addBorder(mColor, mColor, 1, 30.0F));

		mCalcButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the keyboard before the blocking geocoder calls and the dialog.
				ViewUtils.hideSoftInput(v);
				
				//log action
				try {
					String to = "";
					if (mToPosition.getText() != null) {
						to = mToPosition.getText().toString();
					}
					((IMapPage)mParent).logShowTrackEvent(to);
				} catch (Exception e) {
					//log error
					Ln.e("paretntype " + mParent.mType);
					Ln.e(e);
				}
				
				// On failure a dialog is shown and the panel stays open. On success hideControls
				// makes the tab visible, and setupOrientation then calls updateMapSize, which
				// draws the route from the two addresses.
				if (!TrackPage.this.checkAddresses(v.getContext())) {
					DialogUtils.getAlertDialogBuilder(v.getContext(), mAppTint)
							.setTitle("Si \u00e8 verificato un problema...")
							.setMessage("Si prega di riprovare")
							.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {						
									dialog.dismiss();
								}
							}).create().show();
					
				} else { 			
					TrackPage.this.hideControls();
				}
			}
		});

		// Fills the from field with the reverse-geocoded device location on demand.
		mFromIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCurrentPosition(getActivity());
			}
		});
		
	}


	/**
	 * Both fields share one endpoint and the theme text and background colours; each gets its own
	 * progress view and its container id.
	 */
	private void setAutocomplete() {
		String endpoint = AutocompleteUtils.getEndpoint(mUrl);
		int textColor   = mSettings.getTintValue(mAppTint,TintThemeParam.TEXT_COLOR);
		int bgColor     = mSettings.getTintValue(mAppTint,TintThemeParam.BACKGROUND_COLOR);
		
		AutocompleteUtils.setupAutocomplete(mFromPosition, mPage.findViewById(R.id.track_from_progress), R.id.path_from, endpoint,textColor,bgColor);
		AutocompleteUtils.setupAutocomplete(mToPosition, mPage.findViewById(R.id.track_to_progress), R.id.path_to, endpoint ,textColor,bgColor);
	}

	/**
	 * The panel's own visibility decides which way to toggle; GONE or INVISIBLE both count as
	 * hidden.
	 */
	private void switchControls() {
		if (mControls.getVisibility() == View.VISIBLE) {
			hideControls();
		} else {
			showControls();
		} 
	}
	
	/**
	 * The tab's visibility is the flag setupOrientation reads: a visible tab means the panel
	 * becomes GONE and the map fills the space.
	 */
	private void hideControls() {
		//show button
		mShowControls.setVisibility(View.VISIBLE);
		
		setupOrientation();
	
	}
	/**
	 * An invisible tab makes setupOrientation show the panel in portrait; in landscape it stays
	 * INVISIBLE.
	 */
	private void showControls() {
		//hide button
		mShowControls.setVisibility(View.INVISIBLE);

		setupOrientation();
		
	}

	/**
	 * The border colour is also used for the hint text. The path-type icons take mAppColor rather
	 * than a theme value.
	 */
	private void setByTint() {
		int borderscolor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);
		int bgcolor = mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR);
		int boxcolor = mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR);
		int textcolor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		mPathFromLayout.setBackgroundColor(borderscolor);
		mPathToLayout.setBackgroundColor(borderscolor);
		
		mToLabel.setBackgroundColor(boxcolor);
		mFromLabel.setBackgroundColor(boxcolor);
		
		mToPosition.setBackgroundColor(bgcolor);
		mFromPosition.setBackgroundColor(bgcolor);
		mToIcon.setBackgroundColor(bgcolor);
		mFromIcon.setBackgroundColor(bgcolor);
		
		mToLabel.setTextColor(textcolor);
		mFromLabel.setTextColor(textcolor);
		
		mToPosition.setTextColor(textcolor);
		mFromPosition.setTextColor(textcolor);
		
		mToPosition.setHintTextColor(borderscolor);
		mFromPosition.setHintTextColor(borderscolor);
		
		mToIcon.setColorFilter(textcolor);
		mFromIcon.setColorFilter(textcolor);
		mSwitchAddresses.setColorFilter(textcolor);

		mPathTypeCar.setColorFilter(mAppColor);
		mPathTypeFoot.setColorFilter(mAppColor);
		
	}	

	/**
	 * Reverse-geocodes the point to at most one match. An IOException, or a null coordinate
	 * failing in doubleValue, reaches onMapLoaded's catch. With no match, mToAddress and the field
	 * keep their previous values.
	 */
	private void setToAddress(MapPoi mapPoi) throws IOException {
		
		Geocoder geocoder = new Geocoder(getActivity());
		List<Address> addresses = geocoder.getFromLocation(mapPoi.mLatitude.doubleValue(), mapPoi.mLongitude.doubleValue(), 1);
		if (addresses != null && addresses.size() > 0) {
			mToAddress = addresses.get(0);
			mToPosition.setText(formatAddress(mToAddress));
		}
		
	}
	/**
	 * A null map location or an empty result leaves the field unchanged. Any exception is only
	 * logged, so a failed lookup gives the user no message.
	 */
	private void showCurrentPosition(Context context) {
		Location location;
		try {
			location = mMap.getLocation();
			Geocoder geocoder = new Geocoder(context);
			if (location != null) {				
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && addresses.size() > 0) {
					mFromAddress = addresses.get(0);
					mFromPosition.setText(formatAddress(mFromAddress));
				}
			}
		} catch (Exception e) {
			Ln.e(e);
		} 
	}
	
	
	/**
	 * A non-empty field is looked up by name, and its address is set to null before the result is
	 * read, so an unknown name fails the check. An empty field falls back to the map's location
	 * and keeps any earlier address if that yields nothing. Matched fields are rewritten to the
	 * formatted address. With an empty from field and a named destination, the start comes from
	 * the device and the end from the name, and the result is true only if both resolve.
	 */
	protected boolean checkAddresses(Context context) {
		String fromLocationName = mFromPosition.getText().toString();
		String toLocationName = mToPosition.getText().toString();
		Geocoder geocoder = new Geocoder(context);
		List<Address> addresses;
		Location location;
		try {
			if (fromLocationName != null && !"".equals(fromLocationName)) {
				addresses = geocoder.getFromLocationName(fromLocationName, 1);
				mFromAddress = null;
				if (addresses != null && addresses.size() > 0) {
					mFromAddress = addresses.get(0);
					mFromPosition.setText(formatAddress(mFromAddress));
				}
			} else {
				location = mMap.getLocation();
				if (location != null) {
					addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && addresses.size() > 0) {
						mFromAddress = addresses.get(0);
						mFromPosition.setText(formatAddress(mFromAddress));
					}
				}
			}
			
			if (toLocationName != null && !"".equals(toLocationName)) {
				addresses = geocoder.getFromLocationName(toLocationName, 1);
				mToAddress = null;
				if (addresses != null && addresses.size() > 0) {
					mToAddress = addresses.get(0);
					mToPosition.setText(formatAddress(mToAddress));
				}
			} else {
				location = mMap.getLocation();
				if (location != null) {
					addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && addresses.size() > 0) {
						mToAddress = addresses.get(0);
						mToPosition.setText(formatAddress(mToAddress));
					}
				}
			}
		} catch (IOException e) {
			Ln.e(e);
			return false;
		} 

		return mFromAddress != null && mToAddress != null;
	}
	
	/**
	 * Uses the thoroughfare, or the locality when that is null or empty, then appends a space and
	 * the sub-admin area if present. Example: thoroughfare "", locality "Centro", sub-admin "Roma"
	 * gives "Centro Roma". If the locality is null as well, StringBuffer appends the text "null".
	 */
	private String formatAddress(Address address) {
		StringBuffer buffer = new StringBuffer();
		
		String city = address.getSubAdminArea();
		String road = address.getThoroughfare();
		
		if (road == null || "".equals(road)) {
			road = address.getLocality();
		}
		
		buffer.append(road);
		
		if (city != null) {
			buffer.append(" ").append(city);
		}
		
		return buffer.toString();
	}


	/**
	 * Reloads the map each time the page resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		this.mMap.reload();
	}
	

	/**
	 * The selected colour keeps the accent's RGB but takes the overlay colour's alpha; for
	 * example, overlay 0x80FFFFFF with accent 0xFF2196F3 gives 0x802196F3. Normal mode starts
	 * selected, and a click resets the other two buttons to the overlay and text colours before
	 * selecting this one.
	 */
	private void addNormalListener() {
		
		int color = mSettings.getTintValue(mAppTint,TintThemeParam.OVERLAY_BACKGROUND_COLOR);
		final int a = Color.alpha(color);
		int mColorAlpha = Color.argb(a, Color.red(mColor), Color.green(mColor), Color.blue(mColor));

		mNormal.setBackgroundColor(mColorAlpha);
		mNormal.setTextColor(Color.WHITE);
		

		mNormal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int color = mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR);
				final int a = Color.alpha(color);
				int mColorAlpha = Color.argb(a, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				mMixed.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mMixed.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
				mPhoto.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mPhoto.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
				mNormal.setBackgroundColor(mColorAlpha);
				mNormal.setTextColor(Color.WHITE);
				
				mMap.showNormalMode();
			}
		});
	}

	/**
	 * Mixed mode starts unselected; a click follows the same select-and-reset pattern as the
	 * normal button.
	 */
	private void addMixedListener() {
		
		mMixed.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
		mMixed.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

		mMixed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int color = mSettings.getTintValue(mAppTint,TintThemeParam.OVERLAY_BACKGROUND_COLOR);
				final int a = Color.alpha(color);
				int mColorAlpha = Color.argb(a, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				mNormal.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mNormal.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
				mPhoto.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mPhoto.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

				mMixed.setBackgroundColor(mColorAlpha);
				mMixed.setTextColor(Color.WHITE);
				
				mMap.showMixedMode();
			}
		});
	}
	/**
	 * Satellite mode starts unselected; a click resets the other two buttons and selects this one
	 * with the alpha-blended accent colour.
	 */
	private void addPhotoListener() {

		mPhoto.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));		
		mPhoto.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

		mPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int color = mSettings.getTintValue(mAppTint,TintThemeParam.OVERLAY_BACKGROUND_COLOR);
				final int a = Color.alpha(color);
				int mColorAlpha = Color.argb(a, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				mMixed.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mMixed.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
				mNormal.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				mNormal.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
			
				mPhoto.setBackgroundColor(mColorAlpha);
				mPhoto.setTextColor(Color.WHITE);
				
				mMap.showSatelliteMode();

			}
		});
	}
	/**
	 * Any tint other than LIGHT falls back to the dark icon.
	 */
	private void addCenterListener() {
		
		int drawable = 0;

		switch (TintTheme.fromString(mAppTint)) {
			case DARK:
				drawable = R.drawable.icon_mylocation_dark;
				break;
			case LIGHT:
				drawable = R.drawable.icon_mylocation_light;
				break;
			default:
				drawable = R.drawable.icon_mylocation_dark;
				break;
		}
		mCenter.setImageResource(drawable);
		mCenter.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
		// Returning true consumes every touch event, so the press look and the recentring are
		// handled only here. ACTION_DOWN shows the accent colour, ACTION_CANCEL restores the
		// overlay colour without moving, and ACTION_UP restores it and recentres on the user.
		mCenter.setOnTouchListener(new View.OnTouchListener(){
	
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int color = mSettings.getTintValue(mAppTint,TintThemeParam.OVERLAY_BACKGROUND_COLOR);
				final int a = Color.alpha(color);
				int mColorAlpha = Color.argb(a, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				
				
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					mCenter.setBackgroundColor(mColorAlpha);
				}
				
				if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					mCenter.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
				}
				
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					mCenter.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));							
					mMap.showUserPosition();
					mMap.centerPosition();	
				}
				
				return true;
			}
		});
	}

	/**
	 * An IOException is printed and leaves addresses null, so the field and mToAddress keep their
	 * previous values.
	 */
	private void setToAddress(Context context, double latitude, double longitude) {
		Geocoder geocoder = new Geocoder(context);
		List<Address> addresses = null;
		try {
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addresses != null && addresses.size() > 0) {
			mToAddress = addresses.get(0);
			mToPosition.setText(formatAddress(mToAddress));
		}		
	}
	
	/**
	 * Clearing mToAddress stops updateMapSize from drawing a route until a new destination is
	 * resolved.
	 */
	private void resetToAddress() {
		mToAddress = null;
		mToPosition.setText(null);
	}
	
	/**
	 * Applies the portrait or landscape params for the new orientation, which also redraws the map
	 * through updateMapSize.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		setupOrientation();
	}
	
	/**
	 * Every margin is 10dp converted to pixels. In portrait the panel is 170dp tall at the top and
	 * the map sits below it. In landscape both fill the parent and overlap, which setupOrientation
	 * handles by hiding the panel.
	 */
	private void initLayoutParams() {
		
		int padd = ConvertDimesion.dpToPx(10, getResources());
		
		//controls
		mControlsParamsPortrait = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ConvertDimesion.dpToPx(170, getResources()));
		mControlsParamsPortrait.topMargin = padd;
		mControlsParamsPortrait.leftMargin = padd;
		mControlsParamsPortrait.rightMargin = padd;

		mControlsParamsLandscape = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		mControlsParamsLandscape.topMargin = padd;
		mControlsParamsLandscape.leftMargin = padd;
		mControlsParamsLandscape.rightMargin = padd;
		mControlsParamsLandscape.bottomMargin = padd;

		//map
		mMapWrapperParamsPortrait = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		mMapWrapperParamsPortrait.topMargin = padd;
		mMapWrapperParamsPortrait.leftMargin = padd;
		mMapWrapperParamsPortrait.rightMargin = padd;
		mMapWrapperParamsPortrait.bottomMargin = padd;
		// The BELOW rule needs mControls to carry an id from the layout.
		mMapWrapperParamsPortrait.addRule(RelativeLayout.BELOW, mControls.getId());

		mMapWrapperParamsLandscape = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		mMapWrapperParamsLandscape.topMargin = padd;
		mMapWrapperParamsLandscape.leftMargin = padd;
		mMapWrapperParamsLandscape.rightMargin = padd;
		mMapWrapperParamsLandscape.bottomMargin = padd;


		//show controls
		mShowControlsParamsTop = new RelativeLayout.LayoutParams(
				ConvertDimesion.dpToPx(80, getResources()), 
				ConvertDimesion.dpToPx(40, getResources()));
		// The tab is 80dp by 40dp and centred horizontally at the top or the bottom of the parent.
		mShowControlsParamsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mShowControlsParamsTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		mShowControlsParamsBottom = new RelativeLayout.LayoutParams(
				ConvertDimesion.dpToPx(80, getResources()), 
				ConvertDimesion.dpToPx(40, getResources()));
		mShowControlsParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mShowControlsParamsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		setupShowControls();
		
	}
	
	/**
	 * RoundRectShape takes radius pairs for the top-left, top-right, bottom-right and bottom-left
	 * corners. With top true, the tab sits at the parent's top, only its bottom corners are
	 * rounded, and it uses the bottom-arrow icon.
	 */
	private void setupShowControls() {
		boolean top = true;
		
		//set custom shape
		int padd = ConvertDimesion.dpToPx(10, getResources());
		float[] outerR;
		if (top)
			outerR = new float[] {0, 0, 0, 0, padd, padd, padd, padd};
		else 
			outerR = new float[] {padd, padd, padd, padd, 0, 0, 0, 0};
		
		RoundRectShape roundedRect = new RoundRectShape(outerR, null, null);
		CustomShapeDrawable s = new CustomShapeDrawable(roundedRect, 
				mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR),
				mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR),
				ConvertDimesion.dpToPx(1, getResources()) );
		ViewUtils.setBackgroundCompat(mShowControls, s);

		mShowControlsIcon.setImageResource( (top) ? R.drawable.img_arrowlist_bottom_dark : R.drawable.img_arrowlist_top_dark);
		
		//set tint
		mShowControlsIcon.setColorFilter(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		
		//set position
		mShowControls.setLayoutParams((top) ? mShowControlsParamsTop : mShowControlsParamsBottom);
	}
	
	/**
	 * Runs on every panel toggle and every rotation, so each call resizes the map and redraws the
	 * route.
	 */
	private void setupOrientation() {
		if (mControlsParamsPortrait == null) {
			initLayoutParams();
		}
		
		boolean portrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		Ln.d("setupOrientation: " + (portrait ? "PORTRAIT" : "LANDSCAPE"));
		
		if (portrait) {
			mControls.setLayoutParams(mControlsParamsPortrait);
			mMapWrapper.setLayoutParams(mMapWrapperParamsPortrait);
		} else {
			mControls.setLayoutParams(mControlsParamsLandscape);
			mMapWrapper.setLayoutParams(mMapWrapperParamsLandscape);
		}
		
		//controls
		if (mShowControls.getVisibility() == View.VISIBLE) {
			mControls.setVisibility(View.GONE);
			mMapWrapper.setVisibility(View.VISIBLE);
		} else {
			if (portrait) {
				mControls.setVisibility(View.VISIBLE);
				mMapWrapper.setVisibility(View.VISIBLE);
			} else {
				mControls.setVisibility(View.INVISIBLE);
				mMapWrapper.setVisibility(View.VISIBLE);
			}
		}
		
		//map size
		updateMapSize();
	}
	
	/**
	 * After the map has been resized, the callback clears all markers and the cached route. It
	 * then draws a route when both addresses are known, or falls back to onMapLoaded. The parent's
	 * cache is filled again only when addRoute's callback fires.
	 */
	private void updateMapSize() {
		mMap.updateDimension(new GenericListener() {
			
			@Override
			public void onCallback() {
				
				mMap.restoreMode();
				mMap.removeAllPoints();
				TrackPage.this.mParent.mCachedRouteJson = null;
				if (mFromAddress != null && mToAddress != null) {

					mMap.addRoute(mFromAddress.getLatitude(), mFromAddress.getLongitude(),
							mToAddress.getLatitude(), mToAddress.getLongitude(),
							isCar, mColor, new GenericListener() {
								
								@Override
								public void onCallback() {
									TrackPage.this.mParent.mCachedRouteJson = TrackPage.this.mMap.getRoute();
									
								}
							});
					
				} else {
					onMapLoaded();
				}
			}
		});
	}
	
	/**
	 * Each point becomes a marker. The map is centred only when there is exactly one point; with
	 * several it keeps its current view. The first point becomes the destination, and geocoding
	 * errors are only logged. With no points, the map shows and centres the user's position.
	 */
	private void onMapLoaded() {
		//set markers
		if (mPoints != null && mPoints.size() > 0) {
			for (MapPoi p : mPoints) {
				mMap.addPOI(p);
			}
			if (mPoints.size() == 1)
				mMap.centerOnPoi(mPoints.get(0));

			//set address of toPosition
			try {
				if (mPoints != null && mPoints.size() > 0) {
					MapPoi p = mPoints.get(0);
					setToAddress(p);
				}
			} catch (Exception e) {
				Ln.e(e);
			}

			
		} else {
			//show current location
			mMap.showUserPosition();
			mMap.centerPosition();
		}
	}
	
}
