/*
 * Runs a single email request form built from the module settings. onSettingsLoaded converts the
 * "data" map into a FormPojo, using localized texts for the subject prompt, the textarea
 * placeholder and the send button, and then calls loadForm. loadForm pushes a RequestPage under
 * the key "form" + mId, or relies on cachedPage for that key. Page number 2 marks the form. Any
 * other page, such as the options list pushed under "select" + mId, gets a back bar that returns
 * to page 2. Send opens an email using the form's first element as the subject and its second as
 * the body.
 */
package com.elnobex.app.modules.smartphone.request;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.form.FormModule;
import com.elnobex.app.modules.smartphone.form.events.OnButtonSendClickedEvent;
import com.elnobex.app.modules.smartphone.form.events.OnChangePageClickedEvent;
import com.elnobex.app.modules.smartphone.form.pages.ListOptionsPage;
import com.elnobex.app.modules.smartphone.form.pojo.FormElementPojo;
import com.elnobex.app.modules.smartphone.form.pojo.FormPojo;
import com.elnobex.app.modules.smartphone.request.page.RequestPage;
import com.elnobex.app.modules.smartphone.request.pojo.RequestConverter;
import com.elnobex.app.services.system.CheckPrivacyPojo;
import com.elnobex.app.ui.core.library.interfaces.IFormModule;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;

import java.util.ArrayList;
import java.util.HashMap;

import roboguice.util.Ln;

public class RequestModule extends BaseSmartphoneFragment implements IFormModule {

	private View mModuleview;
	private Context mContext;
	private boolean mIsEmail;
	private FormPojo mFormPojo;
	
    /**
     * Page number reported with the latest send click.
     */
    protected int mCurrentPageNumber = 0;

	
	public RequestModule(HashMap<String, Object> module) {
		super(module);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = container.getContext();
    	
		LayoutInflater localInflater = inflater;
    	if (container != null) {
    		localInflater = loadSettings(inflater, mContext);
    	}
    	
    	mModuleview = localInflater.inflate(R.layout.module_generic, container, false);
    	
		return mModuleview;
	}
	
	@Override
	protected void onSettingsLoaded(HashMap<String, Object> settings) {
		//recuperare il parametro nel JSON
		HashMap<String, Object> data = (HashMap<String, Object>) mSettings.get("data");
		
		// Request settings come only from the "data" entry. The three messages fill in the subject
		// selector, the textarea placeholder and the send button label.
		mFormPojo = RequestConverter.fromJsonToPojo(data,
														 mMessagesService.getMessage("request_select_subject"),
														 mMessagesService.getMessage("request_placeholder_textarea"),
														 mMessagesService.getMessage("request_send_button"));
		mIsEmail = true;
		
		setCurrentPage(2);
		loadForm();
	}
	
	public void loadForm() {

		// The page number must be set before setupActionbar, because setupActionbar chooses
		// between the default bar and a back bar based on it.
		setCurrentPage(2);
		setupActionbar();
		
		// A new RequestPage is built and pushed only when cachedPage returns false for this key.
		if (!cachedPage("form" + mId)) {
			RequestPage page = new RequestPage(mContext, mId, this, FormModule.FormLayoutType.SINGLE, new CheckPrivacyPojo(false, ""), mIsEmail);
			page.setElements(mFormPojo);
			pushPage(page, "form" + mId);
		}
	}

    @Override
    public void onButtonSendClicked(OnButtonSendClickedEvent event, int pageNumber) {
        logEvent("richieste", "azione di richiesta", mAlias);
        
        mCurrentPageNumber = pageNumber;
        
        // The email uses the form's mAction together with the subject and body read from the form
        // elements.
        SmartTapActions.doEmail(getActivity(), mFormPojo.mAction, getSubject(), getBody());
    }
    
    private String getSubject()
    {
    	ArrayList<FormElementPojo> formElementPojoList = mFormPojo.formElementPojoList;
    	String value = "";
    	
    	// A null list or one with no elements makes get throw. The exception is logged and the
    	// subject stays an empty string.
    	try {
    		value = formElementPojoList.get(0).value;
		} catch (Exception e) {
			Ln.e(e);
		}
    	
    	return value; 
    }
    
    private String getBody()
    {
    	ArrayList<FormElementPojo> formElementPojoList = mFormPojo.formElementPojoList;
    	String value = "";
    	
    	try {
    		// Same fallback as the subject: when there is no second element, the body is an empty
    		// string.
    		value = formElementPojoList.get(1).value;
			
		} catch (Exception e) {
			Ln.e(e);
		}
    	
    	return value;
    }

	@Override
	public void setupActionbar() {
		// 2 is the form page. Any other page shows a back bar instead.
		if(2 == getCurrentPage())
		{
			super.setupActionbar();	
		}else {
			addBackActionbar(new BaseFragment.IBackListener() {

				@Override
				public void onBack() {
					logTrackView();
					setReverseAnimation();
					// Going back resets the page number to 2 and asks cachedPage to show the
					// stored form again, with a reverse animation.
					setCurrentPage(2);

					cachedPage("form" + mId);
				}
			});
		}
	}
	
	@Override
	public void onChangePage(OnChangePageClickedEvent event) {	
	}

    @Override
    public void onSelectCallback() {
        // After an option is picked, the form is reloaded with a reverse animation. loadForm
        // builds a new page only if cachedPage finds none under the form key.
        setReverseAnimation();
        loadForm();
    }

    @Override
    public void pushListPage(ListOptionsPage optionsPage, String title, boolean force) {
        pushPage(optionsPage, "select" + mId, true);
    }

    @Override
    public void showFileChooser(int fieldIndex) {
    }

}
