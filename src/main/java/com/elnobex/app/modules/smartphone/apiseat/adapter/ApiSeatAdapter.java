/*
 * Renders a list of ResultPojo results, one row each. A row shows the name, address and city,
 * category, distance from a reference point and a downloaded logo. Results flagged isMobileTop
 * also get call and route buttons. RoboGuice fills the injected inflater, file manager and
 * tracking service in the constructor, before any row is built. getView reuses rows through a
 * ViewHolder stored under a resource-id tag and rebinds every field for the current position. The
 * route button opens ApiSeatTrackPage with a single MapPoi from getMapPoi, or shows a GpsDialog
 * when the GPS provider is off.
 */
package com.elnobex.app.modules.smartphone.apiseat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.apiseat.dialog.GpsDialog;
import com.elnobex.app.modules.smartphone.apiseat.pages.ApiSeatTrackPage;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.ResultPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.TrackingService;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;
import com.elnobex.app.utils.GenericListener;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;
import roboguice.util.Ln;

public class ApiSeatAdapter extends ArrayAdapter<ResultPojo> {
	/**
	 * Caches a row's child views so a recycled row skips findViewById. It is stored on the row
	 * with setTag under R.string.view_recycle_tag.
	 */
	private static class ViewHolder {
		public ImageView logo;
		public TextView name;
		public TextView subname;
		public TextView category;
		public TextView distance;
		public LinearLayout mobileTopContainer;
	}

	private final Context mContext;

	@Inject
	private LayoutInflater mInflater;
	@Inject
	private FilemanagerService mFileManager;
	@Inject
	public TrackingService mTracking;
	
	private String mModuleTitle;
	private String mType;
	private String mAppTint;
	private String mId;
	/**
	 * Reference coordinates for the distance label. If either one is null or zero, the label is
	 * hidden (see getView).
	 */
	private Double mLat;
	private Double mLon;
	private boolean mIsAddressRecognized;
	/**
	 * Fragment handed to ApiSeatTrackPage.showPage when the user asks for a route.
	 */
	private final BaseFragment mParent;

	public ApiSeatAdapter(Context context, BaseFragment parent, List<ResultPojo> elements, boolean isAddressRecognized, String id, String moduleTitle, String type, String appTint, Double lat, Double lon) {
		super(context, R.layout.module_apiseat_list_item, elements);
		// Injection must happen here, before getView, which uses the injected mInflater,
		// mFileManager and mTracking.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);

		mContext = context;
		mAppTint = appTint;
		mModuleTitle = moduleTitle;
		mType = type;
		mId = id;
		mLat = lat;
		mLon = lon;
		mParent = parent;
		mIsAddressRecognized = isAddressRecognized;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ResultPojo item = getItem(position);
		final ViewHolder holder;
		final Button phoneButton;
		
		// A null convertView means there is no row to recycle, so a new row is inflated and given
		// a new holder. Otherwise the holder saved on the reused row is read back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_apiseat_list_item, null);
			holder = new ViewHolder();
			
			holder.logo = (ImageView) convertView.findViewById(R.id.apiseat_list_item_logo);
			holder.name = (TextView) convertView.findViewById(R.id.module_api_seat_list_item_name);
			holder.subname = (TextView) convertView.findViewById(R.id.module_api_seat_list_item_subname);
			holder.category = (TextView) convertView.findViewById(R.id.module_api_seat_list_item_category);
			holder.distance = (TextView) convertView.findViewById(R.id.module_api_seat_list_item_distance);
			holder.mobileTopContainer = (LinearLayout) convertView.findViewById(R.id.module_api_seat_list_item_mobiletop_container);
			
			convertView.setTag(R.string.view_recycle_tag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.view_recycle_tag);
		}
		Ln.d("Item: " + item.toString());
		
