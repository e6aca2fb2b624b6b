/*
 * A pushed page that shows the details of one search result. It loads them as JSON from a static
 * endpoint, adding the item id and optional coordinates, and fills in the logo, text fields,
 * contact buttons, photo pager, website and cluster views. showPage builds the page, stores the
 * item and coordinates, and pushes it under a tag made from the fragment id. onCreateView binds
 * the views and calls setItem, which starts requestDetail. The parsed result is posted back to the
 * creating thread and bound by setItemDetail. The last loaded detail lives in a static field that
 * the call, email and route handlers read, and onResume binds it again after a store dialog was
 * shown.
 */
package com.elnobex.app.modules.smartphone.apiseat.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.apiseat.View.ClusterView;
import com.elnobex.app.modules.smartphone.apiseat.adapter.ApiSeatImagesPagerAdapter;
import com.elnobex.app.modules.smartphone.apiseat.dialog.GpsDialog;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.Cluster;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.DetailPojo;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.DetailsPojo;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.PhonePojo;
import com.elnobex.app.modules.smartphone.apiseat.pojo.seat.ResultPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.TrackingService;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.JsonUtils;
import com.elnobex.app.utils.Utils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.event.EventManager;
import roboguice.util.Ln;

public class ApiSeatDetailPage extends BasePage {
	protected View mPage;
	protected ScrollView mContainer;

	protected View mProgress;
	protected ResultPojo mItem;
	private String mLat;
	private String mLon;
	/**
	 * Static, so one value is shared by every instance; each completed load replaces it for all
	 * pages.
	 */
	protected static DetailsPojo mItemDetail;
	protected ImageView mLogo;
	protected TextView mName;
	protected TextView mCategory;
	protected TextView mAddress;
	/**
	 * Stored by setItem and passed back into setItem from onCreateView.
	 */
	protected int mPosition;
	protected TextView mDistance;
	protected View mDistanceLabel;
	protected TextView mDescription;
	protected TextView mWebsite;
	protected RelativeLayout mWebsiteContainer;
	protected View mBtnWrite;
	protected View mBtnCall;
	/**
	 * Set by goToUrl when the store dialog is offered; onResume clears it and binds the detail
	 * again.
	 */
	protected boolean mGooglePlayLaunched;
	protected ViewPager mImagesPager;
	protected ApiSeatImagesPagerAdapter mAdapter;
	protected LinearLayout mItemsContainer;
	protected View mImagesEmptyLabel;

	@Inject
	public TrackingService mTracking;

	/**
	 * Static and assigned by showPage after pushPage returns; getUrl reads it as the base of every
	 * detail request.
	 */
	private static String mDetailEndpoint;

	public ApiSeatDetailPage(BaseFragment parent) {
		super(parent);
	}

	public static String getTag(BaseFragment context) {
		return getTag(context, "_pgdetail");
	}

	/**
	 * The tag is the fragment's mId followed by the suffix, e.g. an mId of 7 with the default
	 * suffix gives "7_pgdetail".
	 */
	public static String getTag(BaseFragment context, String tag) {
		return context.mId + tag;
	}

	public static void showPage(BaseFragment context, int position, ResultPojo item, String lat, String lon,
			String detailEndPoint) {
		showPage(context, "_pgdetail", position, item, lat, lon, detailEndPoint);
	}

	/**
	 * Marks the fragment's current page with the same code cachedPage uses, then pushes a new
	 * page. At that point setItem runs with mContainer still null, so it only stores the item.
	 */
	public static void showPage(BaseFragment context, String tag, int position, ResultPojo item, String lat, String lon,
			String detailEndPoint) {
		context.setCurrentPage(104);
		context.pushPage(new ApiSeatDetailPage(context).setItem(position, item).setLatLon(lat, lon), context.mId + tag,
				true);
		mDetailEndpoint = detailEndPoint;
	}

