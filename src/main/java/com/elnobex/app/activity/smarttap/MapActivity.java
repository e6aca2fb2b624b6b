/*
 * Shows a map or a track for a list of points passed in through intent extras, inside one
 * anonymous BaseFragment that acts as the module host. onCreate builds that fragment and copies
 * the colour, title, id and type extras onto it. It then parses pointsAsJson into mPoints with
 * Jackson and adds the fragment under a timestamp tag. When the fragment's view is created, it
 * pushes a MapPage if mode is "map" and a TrackPage otherwise, and its setupActionbar picks a back
 * bar or the tracking bar to match.
 */
package com.elnobex.app.activity.smarttap;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.TrackDetailPage;
import com.elnobex.app.ui.core.library.maps.TrackPage;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.utils.GenericListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import roboguice.event.Observes;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

@ContentView(R.layout.layout_mapactivity)
public class MapActivity extends BaseActionbarActivity {
	@InjectView(R.id.module_container)
	ViewGroup mModuleContainer;
	
	private List<MapPoi> mPoints;
	
	private BaseFragment mParent;
	
	//Parameters
	@InjectExtra("mode")
    String mode;
    @InjectExtra("color")
    int appColor;
    @InjectExtra("moduleTitle")
    String moduleTitle;
    @InjectExtra("title")
    String title;

	@InjectExtra("moduleId")
    String id;
    @InjectExtra("moduleType")
    String type;
    
    @InjectExtra("pointsAsJson")
	String pointsAsJson;
    
    private View mModuleview;
    
	/**
	 * Begun in onCreate and committed once, after mParent is configured and the points are parsed.
	 */
	private FragmentTransaction transaction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transaction = getSupportFragmentManager().beginTransaction();
		
		mParent = new BaseFragment(null) {
					
			@Override
			protected void onSettingsLoaded(HashMap<String, Object> module) {
				// nothing
			}
			
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
				LayoutInflater localInflater;
				if (container != null) {
					// With a container, the inflater comes from loadSettings on the container's
					// context; without one, the given inflater is used as it is.
					localInflater = loadSettings(inflater, container.getContext());
				} else {
					localInflater = inflater;
				}
				MapActivity.this.mModuleview = localInflater.inflate(R.layout.module_generic,container, false);
				addMapFragment();
				return MapActivity.this.mModuleview;
				
			}
			
			private void addMapFragment() {
				// Any mode other than "map", including a missing extra, shows the track page.
				if ("map".equals(MapActivity.this.mode)) {
					handleMap();
				} else {
					handleTrack();
				}
			}
			
			private void handleMap() {
				final MapPage page = new MapPage(MapActivity.this.mParent, MapActivity.this.mPoints);
				page.setOnMapLoadedListener(new GenericListener() {
					@Override
					public void onCallback() {
						//Putting only the first point
						try {
							// Centers on the first point only after the map reports that it has
							// loaded. An empty or unparsed point list makes this throw, which is
							// logged and leaves the map uncentered.
							page.centerOnPoi(MapActivity.this.mPoints.get(0));
						} catch (Exception e) {
							Ln.e(e.getLocalizedMessage(), e);
						}
					}
				});
				pushPage(page, "view");
			}

			private void handleTrack() {
				TrackPage page = new TrackPage(MapActivity.this.mParent, MapActivity.this.mPoints);
				pushPage(page, "view");
			}

			@Override
			public  void setupActionbar() {
				if ("map".equals(MapActivity.this.mode)) {
					Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
					actions.put(R.id.back_button, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MapActivity.this.onBackPressed();
						}
					});
					MapActivity.this.updateActionBar(MapActivity.this.title, R.layout.actionbar_back , actions);
				} else {
					//Checking status bar tracking
					handleTrackingStatusBar();
				}
			}

			private void handleTrackingStatusBar() {
				//Checking status bar tracking		
				if(102 == getCurrentPage()){
					addBackActionbar(new IBackListener() {
						@Override
						public void onBack() {
							setReverseAnimation();
							setCurrentPage(101);
							cachedPage("view");
						}
					}, mMessagesService.getMessage("maps_route_details"));
				}else{
					setCurrentPage(101);
					MapWrapper.handleTrackingActionbar(new GenericListener() {
						@Override
						public void onCallback() {
							MapActivity.this.onBackPressed();
						}
					}, new GenericListener() {
						@Override
						public void onCallback() {
							TrackDetailPage.showPage(MapActivity.this.mParent, mCachedRouteJson);
						}
					}, null, MapActivity.this.mEvent);
				}
			}
			
		};
		mParent.mAppColor = appColor;
		mParent.mTitle = moduleTitle;
		mParent.mId = id;
		mParent.mType = type;
		
		try {
			Ln.d(pointsAsJson);
			ObjectMapper mapper = new ObjectMapper();
			// If parsing fails, mPoints stays null and the error is only logged; the fragment is
			// still added.
			mPoints = mapper.readValue(pointsAsJson, new TypeReference<List<MapPoi>>(){});				
		} catch (Exception e) {
			Ln.e(e);
		}
		
		try {
			// The tag is the current time in milliseconds rather than one derived from the module
			// id.
			transaction.add(R.id.module_container, mParent, "" + System.currentTimeMillis());	
			transaction.commit();
		} catch (Exception e) {
		
		}

		
	}
	
	@Override
	public void onBackPressed() {
		// Applied after the default back handling so the screen leaves with the left/right slide
		// pair.
		super.onBackPressed();
		// forcing to overrid transitions
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void handleSmarttap() {
		
	}
	
	/**
	 * Passes the event's title, layout and actions straight to the action bar, with no back-button
	 * logic of its own.
	 */
	public void onChangeActionbarLayout(@Observes ChangeActionbarLayout event){
		updateActionBar(event.title, event.layout, event.actions);
	}
}
