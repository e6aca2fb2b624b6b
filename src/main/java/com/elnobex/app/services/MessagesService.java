package com.elnobex.app.services;

import android.content.Context;

import com.elnobex.app.utils.ParseMessagesAsynch;
import com.google.inject.Inject;

import java.util.Locale;
import java.util.Map;

import roboguice.inject.ContextSingleton;
import roboguice.util.Ln;

/**
 * Texts of the app, read from the bundle (messages/messages_{locale}.json).
 */
@ContextSingleton
public class MessagesService extends BaseService {

	private static final String MESSAGES_JSON = "/messages/messages_{locale}.json";

	private static final String DEFAULT_LOCALE = "en";

	@Inject
	protected FilemanagerService mFileManager;

	@Inject
	public MessagesService(Context context) {
		super(context);
	}

	/**
	 * @return the text of the key in the device language (english if it has none), or null
	 */
	public String getMessage(String key) {
		return getApplication().getMessages().get(key);
	}

	/**
	 * Reads the messages again from the current bundle (e.g. after an update).
	 */
	public void initializeMessages() {
		mFileManager.checkUpdateName(true);

		String vDeviceLocale = Locale.getDefault().getLanguage();
		String vDefaultJson = readMessages(DEFAULT_LOCALE);
		String vLocalizedJson = readMessages(vDeviceLocale);

		new ParseMessagesAsynch(context, DEFAULT_LOCALE, vDeviceLocale, vDefaultJson, vLocalizedJson,
				new ParseMessagesAsynch.ResponseListener() {
					@Override
					public void onResult(Map<String, String> messages) {
						getApplication().setMessages(messages);
					}
				}).execute();
	}

	private String readMessages(String locale) {
		try {
			return mFileManager.readFileAsString(MESSAGES_JSON.replace("{locale}", locale));
		} catch (Exception e) {
			// no messages for this language
			Ln.w("No messages for " + locale);
			return null;
		}
	}
}
