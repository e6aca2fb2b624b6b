package com.elnobex.app.modules.smartphone.request.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.form.FormModule;
import com.elnobex.app.modules.smartphone.form.pages.FormPage;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.modules.smartphone.form.pojo.OptionsPojo;
import com.elnobex.app.modules.smartphone.form.views.SelectFormElement;
import com.elnobex.app.modules.smartphone.form.views.TextAreaFormElement;
import com.elnobex.app.services.system.CheckPrivacyPojo;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.utils.SpannedTextUtils;

/**
 * Pagina del fragment del modulo Richiedi.
 * 
 *
 */
public class RequestPage extends FormPage {
	
	/**
	 * Adds no state of its own; every argument goes straight to FormPage.
	 */
	public RequestPage(Context context, String id, BaseFragment parent, FormModule.FormLayoutType type, CheckPrivacyPojo privacy, boolean email) {
		super(context, id, parent, type, privacy, email);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Without a container there is no context to load settings from, so the given inflater is
		// used as is.
		if (container != null) {
			localInflater = loadSettings(inflater, container.getContext());
		}
		else {
			localInflater = inflater;
		}
		
		mPage = localInflater.inflate(R.layout.module_request_main_page_layout, container, false);
		
		mFormElementLayout = (LinearLayout) mPage.findViewById(R.id.module_form_layout);
		// A transparent 9dp divider drawn only between children spaces the fields apart, with no
		// gap before the first or after the last.
		mFormElementLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		ShapeDrawable divider = new ShapeDrawable(new RectShape());
		divider.setIntrinsicHeight(ConvertDimesion.dpToPx(9, getResources()));
		divider.getPaint().setColor(Color.TRANSPARENT);
		mFormElementLayout.setDividerDrawable(divider);

		// Must run after mFormElementLayout is set, because addInputField adds each field view to
		// it.
		createSingleFormList();
		
		mButton = (Button) mPage.findViewById(R.id.module_form_button);
		mPrivacyCheck = (CheckBox) mPage.findViewById(R.id.module_form_privacy);

		// The checkbox is shown only when a privacy config exists and is enabled;
		// LinkMovementMethod makes the links in its HTML text clickable.
		if (mPrivacy != null && mPrivacy.enabled) {
			mPrivacyCheck.setMovementMethod(LinkMovementMethod.getInstance());
			mPrivacyCheck.setText(SpannedTextUtils.trim(Html.fromHtml(mPrivacy.text)));
			mPrivacyCheck.setVisibility(View.VISIBLE);
		}
		else {
			mPrivacyCheck.setVisibility(View.GONE);
		}
		
		mButton.setBackgroundColor(mAppColor);
		
		// Runs after the button and checkbox are looked up and the checkbox visibility is set.
		checkPrivacy(isSendPage());

		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressFormButton();
			}
		});
		
		setSpaceCheckBox();
		setTint();
		
		return mPage;
	}

	@Override
	protected void addInputField(FormElementPojo element) {
		
		String type = element.type;
		// Only textarea and select are handled; any other type adds no view, and a null type
		// throws.
		if (type.equals("textarea")) {
			TextAreaFormElement textAreaFormElement = new TextAreaFormElement(mContext,
					element, mAppTint, R.layout.module_request_textarea_layout);
			mFormElementLayout.addView(textAreaFormElement);
		}
		else if (type.equals("select")) {
			// Si definisce l'opzione di default per la sezione option
			OptionsPojo freeTextFieldPojo = new OptionsPojo(mMessages.getMessage("request_other"), "", true);
			// The extra option has an empty value and takes its label from the request_other
			// message.
			SelectFormElement select = new SelectFormElement(mContext, element, mAppTint, mId, mParent, freeTextFieldPojo);
			mFormElementLayout.addView(select);
		}
	}
}
