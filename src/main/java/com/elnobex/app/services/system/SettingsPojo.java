package com.elnobex.app.services.system;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Classe pojo per configurazione applicazione.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsPojo {

	/** Nome applicazione */
	String appName;
	/** Url da chiamare per ottenere la versione corrente dell'app, o null */
	String updateUrl;
	/** Indirizzo sito da aprire */
	String url;
	/** Cache directory */
	String cacheDir;
	/** Cronologia abilitata */
	String historyEnabled;
	/** Pulisci-cache su webView */
	String clearWebViewCacheOnExit;
	/** ElnoBex: GCM Server */
	String gcmServer;
	/** ElnoBex: GCM SenderId */
	String gcmSenderid;
	/** ElnoBex: IdApplication */
	String elnobexIdapplication;

	/**
	 * Builds a new SettingsPojo instance.
	 */
	public SettingsPojo() {
		// Jackson uses this no-arg constructor. Because the fields are package-private, Jackson
		// binds them through the public setters.
		this(null, null, null, null, null, null, null, null, null);
	}

	/**
	 * Builds a new SettingsPojo instance.
	 * 
	 * @param appName
	 * @param updateUrl
	 * @param url
	 * @param cacheDir
	 * @param historyEnabled
	 * @param clearWebViewCacheOnExit
	 * @param gcmServer
	 * @param config
	 * @param elnobexIdapplication
	 */
	public SettingsPojo(String appName, String updateUrl,
			String url, String cacheDir, String historyEnabled,
			String clearWebViewCacheOnExit, String gcmServer, String config, String elnobexIdapplication) {
		this.appName = appName;
		this.updateUrl = updateUrl;
		this.url = url;
		this.cacheDir = cacheDir;
		// Both flags are stored as text exactly as given; nothing here turns them into booleans.
		this.historyEnabled = historyEnabled;
		this.clearWebViewCacheOnExit = clearWebViewCacheOnExit;
		this.gcmServer = gcmServer;
		// The eighth constructor argument, named config, is what gets stored as the GCM sender id.
		this.gcmSenderid = config;
		this.elnobexIdapplication = elnobexIdapplication;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @param appName
	 *            the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @return the updateUrl
	 */
	public String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * @param updateUrl
	 *            the updateUrl to set
	 */
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param dridValue
	 *            the url to set
	 */
	public void setUrl(String dridValue) {
		// The dridValue argument is what sets url. The JSON property bound through this setter is
		// "url", taken from the method name.
		this.url = dridValue;
	}

	/**
	 * @return the cacheDir
	 */
	public String getCacheDir() {
		return cacheDir;
	}

	/**
	 * @param cacheDir
	 *            the cacheDir to set
	 */
	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * @return the historyEnabled
	 */
	public String getHistoryEnabled() {
		return historyEnabled;
	}

	/**
	 * @param historyEnabled
	 *            the historyEnabled to set
	 */
	public void setHistoryEnabled(String historyEnabled) {
		this.historyEnabled = historyEnabled;
	}

	/**
	 * @return the clearWebViewCacheOnExit
	 */
	public String getClearWebViewCacheOnExit() {
		return clearWebViewCacheOnExit;
	}

	/**
	 * @param clearWebViewCacheOnExit
	 *            the clearWebViewCacheOnExit to set
	 */
	public void setClearWebViewCacheOnExit(String clearWebViewCacheOnExit) {
		this.clearWebViewCacheOnExit = clearWebViewCacheOnExit;
	}

	/**
	 * @return the elnoBex gcmServer
	 */
	public String getGcmServer() {
		return gcmServer;
	}

	/**
	 * @param gcmServer
	 *            the elnoBex gcmServer to set
	 */
	public void setGcmServer(String gcmServer) {
		this.gcmServer = gcmServer;
	}

	/**
	 * @return the elnoBex gcmSenderid
	 */
	public String getGcmSenderid() {
		return gcmSenderid;
	}

	/**
	 * @param gcmSenderid
	 *            the elnoBex gcmSenderid to set
	 */
	public void setGcmSenderid(String gcmSenderid) {
		this.gcmSenderid = gcmSenderid;
	}

	/**
	 * @return the elnoBex elnobexIdapplication
	 */
	public String getElnobexIdapplication() {
		return elnobexIdapplication;
	}

	/**
	 * @param elnobexIdapplication
	 *            the elnoBex elnobexIdapplication to set
	 */
	public void setElnobexIdapplication(String elnobexIdapplication) {
		this.elnobexIdapplication = elnobexIdapplication;
	}

}
