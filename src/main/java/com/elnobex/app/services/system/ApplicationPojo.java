/*
 * Jackson-mapped root configuration: strings, flags and nested pojos for privacy, styles and
 * layout, plus loosely typed module and label maps. Every field is public and most also have
 * JavaBean accessors, so Jackson can bind either way; unknown JSON keys are ignored. The
 * no-argument constructor delegates to the full constructor with null, false and 0, which any key
 * missing from the JSON keeps. toString gives a one-line dump of the fields.
 */
package com.elnobex.app.services.system;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationPojo {

	/**
	 * Public like every field here, yet most are also exposed through the accessors below.
	 */
	public String appName;
	public String projectKey;
	/**
	 * Primitive int, so a missing key leaves 0 rather than null.
	 */
	public int appVersion;
	public String tracking;
	public String storeUrl;
	/**
	 * simulator, serverEndpoint and builderEndpoint have no accessors; Jackson binds them through
	 * the public fields.
	 */
	public String simulator;
	public String serverEndpoint;
	public String builderEndpoint;
	public String basePath;
	public String libPath;
	public String locale;
	/**
	 * Primitive booleans like this one stay false when their key is absent.
	 */
	public boolean nativeMode;
	public boolean nativeIsLocal;
	public String notifications;
	public boolean prefetch;
	public boolean branding;
	public String poweredBy;
	public boolean brandingImage;
	public String brandingImageURL;
	public boolean hideDefaultAnimation;
	public boolean useCustomSplashscreenBckg;
	public String splashscreen_p_bck;
	public String splashscreen_l_bck;
	public String appIcon;
	public String mainModuleId;
	/**
	 * Has no accessor, and CheckPrivacyPojo defines no toString, so the dump below shows the
	 * default Object form.
	 */
	public CheckPrivacyPojo checkPrivacy;
	/**
	 * Values are typed Object, so Jackson fills them with generic maps, lists, strings, numbers or
	 * booleans; callers must cast or convert each entry.
	 */
	public HashMap<String, Object> modules;
	public ApplicationStylesPojo styles;
	/**
	 * Plain string-to-string map, null when the JSON has no labels key.
	 */
	public HashMap<String, String> labels;
	public ApplicationLayoutPojo layout;
	
	public ApplicationPojo() {
		// Thirty positional arguments in the full constructor's order: each reference is null,
		// each boolean false, and appVersion 0.
		this(null, null, 0, null, null, null, null, null, null, false, false, null, false, false, null, false, null, false, false, null, null, null, null, null, null, null, null, null, null, null);
	}
	
	/**
	 * Parameter order differs from field order: serverEndpoint precedes simulator, layout follows
	 * labels, and storeUrl and builderEndpoint come last. Positional callers must follow this
	 * signature, not the declarations above.
	 */
	public ApplicationPojo(String appName, String projectKey, int appVersion, String tracking, String serverEndpoint, String simulator, String basePath, String libPath, String locale, boolean nativeMode, boolean nativeIsLocal, String notifications, boolean prefetch, boolean branding, String poweredBy, boolean brandingImage, String brandingImageURL, boolean hideDefaultAnimation,
			boolean useCustomSplashscreenBckg, String splashscreen_p_bck, String splashscreen_l_bck,
			String appIcon, String mainModuleId,
			CheckPrivacyPojo checkPrivacy, HashMap<String, Object> modules,
			ApplicationStylesPojo styles, HashMap<String, String> labels, ApplicationLayoutPojo layout, String storeUrl, String builderEndpoint) {
		// Each argument is stored as given, with no null checks and no copies of the maps.
		this.appName = appName;
		this.projectKey = projectKey;
		this.appVersion = appVersion;
		this.tracking = tracking;
		this.storeUrl = storeUrl;
		this.serverEndpoint = serverEndpoint;
		this.simulator = simulator;
		this.basePath = basePath;
		this.libPath = libPath;
		this.locale = locale;
		this.nativeMode = nativeMode;
		this.nativeIsLocal = nativeIsLocal;
		this.notifications = notifications;
		this.prefetch = prefetch;
		this.branding = branding;
		this.poweredBy = poweredBy;
		this.brandingImage = brandingImage;
		this.brandingImageURL = brandingImageURL;
		this.hideDefaultAnimation = hideDefaultAnimation;
		this.useCustomSplashscreenBckg = useCustomSplashscreenBckg;
		this.splashscreen_p_bck = splashscreen_p_bck;
		this.splashscreen_l_bck = splashscreen_l_bck;
		this.appIcon = appIcon;
		this.mainModuleId = mainModuleId;
		this.checkPrivacy = checkPrivacy;
		this.modules = modules;
		this.styles = styles;
		this.labels = labels;
		this.builderEndpoint = builderEndpoint;
		this.layout = layout;
	}
	
	/**
	 * Getter and setter names follow JavaBean form, which Jackson uses to map JSON keys to these
	 * properties.
	 */
	public String getAppName() {
		return appName;
	}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getProjectKey() {
		return projectKey;
	}

	public void setProjectKey(String projectKey) {
		this.projectKey = projectKey;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}
	
	public String getTracking() {
		return tracking;
	}

	public void setTracking(String tracking) {
		this.tracking = tracking;
	}

	public String getBasePath() {
		return basePath;
	}
	
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
	
	public String getLibPath() {
		return libPath;
	}
	
	public void setLibPath(String libPath) {
		this.libPath = libPath;
	}
	
	public String getLocale() {
		return locale;
	}
	
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	/**
	 * Boolean getters use the is prefix so the property name still matches the field; for example,
	 * isNativeIsLocal maps to nativeIsLocal.
	 */
	public boolean isNativeMode() {
		return nativeMode;
	}
	
	public void setNativeMode(boolean nativeMode) {
		this.nativeMode = nativeMode;
	}
	
	public boolean isNativeIsLocal() {
		return nativeIsLocal;
	}
	
	public void setNativeIsLocal(boolean nativeIsLocal) {
		this.nativeIsLocal = nativeIsLocal;
	}
	
	public String getNotifications() {
		return notifications;
	}
	
	public void setNotifications(String notifications) {
		this.notifications = notifications;
	}

	public boolean isPrefetch() {
		return prefetch;
	}

	public void setPrefetch(boolean prefetch) {
		this.prefetch = prefetch;
	}

	public boolean isBranding() {
		return branding;
	}

	public void setBranding(boolean branding) {
		this.branding = branding;
	}

	public String getPoweredBy() {
		return poweredBy;
	}

	public void setPoweredBy(String poweredBy) {
		this.poweredBy = poweredBy;
	}
	
	
	public boolean isBrandingImage() {
		return brandingImage;
	}

	public void setBrandingImage(boolean brandingImage) {
		this.brandingImage = brandingImage;
	}
	
	public String getBrandingImageURL() {
		return brandingImageURL;
	}

	public void setBrandingImageURL(String brandingImageURL) {
		this.brandingImageURL = brandingImageURL;
	}

	public boolean isHideDefaultAnimation() {
		return hideDefaultAnimation;
	}

	public void setHideDefaultAnimation(boolean hideDefaultAnimation) {
		this.hideDefaultAnimation = hideDefaultAnimation;
	}

	public boolean isUseCustomSplashscreenBckg() {
		return useCustomSplashscreenBckg;
		
	}

	public void setUseCustomSplashscreenBckg(boolean useCustomSplashscreenBckg) {
		this.useCustomSplashscreenBckg = useCustomSplashscreenBckg;
	}

	/**
	 * Underscored names carry through, so the JSON key is exactly splashscreen_p_bck.
	 */
	public String getSplashscreen_p_bck() {
		return splashscreen_p_bck;
	}

	public void setSplashscreen_p_bck(String splashscreen_p_bck) {
		this.splashscreen_p_bck = splashscreen_p_bck;
	}

	public String getSplashscreen_l_bck() {
		return splashscreen_l_bck;
	}

	public void setSplashscreen_l_bck(String splashscreen_l_bck) {
		this.splashscreen_l_bck = splashscreen_l_bck;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getMainModuleId() {
		return mainModuleId;
	}

	public void setMainModuleId(String mainModuleId) {
		this.mainModuleId = mainModuleId;
	}
	
	/**
	 * Returns the stored map itself, so changes a caller makes show up in this object.
	 */
	public HashMap<String, Object> getModules() {
		return modules;
	}

	public void setModules(HashMap<String, Object> modules) {
		this.modules = modules;
	}

	public ApplicationStylesPojo getStyles() {
		return styles;
	}
	
	public void setStyles(ApplicationStylesPojo styles) {
		this.styles = styles;
	}
	
	
	/**
	 * Also returns the live map rather than a copy.
	 */
	public HashMap<String, String> getLabels() {
		return labels;
	}
	
	public void setLabels(HashMap<String, String> labels) {
		this.labels = labels;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}
	
	/**
	 * Nested layout; null when the JSON has no layout key.
	 */
	public ApplicationLayoutPojo getLayout() {
		return layout;
	}

	public void setLayout(ApplicationLayoutPojo layout) {
		this.layout = layout;
	}	
	
	/**
	 * Builds name:value pairs joined by commas in a fixed order that differs from the
	 * declarations. Null fields print as the text null, and nested objects and maps use their own
	 * toString.
	 */
	@Override
	public String toString() {
		String s = "";
		s += "appName:" + appName + ", ";
		s += "projectKey:" + projectKey + ", ";
		s += "appVersion:" + appVersion + ", ";
		s += "tracking:" + tracking + ", ";
		s += "simulator:" + simulator + ", ";
		s += "serverEndpoint:" + serverEndpoint + ", ";
		s += "basePath:" + basePath + ", ";
		s += "libPath:" + libPath + ", ";
		s += "locale:" + locale + ", ";
		s += "nativeMode:" + nativeMode + ", ";
		s += "nativeIsLocal:" + nativeIsLocal + ", ";
		s += "notifications:" + notifications + ", ";
		s += "prefetch:" + prefetch + ", ";
		s += "branding:" + branding + ", ";
		s += "poweredBy:" + poweredBy + ", ";
		s += "builderEndpoint:" + builderEndpoint + ", ";
		s += "brandingImage:" + brandingImage + ", ";
		s += "brandingImageURL:" + brandingImageURL + ", ";
		s += "brandingImage:" + brandingImage + ", ";
		s += "hideDefaultAnimation:" + hideDefaultAnimation + ", ";
		s += "useCustomSplashscreenBckg:" + useCustomSplashscreenBckg + ", ";
		s += "splashscreen_p_bck:" + splashscreen_p_bck + ", ";
		s += "splashscreen_l_bck:" + splashscreen_l_bck + ", ";
		s += "appIcon:" + appIcon + ", ";
		s += "storeUrl:" + storeUrl + ", ";
		s += "mainModuleId:" + mainModuleId + ", ";
		s += "checkPrivacy:" + checkPrivacy + ", ";
		s += "modules:" + modules + ", ";
		s += "styles:" + styles + ", ";
		s += "labels:" + labels + ", ";
		// The last pair has no trailing separator.
		s += "layout:" + layout;
		return s;
	}

}