		holder.name.setText(item.name);
		// When the address is missing, subname becomes INVISIBLE rather than GONE, so the row
		// keeps the same height.
		if(item.address != null){
			holder.subname.setText(item.address + " - " + item.city);
			holder.subname.setVisibility(View.VISIBLE);	
		}else {
			holder.subname.setVisibility(View.INVISIBLE);
		}
		if(item.category != null && item.category.description != null){
			holder.category.setText(item.category.description);
		}else {
			holder.category.setText("");
		}
		
		// Both coordinates must be non-null and non-zero; for example lat 45.46 with lon 0 counts
		// as missing. Location.distanceBetween writes the distance in meters into results[0], and
		// getFormattedDistance turns that into the label text.
		if((mLat != null && mLon != null) && (mLat != 0 && mLon != 0)) {
			float[] results = new float[1];
			Location.distanceBetween(mLat, mLon, item.latitude, item.longitude,	results);
			holder.distance.setText(ResultPojo.getFormattedDistance(results[0]));
		} else{
			holder.distance.setVisibility(View.GONE);
		}
		
		// The logo stays hidden until the download succeeds. On error it simply remains INVISIBLE.
		holder.logo.setVisibility(View.INVISIBLE);

		if(item.logo != null) {
			final ImageView logo = holder.logo;
			mFileManager.downloadImage(item.logo, logo, new FilemanagerService.OnImageDownloadListener() {
				
				@Override
				public void onSuccess(Bitmap bmp) {
					logo.setImageBitmap(bmp);
					logo.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onError() {
					
				}
			});
		}else{
			holder.logo.setVisibility(View.GONE);
		}
		
		if(item.isMobileTop){
			phoneButton = (Button)holder.mobileTopContainer.findViewById(R.id.module_api_seat_list_item_call);
			// The call button is shown only when the phone list has a non-null first entry.
			// Clicking it dials that first number and records a tracking event.
			if(item.phones != null && item.phones.size() > 0 && item.phones.get(0) != null){
				phoneButton.setVisibility(View.VISIBLE);
				phoneButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SmartTapActions.doCall(mContext, item.phones.get(0).number);
						mTracking.onEvent("module pg", "avvio chiamata", "apiseat");

					}
				});
			}
			else{
				phoneButton.setVisibility(View.GONE);
			}
			
			holder.mobileTopContainer.findViewById(R.id.module_api_seat_list_item_route).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the GPS provider is checked; network location alone does not count as
					// enabled.
					if (isGpsEnabled()) {
						List<MapPoi> pois = new ArrayList<MapPoi>();
						pois.add(getMapPoi(null, item.latitude, item.longitude, item.id, item.name));
						ApiSeatTrackPage.showPage(mParent, pois, 105);
						mTracking.onEvent("module pg", "mostra percorso", "apiseat");
					} else {
						// The dialog is shown through an Activity's FragmentManager, so mContext
						// must be an Activity here or the cast throws ClassCastException.
						GpsDialog dialog = new GpsDialog(mAppTint, mContext, mContext.getResources().getString(R.string.api_seat_dialog_gps_body), mContext.getResources().getString(R.string.api_seat_dialog_gps_title));
						dialog.show(((Activity)mContext).getFragmentManager(),
								"GpsDialog");
					}
				}
			});
			holder.mobileTopContainer.setVisibility(View.VISIBLE);
		}else{
			holder.mobileTopContainer.setVisibility(View.GONE);
		}
		
		// Rows alternate backgrounds by index: positions 0, 2 and 4 are transparent, and 1, 3 and
		// 5 use black_transparent_11.
		convertView.setBackgroundResource((position % 2 == 0) ? R.color.transparent : R.color.black_transparent_11);
		return convertView;
	}
	
	/**
	 * Wraps the values in a MapPoi, reordering them into the constructor's order: id, latitude,
	 * longitude, name, listener. getView passes a null listener.
	 */
	public MapPoi getMapPoi(GenericListener tapListener, Double latitude, Double longitude, String id, String name) {
		return new MapPoi(id, latitude, longitude, name, tapListener);
	}
	
	
	private boolean isGpsEnabled() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

}
