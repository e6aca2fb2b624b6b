/*
 * Renders stored payment values into an HTML body holding one POST form of hidden inputs and an
 * image submit button. Static helpers build the item-name and custom strings that callers can pass
 * to the constructor. The fields are public and mutable, so build() reads whatever they hold at
 * call time and each call rebuilds the markup from scratch.
 */
package com.elnobex.app.services.system;

import android.text.TextUtils;
import android.util.Pair;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import roboguice.util.Ln;

/**
 * Classe pojo mapping of pauypal message data
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaypalPojo {

	/**
	 * These hold raw, unescaped values; build() HTML-encodes each one only when placing it into
	 * its input.
	 */
	public String mAction;
	public String mBusiness;
	public String mCurrencyCode;
	public String mItemName;
	public String mAmount;
	public String mNotifyUrl;
	public String mCancelReturn;
	public String mReturnUrl;
	public String mCustom;
	  
	  /**
	   * Brace-wrapped tokens in these templates are swapped for field values by build(); a token
	   * that does not exactly match its key constant below is left in the output unchanged.
	   */
	  private static final String PAYPAL_FORM_ACTION = "<body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\"><div style=\"text-align:center; margin:0 auto;\" ><form action=\"{ACTION}\" method=\"post\">";
	  private static final String PAYPAL_FORM_CMD = "<input type=\"hidden\" name=\"cmd\" value=\"_xclick\">";
	  private static final String PAYPAL_FORM_BUSINESS = "<input type=\"hidden\" name=\"business\" value=\"{BUSINESS}\">";
	  private static final String PAYPAL_FORM_UNDEFINED_QUANTITY = "<input type=\"hidden\" name=\"undefined_quantity\" value=\"1\">";
	  private static final String PAYPAL_FORM_CURRENCY_CODE = "<input type=\"hidden\" name=\"currency_code\" value=\"{CURRENCY_CODE}\">";
	  private static final String PAYPAL_FORM_ITEM_NAME = "<input type=\"hidden\" name=\"item_name\" value=\"{ITEM_NAME}\">";
	  private static final String PAYPAL_FORM_AMOUNT = "<input type=\"hidden\" name=\"amount\" value=\"{AMOUNT}\">";
	  private static final String PAYPAL_FORM_ADDRESS_OVERRIDE = "<input type=\"hidden\" name=\"address_override\" value=\"true\">";
	  private static final String PAYPAL_FORM_NOTIFY_URL = "<input type=\"hidden\" name=\"notify_url\" value=\"{NOTIFY_URL}\">";
	  private static final String PAYPAL_FORM_SHIPPING = "<input type=\"hidden\" name=\"shipping\" value=\"0\">";
	  private static final String PAYPAL_FORM_TAX = "<input type=\"hidden\" name=\"tax\" value=\"0\">";
	  private static final String PAYPAL_FORM_CANCEL_RETURN = "<input type=\"hidden\" name=\"cancel_return\" value=\"{CANCEL_RETURN}\">";
	  private static final String PAYPAL_FORM_RETURN_URL = "<input type=\"hidden\" name=\"return\" value=\"{RETURN_URL}\">";
	  private static final String PAYPAL_FORM_CUSTOM = "<input type=\"hidden\" name=\"custom\" value=\"{CUSTOM}\">";
	  private static final String PAYPAL_FORM_IMAGE = "<input type=\"image\" src=\"http://www.paypal.com/en_US/i/btn/btn_buynow_LG.gif\" class=\"image_paypal\" border=\"0\" name=\"submit\" alt=\"Make payments with PayPal - it's fast, free and secure!\">";
	  private static final String PAYPAL_FORM_END = "</form></div></body>";
	  
	  /**
	   * Replacement keys for String.replace, which substitutes every occurrence of the key in a
	   * template.
	   */
	  private static final String BUSINESS = "{BUSINESS}";
	  private static final String CURRENCY_CODE = "{CURRENCY_CODE}";
	  private static final String ITEM_NAME = "{ITEM_NAME}";
	  private static final String AMOUNT = "{AMOUNT}";
	  private static final String NOTIFY_URL = "{NOTIFY_URL}";
	  private static final String CANCEL_RETURN = "{CANCEL_RETURN}";
	  private static final String RETURN_URL = "{RETURN_URL}";
	  private static final String CUSTOM = "{CUSTOM}";
	  private static final String ACTION = "{ACTION}";
	  
	  /**
	   * Prefix that getElnobexItemName puts before the product list.
	   */
	  private static final String ELNOBEX_ITEM_NAME_HEADER = "Elnobex - Acquisto prodotto";
	  
	  public PaypalPojo() {
	    // Leaves every field null, so build() emits empty values for the substituted inputs and
	    // omits cancel_return and return.
	    this(null, null, null, null, null, null, null, null, null);
	  }
	  
	  /**
	   * Constructor Paypal Pojo mapping
	   * 
	   */
	  public PaypalPojo(String action, String business, String currencyCode, String itemName, String amount, String notifyUrl, String cancelReturn, String returnUrl, String custom) {
		  mAction 		= action;
		mBusiness 		= business;
	    mCurrencyCode 	= currencyCode;
	    mItemName 		= itemName;
	    mAmount 		= amount;
	    mNotifyUrl 		= notifyUrl;
	    mCancelReturn 	= cancelReturn;
	    mReturnUrl 		= returnUrl;
	    mCustom 		= custom;
	    // Logs every argument as given, before any encoding.
	    Ln.d("PaypalPojo(action: "+action+", business: "+business+", currencyCode: "+currencyCode+", itemName: "+itemName+", amount: "+amount+", notifyUrl: "+notifyUrl+", cancelReturn: "+cancelReturn+", returnUrl: "+returnUrl+", custom: "+custom+")");
	  }
	  
	  /**
	   * Appends fragments in a fixed order: form opening, cmd, business, undefined_quantity,
	   * currency, item, amount, address_override, notify_url, zero shipping and tax, the optional
	   * return inputs, custom, image button, then closing tags.
	   */
	  public String build() {
	    StringBuilder builder = new StringBuilder();
	    builder.append(PAYPAL_FORM_ACTION.replace(ACTION, encodeAttribute(this.mAction)));
	    builder.append(PAYPAL_FORM_CMD);
	    builder.append(PAYPAL_FORM_BUSINESS.replace(BUSINESS, encodeAttribute(this.mBusiness)));
	    builder.append(PAYPAL_FORM_UNDEFINED_QUANTITY);
	    builder.append(PAYPAL_FORM_CURRENCY_CODE.replace(CURRENCY_CODE, encodeAttribute(this.mCurrencyCode)));
	    builder.append(PAYPAL_FORM_ITEM_NAME.replace(ITEM_NAME, encodeAttribute(this.mItemName)));
	    builder.append(PAYPAL_FORM_AMOUNT.replace(AMOUNT, encodeAttribute(this.mAmount)));
	    builder.append(PAYPAL_FORM_ADDRESS_OVERRIDE);
	    builder.append(PAYPAL_FORM_NOTIFY_URL.replace(NOTIFY_URL, encodeAttribute(this.mNotifyUrl)));
	    builder.append(PAYPAL_FORM_SHIPPING);
	    builder.append(PAYPAL_FORM_TAX);
	    // cancel_return is added only when the value is non-null, non-empty and not the literal
	    // text "null"; any of those three cases drops the whole input.
	    if (this.mCancelReturn != null && this.mCancelReturn.length() > 0 && !this.mCancelReturn.equals("null")) {
	      builder.append(PAYPAL_FORM_CANCEL_RETURN.replace(CANCEL_RETURN, encodeAttribute(this.mCancelReturn)));
	    }
	    // Same three-way check as cancel_return, applied to the return input.
	    if (this.mReturnUrl != null && this.mReturnUrl.length() > 0 && !this.mReturnUrl.equals("null")) {
	      builder.append(PAYPAL_FORM_RETURN_URL.replace(RETURN_URL, encodeAttribute(this.mReturnUrl)));
	    }
	    builder.append(PAYPAL_FORM_CUSTOM.replace(CUSTOM, encodeAttribute(this.mCustom)));
	    builder.append(PAYPAL_FORM_IMAGE);
	    builder.append(PAYPAL_FORM_END);
	    
	    // Logs the complete form markup, including all encoded values.
	    Ln.d("build(): " + builder.toString());
	    
	    return builder.toString();
	  }
	  
	  /**
	   * Null becomes an empty string; otherwise TextUtils.htmlEncode escapes markup characters so
	   * a value cannot close its attribute early, e.g. a"b&c becomes a&quot;b&amp;c.
	   */
	  private static String encodeAttribute(String value) {
	    return value == null ? "" : TextUtils.htmlEncode(value);
	  }
	  
	  /**
	   * Returns an empty string for a null or empty list, never just the header.
	   */
	  public static String getElnobexItemName(List<Pair<String, Integer>> list) {
	    String result = "";
	    if (list != null && list.size() > 0) {
	      StringBuilder builder = new StringBuilder();
	      builder.append(ELNOBEX_ITEM_NAME_HEADER);
	      for (Pair<String, Integer> iterable_element : list) {
	        // A count above 1 adds a quantity suffix; a count of 1, 0 or less shows the name
	        // alone. Example: [("Pen",2),("Cap",1)] gives "Elnobex - Acquisto prodotto - Pen ( x 2
	        // ) - Cap". A null count throws on unboxing.
	        if (iterable_element.second > 1) {
	          builder.append(" - " + iterable_element.first + " ( x " + iterable_element.second  + " )");
	        } else {
	          builder.append(" - " + iterable_element.first);
	        }
	      }
	      Ln.d("getElnobexItemName(): " + builder.toString());
	      result = builder.toString();
	    }
	    return result;
	  }
	  
	  /**
	   * Joins the three values with underscores, e.g. ("12","3","abc") gives "12_3_abc"; a null
	   * argument appears as the text "null".
	   */
	  public static String getElnobexCustom(String idprogetto, String version, String uuid) {
	    Ln.d("getElnobexCustom(): " + idprogetto + "_" + version + "_" + uuid);
	    return idprogetto + "_" + version + "_" + uuid;
	  }
}
