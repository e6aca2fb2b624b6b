/*
 * Holds shared string constants: JSON keys and values read from module settings, layout and form
 * type names, weekday codes and fixed user-facing texts, including Italian weather labels and a
 * position-not-found message, plus a log tag and a minimum platform level.
 */
package com.elnobex.app.modules.constants;

/**
 * Every field of an interface is implicitly public, static and final, so the explicit modifiers
 * below change nothing, and implementing classes can use the names unqualified.
 */
public interface Const {
	String TAG = "@@@@";
	/**
	 * JELLY_BEAN is a compile-time int constant, so this value is inlined into each class that
	 * reads SYSTEM_VERSION_SDK, and changing it needs those classes recompiled.
	 */
	int SYSTEM_VERSION_SDK = android.os.Build.VERSION_CODES.JELLY_BEAN;
	
	/**
	 * All string constants share this one declaration; values are compared as case-sensitive
	 * strings, so POST and FORM_ACTION_METHOD_POST differ, while THUMBNAL and THUMBNAIL, and FORM
	 * and FORM_ACTION_TYPE_FORM, hold equal strings and match the same input.
	 */
	public final static String
	
		/*LAYOUT*/
	
		COLLAGE = "collage",
		MOSAIC= "mosaic",
		DARK = "dark",
		LIST= "list",

		/*ACTIVITY*/
		
		EVENT_CALENDAR = "eventCalendar",
		CHAT="chat",
		THUMBNAL = "thumbnail",
		THUMBNAIL = "thumbnail",
		LINK = "link",
		WEBPAGE = "web_page",
		IMAGE_LIST="imageList",
		ACTIVITIES = "activities",
		CATEGORY = "category",
		CATEGORIES = "categories",
		TITLE="title",
		SUBTITLE="subtitle",
		POI_LIST = "poiList",
		ROUTES_LIST = "routesList",
		DETAILS = "details",
		DETAILS_IMG = "details_img",
		HIDELABEL = "hideLabel",
		DAY_ACTIVITIES = "dayActivities",
		ROUTES = "routes",
		DAY = "day",
		CAPTION="caption",
		MAP="map",
		PHOTO = "photo",
		IMAGE = "image",
		MULTILOCATOR = "multilocator",
		DESCRIPTION ="description",
		STATIC_TEXT = "statictext",
		NAME = "name",
		TYPE= "type",
		TIME = "time",
		TIMESTAMP = "timestamp",
		DATE = "date",
		THUMBNAILURL="thumbnailUrl",
		IMAGEURL="imageUrl",
		DATETIME="datetime",
		GPS = "gps",
		LATITUDE= "latitude",
		LONGITUDE="longitude",
		DAYS = "days",
		CALL = "call",
		CHILDREN = "children",
		COLOR = "color",
		MAIN = "main",
		PAGES = "pages",
		SHOWCOUNTDOWN = "showCountdown",
		STARTTIME = "startTime",
		ENDTIME = "endTime",
		
		//MODULE NAME
		MODULE_APISEAT= "apiseat",
		MODULE_HOME_NAVIGATION="home_navigation",
		
		//GPS
		CHECK_GPS = "CHECK_GPS",
		POSITION_NOT_FOUND = "Posizione non trovata. Riprovare",
		
		//FORMS
		FORM = "form",
		SELECT = "select", 
		TEXT="text",
		TEXTAREA = "textarea",
		LABEL = "label",
		OPTION_LIST="optionList",
		REQUIRED = "required",
		DEFAULT_VALUE = "defaultValue",
		IDENTIFIER = "identifier",
		EMAIL="email",
		PASSWORD = "password",
		PLACEHOLDER = "placeholder",
		CHECKBOX_MULTI="checkboxlist",
		CHECKBOX = "checkbox",
		FORM_SINGLE_LAYOUT="singlestep",
		FORM_MULTI_LAYOUT="multistep",
		FORM_ACTION_TYPE_MAIL="mail",
		FORM_ACTION_TYPE_FORM="form",
		FORM_ACTION_METHOD_POST="post",
		FORM_ACTION_METHOD_GET="get",
		POST = "POST",
		GET = "GET",
		
		
		
		FILE_URL="fileURL",
		ID = "id",
		PHOTOS="photos",
		TIMEDETAIL="timeDetail",
		IMAGES="images",
		
		WEEK_DAY_MON = "mon",
		WEEK_DAY_TUE = "tue",
		WEEK_DAY_WED = "wed",
		WEEK_DAY_THU = "thu",
		WEEK_DAY_FRI = "fri",
		WEEK_DAY_SAT = "sat",
		WEEK_DAY_SUN = "sun",
		
		IMAGE_BEFORE = "before",
		IMAGE_AFTER = "after",
		
		DATELIST="dateList",
		DATEDETAIL="dateDetail",
			
		//meteo
		CONTENT = "content",
		EMAIL_SELECT = "emailselection",
		GENERAL = "general",
		FIELDS = "fields",
		MATTINA="mattina",
		POMERIGGIO="pomeriggio",
		SERA="sera",
		NOTTE="notte",
		COVER="cover",
		COPERTO="Coperto",
		SERENO="Sereno",
		NEBBIA="Nebbia",
		NUBI_SPARSE="Nubi sparse",
		NEVE_SCHIARITE="Neve e schiarite",
		PIOGGIA="Pioggia",
		NEVE="Neve",
		POCO_NUVOLOSO="Poco nuvoloso",
		PIOGGIA_DEBOLE="Pioggia debole",
		SOLE_CALDO="Sole e caldo",
		TEMPORALE="Temporale",
		PIOGGIA_SCHIARITE="Pioggia e schiarite",
		PIOGGIA_NEVE_SCHIARITE="Pioggia mista a neve e schiarite",
		PIOGGIA_NEVE="Pioggia mista a neve";
		
	}
