/*
 * Reads three JSON assets into POJOs once, in the constructor, and then answers lookups of tint
 * values by theme name and TintThemeParam. getTintValue and getTintValueString pick the dark or
 * light TintPojo through TintTheme.fromString and delegate to getParam or getParamString, while
 * getParamAsString does the same selection and field read inline. The public pojo fields are the
 * shared state behind every lookup; they hold null when an asset could not be read or parsed, and
 * the lookups read them without checking, so they expect parsing to have succeeded. adjustAlpha is
 * a standalone color helper that touches no state.
 */
package com.elnobex.app.services;

import android.content.Context;
import android.graphics.Color;

import com.elnobex.app.services.system.DrawerPojo;
import com.elnobex.app.services.system.TintPojo;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.google.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;

import roboguice.RoboGuice;
import roboguice.inject.ContextSingleton;
import roboguice.util.Ln;

/**
 * RoboGuice keeps one instance per Context, so the three assets are parsed once per context rather
 * than on every injection.
 */
@ContextSingleton
public class SettingsService extends BaseService implements IConstants {

    /**
     * A single Jackson ObjectMapper is reused for all three parses and must exist before parsePojo
     * runs.
     */
    private ObjectMapper                mMapper;
    /** Contains all infos related to the light tint */
    public TintPojo                     mTintLight;
    /** Contains all infos related to the dark tint */
    public TintPojo                     mTintDark;
    /** All we need to configure the custom drawer */
    public DrawerPojo                   mDrawer;


    @Inject
    public SettingsService(Context pContext) {
        super(pContext);
        RoboGuice.injectMembers(pContext, this);

        // The mapper has to be created before the parse calls below. If they ran first, the
        // NullPointerException would be caught inside parsePojo and every pojo field would
        // silently stay null.
        mMapper = new ObjectMapper();
        // all parsing needs to  go in here
        mTintLight         = parsePojo("tint_light.json", TintPojo.class);
        mTintDark          = parsePojo("tint_dark.json", TintPojo.class);
        // Same pattern as the tints. A missing or malformed drawer.json leaves mDrawer null
        // instead of failing construction.
        mDrawer            = parsePojo("drawer.json", DrawerPojo.class);

    }

    /**
     * Parse an even POJO file
     *
     * @param pFile the name of the json file
     * @param pObj  the class you hope to create
     * @param <T>   you pojo
     *
     * @return the parsed pojo or null
     */
    private <T> T parsePojo(String pFile, Class<T> pObj) {
        // Stays null if opening, reading or mapping throws, which is what the caller receives in
        // that case.
        Object vRet = null;
        try {
            // Reads the whole asset into memory as one string using the platform default charset
            // before handing it to Jackson.
            String vJSON = IOUtils.toString(mAssetManager.open(pFile));
            vRet = mMapper.readValue(vJSON, pObj);
        } catch (Exception e) {
            Ln.e(e);
        }
        // The cast is unchecked, but readValue was asked for pObj, so a non-null result is already
        // of type T.
        return (T) vRet;
    }