	/**
	 * Sets the same current-page code as showPage, then returns the fragment's answer for the tag.
	 */
	public static boolean cachedPage(BaseFragment context, String tag) {
		context.setCurrentPage(104);
		return context.cachedPage(context.mId + tag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container != null) {
			loadSettings(inflater, container.getContext());
		}

		// Cleared on every view creation, so a pending store-dialog return does not carry over
		// into a new view.
		mGooglePlayLaunched = false;
		mContext = container.getContext();
		// Inflates through a Holo Light ContextThemeWrapper, so the layout gets that theme
		// whatever theme the host uses.
		mPage = ((LayoutInflater) new ContextThemeWrapper(container.getContext(), android.R.style.Theme_Holo_Light)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.module_apiseat_detail, container,
				false);

		mContainer = (ScrollView) mPage.findViewById(R.id.module_api_seat_detail_info_container);

		mProgress = mPage.findViewById(R.id.module_api_seat_detail_progress);

		mLogo = (ImageView) mPage.findViewById(R.id.module_api_seat_detail_logo);
		mName = (TextView) mPage.findViewById(R.id.module_api_seat_detail_name);
		mCategory = (TextView) mPage.findViewById(R.id.module_api_seat_detail_category);
		mAddress = (TextView) mPage.findViewById(R.id.module_api_seat_detail_address);
		mDistance = (TextView) mPage.findViewById(R.id.module_api_seat_detail_distance);
		mDistanceLabel = mPage.findViewById(R.id.module_api_seat_detail_distance_label);
		mDescription = (TextView) mPage.findViewById(R.id.module_api_seat_detail_description);
		mItemsContainer = (LinearLayout) mPage.findViewById(R.id.module_api_seat_clusters_container);
		mWebsite = (TextView) mPage.findViewById(R.id.module_api_seat_detail_website_value);
		mWebsiteContainer = (RelativeLayout) mPage.findViewById(R.id.module_api_seat_detail_website_container);
		mBtnWrite = mPage.findViewById(R.id.module_api_seat_detail_btn_write);
		mBtnCall = mPage.findViewById(R.id.module_api_seat_detail_btn_call);

		mImagesPager = (ViewPager) mPage.findViewById(R.id.module_api_seat_detail_images_pager);

		mImagesEmptyLabel = mPage.findViewById(R.id.module_api_seat_detail_images_pager_empty_label);

		mBtnWrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No email list, or an empty one, means the tap does nothing. One address sends an
				// email directly, and more than one opens a pick list.
				if (mItemDetail != null && mItemDetail.detail != null && mItemDetail.detail.emails != null
						&& mItemDetail.detail.emails.size() > 0) {

					if (mItemDetail.detail.emails.size() > 1) {
						final AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
								.setCancelable(true).create();

						View content = dialog.getLayoutInflater().inflate(
								R.layout.module_apiseat_detail_item_action_list, null, false);

						dialog.setView(content);

						ListView lv = (ListView) content.findViewById(R.id.list);

						lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
								mItemDetail.detail.emails));
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The tracked event and the email happen only after a pick;
								// closing the list sends nothing.
								mTracking.onEvent("module pg", "invio mail", "apiseat");
								SmartTapActions.doEmail(getActivity(), mItemDetail.detail.emails.get(position));
								dialog.dismiss();
							}
						});

						dialog.show();
					} else {
						mTracking.onEvent("module pg", "invio mail", "apiseat");
						SmartTapActions.doEmail(getActivity(), mItemDetail.detail.emails.get(0));
					}
				}
			}
		});

		mBtnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemDetail != null && mItemDetail.detail != null && mItemDetail.detail.phones != null
						&& mItemDetail.detail.phones.size() > 0) {
					// Copies the numbers into a final list so the item listener can index it; list
					// positions follow the order of detail.phones.
					final List<String> phones = new ArrayList<String>();
					for (PhonePojo phone : mItemDetail.detail.phones) {
						phones.add(phone.number);
					}

					if (mItemDetail.detail.phones.size() > 1) {
						final AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
								.setCancelable(true).create();

						View content = dialog.getLayoutInflater().inflate(
								R.layout.module_apiseat_detail_item_action_list, null, false);

						dialog.setView(content);

						ListView lv = (ListView) content.findViewById(R.id.list);

						lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
								phones));

						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								mTracking.onEvent("module pg", "avvio chiamata", "apiseat");
								SmartTapActions.doCall(getActivity(), phones.get(position));
								dialog.dismiss();
							}
						});

						dialog.show();
					} else {
						mTracking.onEvent("module pg", "avvio chiamata", "apiseat");
						SmartTapActions.doCall(getActivity(), phones.get(0));
					}
				}
			}
		});

		mPage.findViewById(R.id.module_api_seat_detail_btn_route).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<MapPoi> pois = new ArrayList<MapPoi>();
				// Reads mItemDetail.detail, so the route relies on a detail having been loaded
				// first.
				pois.add(mItemDetail.detail.getMapPoi(null));
				// With the GPS provider on, it pushes the track page with this single POI.
				// Otherwise it shows GpsDialog, which can open the location settings.
				if (isGpsEnabled()) {
					ApiSeatTrackPage.showPage(mParent, pois);
					mTracking.onEvent("module pg", "mostra percorso", "apiseat");
				} else {
					GpsDialog dialog = new GpsDialog(mAppTint, mContext, getResources().getString(
							R.string.api_seat_dialog_gps_body), getResources().getString(
							R.string.api_seat_dialog_gps_title));
					dialog.show(getActivity().getFragmentManager(), "GpsDialog");
				}
			}
		});

		// Runs after the views are bound, so mContainer is now non-null and this call actually
		// starts the detail request.
		setItem(mPosition, mItem);

		return mPage;
	}

	public ApiSeatDetailPage setItem(int position, ResultPojo item) {
		mPosition = position;
		mItem = item;

		// Before onCreateView, the views are null and the call only stores the position and item.
		if (mContainer != null) {
			// Scrolls to the top and hides the content and progress; requestDetail then shows the
			// progress while loading.
			mContainer.scrollTo(0, 0);
			mContainer.setVisibility(View.INVISIBLE);
			mProgress.setVisibility(View.INVISIBLE);

			// With a null item the content stays invisible and no request is made.
			if (mItem != null) {
				requestDetail();
			}
		}
		return this;
	}

	/**
	 * Returns this so showPage can chain it after setItem.
	 */
	private ApiSeatDetailPage setLatLon(String lat, String lon) {
		mLat = lat;
		mLon = lon;
		return this;
	}

	public ResultPojo getItem() {
		return mItem;
	}

	public void setItemDetail(DetailsPojo item) {
		mItemDetail = item;

		// Without views the detail is only stored, and the next bind happens through onResume.
		if (mContainer != null) {
			if (mItemDetail != null && mItemDetail.detail != null) {
				// The logo stays invisible until the download succeeds; on error it stays hidden.
				mLogo.setVisibility(View.INVISIBLE);

				if (mItemDetail.detail.logo != null) {
					mFileManager.downloadImage(mItemDetail.detail.logo, mLogo,
							new FilemanagerService.OnImageDownloadListener() {

								@Override
								public void onSuccess(Bitmap bmp) {
									mLogo.setImageBitmap(bmp);
									mLogo.setVisibility(View.VISIBLE);
								}

								@Override
								public void onError() {
								}
							});
				} else {
					mLogo.setVisibility(View.GONE);
				}

				mName.setText(mItemDetail.detail.name);
				// A missing category shows an empty string.
				mCategory.setText(mItemDetail.detail.category == null ? "" : mItemDetail.detail.category.description);

				// For example, address "Via Roma 1", city "Milano" and province "MI" display as
				// "Via Roma 1, Milano (MI)".
				mAddress.setText(mItemDetail.detail.address + ", " + mItemDetail.detail.city + " ("
						+ mItemDetail.detail.province + ")");

				// The distance and its label appear only when the response marks the address as
				// recognized.
				if (mItemDetail.isAddressRecognized) {
					mDistance.setText(mItemDetail.detail.getFormattedDistance());
					mDistanceLabel.setVisibility(View.VISIBLE);
					mDistance.setVisibility(View.VISIBLE);
				} else {
					mDistanceLabel.setVisibility(View.GONE);
					mDistance.setVisibility(View.GONE);
				}

				if (mItemDetail.detail.description != null && mItemDetail.detail.description.length() > 0) {
					mDescription.setText(mItemDetail.detail.description);
					mDescription.setVisibility(View.VISIBLE);
				} else {
					mDescription.setVisibility(View.GONE);
				}

				if (mItemDetail.detail.phones != null && mItemDetail.detail.phones.size() > 0) {
					mBtnCall.setVisibility(View.VISIBLE);
				} else {
					mBtnCall.setVisibility(View.GONE);
				}

				if (mItemDetail.detail.emails != null && mItemDetail.detail.emails.size() > 0) {
					mBtnWrite.setVisibility(View.VISIBLE);
				} else {
					mBtnWrite.setVisibility(View.GONE);
				}

				// A new adapter is built on each bind, given the place name and the gallery list.
				// With no photos the pager is hidden and the empty label is shown.
				if (mItemDetail.detail.photogallery != null && mItemDetail.detail.photogallery.size() > 0) {
					mAdapter = new ApiSeatImagesPagerAdapter(mParent, mItemDetail.detail.name);
					mAdapter.setItems(mItemDetail.detail.photogallery);
					mImagesPager.setAdapter(mAdapter);
					mImagesEmptyLabel.setVisibility(View.INVISIBLE);
					mImagesPager.setVisibility(View.VISIBLE);
				} else {
					mImagesPager.setVisibility(View.INVISIBLE);
					mImagesEmptyLabel.setVisibility(View.VISIBLE);
				}

			}

			// Runs even when the detail or its inner detail is null, so the content becomes
			// visible and the progress hides in every case.
			mContainer.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.INVISIBLE);

			// The website needs the flag set and a non-empty address. Linkify then makes web URLs
			// in the text clickable, and otherwise the whole container is hidden.
			if (mItem.hasWebAddress && mItem.webAddress != null && !"".equals(mItem.webAddress)) {
				mWebsite.setText(mItem.webAddress);
				Linkify.addLinks(mWebsite,Linkify.WEB_URLS);		
			} else {
				mWebsiteContainer.setVisibility(View.GONE);
			}

			if (mItemDetail.detail.hasClusters) {
				List<Cluster> clusters = mItemDetail.detail.clusters;
				// Each cluster is appended to mItemsContainer as a ClusterView tinted with the app
				// tint.
				for (Cluster cluster : clusters) {
					mItemsContainer.addView(new ClusterView(mContext, cluster, mAppTint));
				}
			}
		}
	}

	public DetailPojo getItemDetail() {
		// Returns null when no detail has been loaded.
		return mItemDetail == null ? null : mItemDetail.detail;
	}

	private String getUrl() {
		// For example, with endpoint E, lat 45.1, lon 9.2 and id 7, the URL starts
		// "E?output=json&lat=45.1&lon=9.2&id=7" and then the fixed client parameters follow.
		String url = mDetailEndpoint;
		url += "?output=json" + getLatLon();
		url += "&id=" + mItem.id;
		url += "&client=pgmobile&version=4.0&device=android&filterby=mobileapp&apikey=YOUR_API_KEY";

		return url;
	}

	private String getLatLon() {
		// Both coordinates must be non-null; if either is missing, neither is sent.
		return (mLat != null && mLon != null ? "&lat=" + mLat + "&lon=" + mLon : "");
	}

	private void requestDetail() {
		mProgress.setVisibility(View.VISIBLE);

		// Created on the calling thread, which is the one running setItem, so both callbacks post
		// their UI work back to that thread.
		final Handler handler = new Handler();
		JsonUtils.getAndParseJson(getUrl(), DetailsPojo.class, new JsonUtils.OnGetFinishedListener() {
			@Override
			public void onFinish(final Object obj) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// An exception while binding is logged, and the page keeps whatever state
						// it reached.
						try {
							setItemDetail((DetailsPojo) obj);
						} catch (Exception e) {
							Ln.e(e, e.getMessage(), new Object[] {});
						}
					}
				});
			}

			@Override
			public void onError() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// On failure only the progress is hidden, so the content stays invisible
						// and no retry is made.
						mProgress.setVisibility(View.INVISIBLE);
						Ln.e("Detail request failed");
					}
				});
			}
		});
	}

	public static void handleBackShareActionbar(Activity activity, String title, final GenericListener onClickBack,
			EventManager eventManager) {
		// Maps the back button id to a listener that calls onClickBack only when it is non-null.
		// It then fires a ChangeActionbarLayout with the back layout and the title.
		Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();

		actions.put(R.id.back_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickBack != null) {
					onClickBack.onCallback();
				}
			}
		});

		eventManager.fire(new ChangeActionbarLayout(title, R.layout.actionbar_back, actions));
	}

	// Extracts the package name following "?id=" in a store URL and launches or offers the app
	private void goToUrl(String url, String name) {
    	int index = url.indexOf("?id=");    	
    	String packageName = url.substring(index+"?id=".length());
        Intent intent = Utils.getLaunchIntentForPackage(mPage.getContext(), packageName);
        		
        // With no launch intent for the package, the store dialog is shown and the resume flag is
        // set. Otherwise a dialog offers to launch the installed app.
        if (intent == null) {

             mGooglePlayLaunched = true;
        	                	
             Utils.showStoreDialog(getActivity(), packageName, mApplicationService.getAppConfiguration().layout.tint);
         } else {
        	 Utils.showAppLaunchDialog(getActivity(), intent, name, mApplicationService.getAppConfiguration().layout.tint);
        	 
         }		
		
	}	    
	
    @Override
    public void onResume() {
        super.onResume();
        // Binds the detail again only on the first resume after the store dialog, and only when a
        // detail exists.
        if (mGooglePlayLaunched) {
        	mGooglePlayLaunched = false;
        	
        	if (mItemDetail != null){
        		setItemDetail(mItemDetail);
        	}
        }
    }
    
    private boolean isGpsEnabled(){
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    	// Checks only the GPS provider; a network location provider alone counts as disabled.
    	return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    
}
