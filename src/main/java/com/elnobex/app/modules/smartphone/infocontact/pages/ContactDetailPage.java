/*
 * Shows one contact as a detail page: company name, optional subtitle, street, one phone number, a
 * map with the contact's point, and Call, Mail and Add buttons, all coloured from the app tint
 * settings. setContact must run before onCreateView, because the button setup and setupUI read
 * mContact right away. onCreateView inflates the layout, then setLayoutStyle looks up the buttons
 * and text views and wires their taps, and only then does setupUI fill those text views. Tapping
 * "more info" hides the buttons and number and adds a row for every phone and email under the HTML
 * body, and "less info" removes the rows and restores the first view. On an orientation change the
 * map is resized and reloaded.
 */
package com.elnobex.app.modules.smartphone.infocontact.pages;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.infocontact.InfoContactModule;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.interfaces.IMapPage;
import com.elnobex.app.ui.core.library.maps.MapPage;
import com.elnobex.app.ui.core.library.maps.MapPoi;
import com.elnobex.app.ui.core.library.maps.views.MapWrapper;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.smarttap.ContactPojo;
import com.elnobex.app.ui.core.smarttap.PhonePojo;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;
import com.elnobex.app.utils.CreateBorder;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailPage extends BasePage {

	private View mPage;
	private Context mContext;

	private TextView companyName;
	private TextView subtitle;
	private TextView address;
	private TextView number;
	private Button mCall;
	private Button mMail;
	private Button mAdd;
	private ContactPojo mContact;
	private MapWrapper mMap;
	/**
	 * Tap target that expands the extra rows; it is hidden while they are shown and made visible
	 * again by the less-info handler.
	 */
	private RelativeLayout moreInfoContainer;
	/**
	 * Assigned only inside the more-info click. The less-info handler uses it safely because that
	 * handler is only set up after the more-info click has run.
	 */
	private LinearLayout buttons;
	/**
	 * Like buttons, looked up only when the more-info rows are first expanded.
	 */
	private TextView addressLabel;

	/**
	 * Map heights in dp for portrait and for every other orientation, converted to pixels in
	 * onConfigurationChanged.
	 */
	private static final int MAP_HEIGHT_PORT_DP = 250;
	private static final int MAP_HEIGHT_LAND_DP = 150;

	public ContactDetailPage(BaseFragment parent) {
		super(parent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LayoutInflater localInflater = inflater;
		if (container != null) {
			localInflater = loadSettings(inflater, container.getContext());
		}

		// Kept for building views in code later and for reading resources when the configuration
		// changes.
		mContext = container.getContext();
		// inflai il layout della pagina
		mPage = localInflater.inflate(R.layout.module_info_contact_detail,
				container, false);

		// Must come before setupUI, which writes into companyName, subtitle, address and number,
		// the fields this call assigns.
		setLayoutStyle();

		// set ui delle proprietà
		setupUI();

		return mPage;
	}

	private void setLayoutStyle() {

		mCall = (Button) mPage
				.findViewById(R.id.module_info_contact_button_call);
		mMail = (Button) mPage
				.findViewById(R.id.module_info_contact_button_mail);
		mAdd = (Button) mPage.findViewById(R.id.module_info_contact_button_add);

		mCall.setText(mMessages.getMessage("info_contact_call_label"));
		mMail.setText(mMessages.getMessage("info_contact_message_label"));
		mAdd.setText(mMessages.getMessage("info_contact_add_label"));

		mCall.setBackgroundColor(mAppColor);
		mMail.setBackgroundColor(mAppColor);
		mAdd.setBackgroundColor(mAppColor);

		// The Call and Mail buttons are hidden when the contact has no phones or no emails, and
		// the Add button is always shown.
		setCallAction();
		setMailAction();
		setAddtoCalendarAction();

		companyName = (TextView) mPage
				.findViewById(R.id.module_info_contact_companyName);
		subtitle = (TextView) mPage
				.findViewById(R.id.module_info_contact_subtitle);
		address = (TextView) mPage
				.findViewById(R.id.module_info_contact_address);
		number = (TextView) mPage.findViewById(R.id.module_info_contact_number);

		int textColor = mSettings.getTintValue(mAppTint,
				TintThemeParam.TEXT_COLOR);
		companyName.setTextColor(textColor);
		subtitle.setTextColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.SECONDARY_TEXT_COLOR));
		address.setTextColor(textColor);
		number.setTextColor(textColor);

		RelativeLayout zoomImageContainer = (RelativeLayout) mPage
				.findViewById(R.id.module_info_contact_container_image_zoom_map);

		zoomImageContainer.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));

		// Opens the full map page with a single POI for this contact. mParent must implement
		// IMapPage, or the cast throws ClassCastException.
		zoomImageContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<MapPoi> pois = new ArrayList<MapPoi>();

				((IMapPage) mParent).logShowMapEvent(mContact.street+"#MAPPA");
				
				pois.add(new MapPoi(mContact.id, mContact.latitude,
						mContact.longitude, mContact.title, null));
				MapPage.showPage(mParent, pois);

			}
		});

		ImageView zoomMap = (ImageView) mPage
				.findViewById(R.id.module_info_contact_zoom_map);
		zoomMap.setImageResource(R.drawable.img_zoom_dark);
		zoomMap.setColorFilter(mSettings.getTintValue(mAppTint,
				TintThemeParam.TEXT_COLOR));

	}

	private void setCallAction() {

		// A null list and an empty list both hide the button, so the click handler below only
		// exists when there is at least one phone.
		if (mContact.phones == null || mContact.phones.size() == 0) {
			mCall.setVisibility(View.GONE);
		}
		else
		{
			// Replaces the flat colour set earlier with a border drawable in the app colour, using
			// sizes of 1 dp and 10 dp converted for the screen density.
			ViewUtils.setBackgroundCompat(
				mCall,
				CreateBorder.addBorder(mAppColor, mAppColor,
								ConvertDimesion.dpToPx(1, getResources()),
								ConvertDimesion.dpToPx(10, getResources())));
		
			mCall.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((InfoContactModule) mParent).logAction("avvio chiamata");
					if(mContact.phones.size()>0)
					{
						// Dials the first phone in the list. The number shown on the page may be a
						// different, default phone (see setupUI).
						SmartTapActions.doCall(getActivity(), mContact.phones.get(0).mNumber);
					}
					
				}
			});
		}
			
	}

	private void setMailAction() {
		
		if (mContact.emails == null || mContact.emails.size() == 0) 
		{
			mMail.setVisibility(View.GONE);
		}
		else
		{
			ViewUtils.setBackgroundCompat(
				mMail,
				CreateBorder.addBorder(mAppColor, mAppColor,
								ConvertDimesion.dpToPx(1, getResources()),
								ConvertDimesion.dpToPx(10, getResources())));
			
			mMail.setOnClickListener( new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					((InfoContactModule)mParent).logAction("invio mail");
					if (mContact.emails.size() > 0) 
					{
						// Uses only the first address. With two emails, the second can be reached
						// only from the more-info rows.
						SmartTapActions.doEmail(getActivity(),
								mContact.emails.get(0).mEmail, null, 
								null, null, null, "", true);
					}
				}
			}
			);
		}

		
	}

	private void setAddtoCalendarAction() {

		ViewUtils.setBackgroundCompat(
				mAdd,
				CreateBorder.addBorder(mAppColor, mAppColor,
								ConvertDimesion.dpToPx(1, getResources()),
								ConvertDimesion.dpToPx(10, getResources())));

		mAdd.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InfoContactModule)mParent).logAction("aggiungi a rubrica");
				// Hands the whole contact over, so every phone and email goes to the contacts
				// action and not just the first ones.
				SmartTapActions.doAddToContacts(getActivity(), mContact);
			}
		} );
	}

	/**
	 * set varie proprietà della scheda contatto e i behaviour
	 */
	private void setupUI() {

		mMap = (MapWrapper) mPage
				.findViewById(R.id.module_info_contact_mapWrapper);

		// The POI is added in the load callback and not straight away, so the marker is placed
		// only after the map reports it has loaded.
		mMap.setOnMapLoaded(new GenericListener() {

			@Override
			public void onCallback() {
				mMap.addPOI(new MapPoi(mContact.id, mContact.latitude,
						mContact.longitude, mContact.title, null));
			}
		});

		companyName.setText(mContact.companyName);
		// Null and empty subtitles are treated the same, and the view is removed from the layout
		// instead of showing a blank line.
		if (mContact.subtitle != null && mContact.subtitle.length() > 0) {
			subtitle.setText(mContact.subtitle);
			subtitle.setVisibility(View.VISIBLE);
		} else
			subtitle.setVisibility(View.GONE);
		address.setText(mContact.street);

		// Starts with the first phone, and each default phone then overwrites s, so the last
		// default wins. For phones [A, B(default), C(default)] the page shows C, and with no
		// default it shows A. With no phones the number view keeps its layout visibility.
		if (!mContact.phones.isEmpty()) {
			// prendo il primo telefono del contatto
			String s = mContact.phones.get(0).mNumber;
			// guardo quale dei telefoni è quello di default
			for (PhonePojo p : mContact.phones) {
				if (p.mIsDefault)
					s = p.mNumber;
			}
			number.setText(s);
			number.setVisibility(View.VISIBLE);
		}

		setupMoreInfo();
	}

	private void setupMoreInfo() {
		ImageView moreInfo = (ImageView) mPage
				.findViewById(R.id.module_info_contact_more_info_image);
		moreInfo.setImageResource(R.drawable.img_moreinfo_dark);
		moreInfo.setColorFilter(mSettings.getTintValue(mAppTint,
				TintThemeParam.TEXT_COLOR));
		moreInfoContainer = (RelativeLayout) mPage
				.findViewById(R.id.module_info_contact_more_info_image_container);
		moreInfoContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// nascondo i bottoni
				buttons = (LinearLayout) mPage
						.findViewById(R.id.module_info_contact_button_container);
				buttons.setVisibility(View.GONE);

				moreInfoContainer.setVisibility(View.GONE);
				number.setVisibility(View.GONE);

				addressLabel = (TextView) mPage
						.findViewById(R.id.module_info_contact_address_label);
				addressLabel.setText(mMessages
						.getMessage("info_contact_address_label"));
				addressLabel.setTextColor(mSettings.getTintValue(mAppTint,
						TintThemeParam.SECONDARY_TEXT_COLOR));
				addressLabel.setVisibility(View.VISIBLE);

				// This local LinearLayout hides the field of the same name. The rows go here,
				// while the field still refers to the image container the less-info handler makes
				// visible again.
				LinearLayout moreInfoContainer = (LinearLayout) mPage
						.findViewById(R.id.module_info_contact_more_info_container);

				// creo tutti i campi
				createMoreInfoViews(moreInfoContainer);

			}

		});
	}

	/**
	 * Adds rows in a fixed order: the HTML body, then a row and a divider for each phone, then for
	 * each email, and finally enables the less-info control. Each expansion appends new views, and
	 * less-info removes all of them, so expanding again does not duplicate rows.
	 */
	private void createMoreInfoViews(LinearLayout moreInfoContainer) {
		int topSize = dpToPx(10);

		// bodyText
		TextView otherDetail = new TextView(mContext);
		// Needed so that links in the HTML body respond to taps.
		otherDetail.setMovementMethod(LinkMovementMethod.getInstance());
		otherDetail.setText(Html.fromHtml(mContact.body));
		otherDetail.setTextColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.TEXT_COLOR));
		otherDetail.setPadding(dpToPx(20), topSize, 0, 0);
		otherDetail.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		moreInfoContainer.addView(otherDetail);

		// numeri di telefoni
		for (int i = 0; i < mContact.phones.size(); i++) {

			// item telefoni
			View item = createItemView(mContact.phones.get(i).mLabel,
					mContact.phones.get(i).mNumber);
			moreInfoContainer.addView(item);

			View divider = createDividerView();
			moreInfoContainer.addView(divider);

		}

		// mail
		for (int i = 0; i < mContact.emails.size(); i++) {
			// item mail
			View item = createItemView("email", mContact.emails.get(i).mEmail);
			moreInfoContainer.addView(item);

			// divider
			View divider = createDividerView();
			moreInfoContainer.addView(divider);

		}

		// riscrivo i pulsanti (mostra meno)
		setupImageLessInfo(moreInfoContainer);
	}

	/**
	 * Builds a 40 dp row with the label on the left, limited by a 200 dp right margin, and the
	 * value starting 110 dp in. The tap action depends only on the label text.
	 */
	private View createItemView(final String stringLabel, final String contentItem) {

		int topSize = dpToPx(10);
		int leftSize = dpToPx(15);

		RelativeLayout item = new RelativeLayout(mContext);
		item.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				dpToPx(40)));

		RelativeLayout.LayoutParams paramsLabel = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		paramsLabel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsLabel.setMargins(0, topSize, dpToPx(200), 0);

		TextView label = new TextView(mContext);
		label.setText(stringLabel);
		label.setTextAppearance(mContext, R.attr.textAppearanceListItemSmall);
		label.setTextColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.SECONDARY_TEXT_COLOR));
		label.setSingleLine();
		label.setLayoutParams(paramsLabel);
		label.setPadding(leftSize, 0, 0, 0);

		
		item.addView(label);

		RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		paramsContent.setMargins(dpToPx(110), topSize, 0, 0);

		paramsContent.addRule(RelativeLayout.RIGHT_OF, (int) label.getId());

		TextView content = new TextView(mContext);
		content.setText(contentItem);
		content.setTextColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.TEXT_COLOR));
		content.setTextAppearance(mContext, R.attr.textAppearanceListItemSmall);
		content.setSingleLine();
		content.setLayoutParams(paramsContent);
		content.setPadding(leftSize, 0, 0, 0);
		
		
		item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An exact "email" label sends mail, and any other label places a call. A phone
				// whose label is literally "email" would therefore open mail with the number.
				if("email".equals(stringLabel)){
					SmartTapActions.doEmail(getActivity(), contentItem);
				}else{
					SmartTapActions.doCall(getActivity(), contentItem);
				}
				
			}
		});

		item.addView(content);

		return item;
	}

	/**
	 * A 1 dp, full-width line in the theme's border colour that goes between rows.
	 */
	private View createDividerView() {

		ImageView divider = new ImageView(mContext);
		divider.setBackgroundColor(mSettings.getTintValue(mAppTint,
				TintThemeParam.BORDERS_COLOR));
		divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dpToPx(1)));

		return divider;
	}

	/**
	 * Shows the less-info control and replaces its click listener on every expansion. Its tap
	 * removes every view from lessContainer, including the body text, and reverses each visibility
	 * change made by the more-info tap.
	 */
	private void setupImageLessInfo(final LinearLayout lessContainer) {
		ImageView lessInfo = (ImageView) mPage
				.findViewById(R.id.module_info_contact_less_info_image);
		lessInfo.setImageResource(R.drawable.img_lessinfo_dark);
		lessInfo.setColorFilter(mSettings.getTintValue(mAppTint,
				TintThemeParam.TEXT_COLOR));

		final RelativeLayout lessInfoContainer = (RelativeLayout) mPage
				.findViewById(R.id.module_info_contact_less_info_image_container);
		lessInfoContainer.setVisibility(View.VISIBLE);
		lessInfoContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tolgo tutti i campi e ripristino la vista iniziale
				lessContainer.removeAllViews();
				moreInfoContainer.setVisibility(View.VISIBLE);
				number.setVisibility(View.VISIBLE);
				addressLabel.setVisibility(View.GONE);
				buttons.setVisibility(View.VISIBLE);
				lessInfoContainer.setVisibility(View.GONE);

			}
		});

	}

	public void setContact(ContactPojo contact) {
		mContact = contact;
	}

	public int dpToPx(int dp) {
		return ConvertDimesion.dpToPx(dp, getResources());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Always runs the superclass handling as well. The overload lets a caller resize the map
		// without it.
		onConfigurationChanged(newConfig, true);
	}
		
	public void onConfigurationChanged(Configuration newConfig, boolean callParent) {
		
		if(callParent)
			super.onConfigurationChanged(newConfig);

		// Every orientation that is not portrait, including undefined, gets the shorter 150 dp
		// map.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mMap.getLayoutParams().height = ConvertDimesion.dpToPx(
					MAP_HEIGHT_PORT_DP, mContext.getResources());
		} else {
			mMap.getLayoutParams().height = ConvertDimesion.dpToPx(
					MAP_HEIGHT_LAND_DP, mContext.getResources());
		}

		// Reloads the map after its height has been changed so that it redraws at the new size.
		mMap.reload();

	}
}