    /**
     * Adjusts the alpha value of an {@link Color} int to the given
     * <code>ratio</code>.
     *
     * @param color a valid color int
     * @param ratio a float value, between 0 and 1
     * @return the adjusted color
     */
    public int adjustAlpha(int color, float ratio) {
        // Only alpha is scaled; red, green and blue pass through unchanged. Example: color
        // 0x80FF0000 (alpha 128) with ratio 0.5 gives round(64.0) = 64, so the result is
        // 0x40FF0000.
        int alpha = Math.round(Color.alpha(color) * ratio);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public int getTintValue(String pAppTint, TintThemeParam pParam) {

        // Rejecting null here gives a clear message; switching on a null enum in getParam would
        // otherwise fail with a bare NullPointerException.
        if (pParam == null) {
            throw new IllegalArgumentException("TintThemeParam param can not be null. Check your code!");
        }
        int vRet;
        TintTheme vTheme = TintTheme.fromString(pAppTint);
        switch (vTheme) {
            case DARK:
                vRet = getParam(mTintDark, pParam);
                break;
            case LIGHT:
                vRet = getParam(mTintLight, pParam);
                break;
            // Any theme other than DARK or LIGHT resolves to the dark values, so dark is the
            // fallback for this method.
            default:
                vRet = getParam(mTintDark, pParam);
                break;
        }

        return vRet;
    }

    /**
     * Returns one of the parameters in the {@link TintPojo}
     *
     * @param pParam one of the possible {@link TintThemeParam}
     *
     * @return the value for this param
     */
    private int getParam(TintPojo pTintPojo, TintThemeParam pParam) {
        // Top-level colors come from TintPojo getters, and every TABBAR_* entry goes through the
        // nested tabbar object, which must be non-null for those params.
        int vRet;
        switch (pParam) {
            case BACKGROUND_COLOR:
                vRet = pTintPojo.getBackgroundColor();
                break;
            case BORDERS_COLOR:
                vRet = pTintPojo.getBordersColor();
                break;
            case BOX_COLOR:
                vRet = pTintPojo.getBoxColor();
                break;
            case BUTTON_TEXT_COLOR:
                vRet = pTintPojo.getButtonTextColor();
                break;
            case OVERLAY_BACKGROUND_COLOR:
                vRet = pTintPojo.getOverlayBackgroundColor();
                break;
            case OVERLAY_TAP_COLOR:
                vRet = pTintPojo.getOverlayTapColor();
                break;
            case SECONDARY_TEXT_COLOR:
                vRet = pTintPojo.getSecondaryTextColor();
                break;
            case TEXT_COLOR:
                vRet = pTintPojo.getTextColor();
                break;
            case TABBAR_BACKGROUND_COLOR:
                vRet = pTintPojo.tabbar.getBackgroundColor();
                break;
            case TABBAR_BORDER_COLOR:
                vRet = pTintPojo.tabbar.getBorderColor();
                break;
            case TABBAR_ICON_COLOR:
                vRet = pTintPojo.tabbar.getIconColor();
                break;
            case TABBAR_MORE_SEPARATOR_COLOR:
                vRet = pTintPojo.tabbar.getMoreSeparatorColor();
                break;
            case TABBAR_MORE_TEXT_COLOR:
                vRet = pTintPojo.tabbar.getMoreTextColor();
                break;
            case TABBAR_SELECTED_TEXT_COLOR:
                vRet = pTintPojo.tabbar.getSelectedTextColor();
                break;
            case TABBAR_TEXT_COLOR:
                vRet = pTintPojo.tabbar.getTextColor();
                break;
            case TABBAR_FONT_SIZE:
                // Font sizes are read straight from fields rather than through getters. The same
                // int return therefore carries either a color or a size, and callers must know
                // which param they asked for.
                vRet = pTintPojo.tabbar.fontSize;
                break;
            case TABBAR_MORE_FONT_SIZE:
                vRet = pTintPojo.tabbar.moreFontSize;
                break;
            default:
                // Black is default why not
                vRet = Color.BLACK;
                break;
        }

        return vRet;
    }

    /**
     * Returns the raw string fields of the pojo rather than resolved ints. Unlike the two other
     * public lookups, its fallback theme is light, not dark.
     */
    public String getParamAsString(String pAppTint, TintThemeParam pParam) {

        if (pParam == null) {
            throw new IllegalArgumentException("TintThemeParam param can not be null. Check your code!");
        }
        TintTheme vTheme = TintTheme.fromString(pAppTint);
        String vRet;
        // Starts as light and the switch below has no default, so any theme other than DARK keeps
        // the light values.
        TintPojo vTintPojo = mTintLight;

        switch (vTheme) {
            case DARK:
                vTintPojo = mTintDark;
                break;
            case LIGHT:
                vTintPojo = mTintLight;
                break;
        }

        switch (pParam) {
            case BACKGROUND_COLOR:
                vRet = vTintPojo.background;
                break;
            case BORDERS_COLOR:
                vRet = vTintPojo.borders;
                break;
            case BOX_COLOR:
                vRet = vTintPojo.box;
                break;
            case BUTTON_TEXT_COLOR:
                vRet = vTintPojo.buttonText;
                break;
            case OVERLAY_BACKGROUND_COLOR:
                vRet = vTintPojo.overlayBackground;
                break;
            case OVERLAY_TAP_COLOR:
                vRet = vTintPojo.overlayTap;
                break;
            case SECONDARY_TEXT_COLOR:
                vRet = vTintPojo.secondaryText;
                break;
            case TEXT_COLOR:
                vRet = vTintPojo.text;
                break;
            case TABBAR_BACKGROUND_COLOR:
                vRet = vTintPojo.tabbar.background;
                break;
            case TABBAR_BORDER_COLOR:
                vRet = vTintPojo.tabbar.border;
                break;
            case TABBAR_ICON_COLOR:
                vRet = vTintPojo.tabbar.icon;
                break;
            case TABBAR_MORE_SEPARATOR_COLOR:
                vRet = vTintPojo.tabbar.moreSeparator;
                break;
            case TABBAR_MORE_TEXT_COLOR:
                vRet = vTintPojo.tabbar.moreText;
                break;
            case TABBAR_SELECTED_TEXT_COLOR:
                vRet = vTintPojo.tabbar.selectedText;
                break;
            case TABBAR_TEXT_COLOR:
                vRet = vTintPojo.tabbar.text;
                break;
            case TABBAR_FONT_SIZE:
                // Concatenating with an empty string turns the numeric size into its string form;
                // the result is never null for these two params.
                vRet = vTintPojo.tabbar.fontSize + "";
                break;
            case TABBAR_MORE_FONT_SIZE:
                vRet = vTintPojo.tabbar.moreFontSize + "";
                break;
            default:
                // Black is default why not
                vRet = "#000000";
                break;
        }

        return vRet;
    }

    /**
     * Same lookup as getParamAsString but through getParamString, and with dark as the fallback
     * theme, matching getTintValue.
     */
    public String getTintValueString(String pAppTint, TintThemeParam pParam) {

        if (pParam == null) {
            throw new IllegalArgumentException("TintThemeParam param can not be null. Check your code!");
        }
        String vRet;
        TintTheme vTheme = TintTheme.fromString(pAppTint);
        switch (vTheme) {
            case DARK:
                vRet = getParamString(mTintDark, pParam);
                break;
            case LIGHT:
                vRet = getParamString(mTintLight, pParam);
                break;
            // Unknown themes resolve to dark, as in getTintValue.
            default:
                vRet = getParamString(mTintDark, pParam);
                break;
        }

        return vRet;
    }

    /**
     * Returns one of the parameters in a certain {@link TintPojo}
     *
     * @param pTintPojo the tint pojo
     * @param pParam    one of the possible {@link TintThemeParam}
     *
     * @return the value for this param ore null
     */
    private String getParamString(TintPojo pTintPojo, TintThemeParam pParam) {
        // Mirrors getParam field by field but returns the stored strings. A field absent from the
        // JSON would come back as null.
        String vRet;
        switch (pParam) {
            case BACKGROUND_COLOR:
                vRet = pTintPojo.background;
                break;
            case BORDERS_COLOR:
                vRet = pTintPojo.borders;
                break;
            case BOX_COLOR:
                vRet = pTintPojo.box;
                break;
            case BUTTON_TEXT_COLOR:
                vRet = pTintPojo.buttonText;
                break;
            case OVERLAY_BACKGROUND_COLOR:
                vRet = pTintPojo.overlayBackground;
                break;
            case OVERLAY_TAP_COLOR:
                vRet = pTintPojo.overlayTap;
                break;
            case SECONDARY_TEXT_COLOR:
                vRet = pTintPojo.secondaryText;
                break;
            case TEXT_COLOR:
                vRet = pTintPojo.text;
                break;
            case TABBAR_BACKGROUND_COLOR:
                vRet = pTintPojo.tabbar.background;
                break;
            case TABBAR_BORDER_COLOR:
                vRet = pTintPojo.tabbar.border;
                break;
            case TABBAR_ICON_COLOR:
                vRet = pTintPojo.tabbar.icon;
                break;
            case TABBAR_MORE_SEPARATOR_COLOR:
                vRet = pTintPojo.tabbar.moreSeparator;
                break;
            case TABBAR_MORE_TEXT_COLOR:
                vRet = pTintPojo.tabbar.moreText;
                break;
            case TABBAR_SELECTED_TEXT_COLOR:
                vRet = pTintPojo.tabbar.selectedText;
                break;
            case TABBAR_TEXT_COLOR:
                vRet = pTintPojo.tabbar.text;
                break;
            case TABBAR_FONT_SIZE:
                // String.valueOf produces the same text as the empty-string concatenation used in
                // getParamAsString.
                vRet = String.valueOf(pTintPojo.tabbar.fontSize);
                break;
            case TABBAR_MORE_FONT_SIZE:
                vRet = String.valueOf(pTintPojo.tabbar.moreFontSize);
                break;
            default:
                // Black is default why not
                vRet = "#000";
                break;
        }

        return vRet;
    }
}
