package com.elnobex.app.services.system;

import android.graphics.Color;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Classe pojo per la definizione stile.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TintPojo {

  public String background;
  public String box;
  public String borders;
  public String overlayTap;
  public String overlayBackground;
  public String text;
  public String secondaryText;
  public String buttonText;
  /**
   * These nested objects are bound from the JSON too, and either can be null. The tabbar keeps its
   * own colour cache, separate from this one.
   */
  public StatusPojo statusBar;
  public TabbarPojo tabbar;

  /**
   * These are lazily parsed colour ints, where null means not parsed yet. They are filled only by
   * the colour getters.
   */
  private Integer mBackgroundColor = null;
  private Integer mBoxColor = null;
  private Integer mBordersColor = null;
  private Integer mOverlayTapColor = null;
  private Integer mOverlayBackgroundColor = null;
  private Integer mTextColor = null;
  private Integer mSecondaryTextColor = null;
  private Integer mButtonTextColor = null;

  /**
   * Builds a new TintPojo instance.
   */
  public TintPojo() {
    // Jackson uses this no-arg constructor; every field starts as null, including statusBar and
    // tabbar.
    this(null, null, null, null, null, null, null, null, null, null);
  }

  /**
   * Builds a new TintPojo instance.
   * 
   * @param background
   * @param box
   * @param borders
   * @param overlayTap
   * @param overlayBackground
   * @param text
   * @param secondaryText
   * @param buttonText
   * @param statusBar
   * @param tabbar
   */
  public TintPojo(String background, String box, String borders, String overlayTap,
      String overlayBackground, String text, String secondaryText, String buttonText,
      StatusPojo statusBar, TabbarPojo tabbar) {
    this.background = background;
    this.box = box;
    this.borders = borders;
    this.overlayTap = overlayTap;
    this.overlayBackground = overlayBackground;
    this.text = text;
    this.secondaryText = secondaryText;
    this.buttonText = buttonText;
    this.statusBar = statusBar;
    this.tabbar = tabbar;
    
    // Starts with every cached colour unparsed, so each getter parses the value passed in here.
    resetColors();
  }

  /**
   * @return the background
   */
  public String getBackground() {
    return background;
  }

  /**
   * @param background
   *          the background to set
   */
  public void setBackground(final String background) {
    // This does not clear the cached mBackgroundColor, so a colour already parsed stays in effect.
    // The other setters, and direct writes to the public fields, behave the same way.
    this.background = background;
  }

  /**
   * @return the box
   */
  public String getBox() {
    return box;
  }

  /**
   * @param box
   *          the box to set
   */
  public void setBox(final String box) {
    this.box = box;
  }

  /**
   * @return the borders
   */
  public String getBorders() {
    return borders;
  }

  /**
   * @param borders
   *          the borders to set
   */
  public void setBorders(final String borders) {
    this.borders = borders;
  }

  /**
   * @return the overlayTap
   */
  public String getOverlayTap() {
    return overlayTap;
  }

  /**
   * @param overlayTap
   *          the overlayTap to set
   */
  public void setOverlayTap(final String overlayTap) {
    this.overlayTap = overlayTap;
  }

  /**
   * @return the overlayBackground
   */
  public String getOverlayBackground() {
    return overlayBackground;
  }

  /**
   * @param overlayBackground
   *          the overlayBackground to set
   */
  public void setOverlayBackground(final String overlayBackground) {
    this.overlayBackground = overlayBackground;
  }

  /**
   * @return the text
   */
  public String getText() {
    return text;
  }

  /**
   * @param text
   *          the text to set
   */
  public void setText(final String text) {
    this.text = text;
  }

  /**
   * @return the secondaryText
   */
  public String getSecondaryText() {
    return secondaryText;
  }

  /**
   * @param secondaryText
   *          the secondaryText to set
   */
  public void setSecondaryText(final String secondaryText) {
    this.secondaryText = secondaryText;
  }

  /**
   * @return the buttonText
   */
  public String getButtonText() {
    return buttonText;
  }

  /**
   * @param buttonText
   *          the buttonText to set
   */
  public void setButtonText(final String buttonText) {
    this.buttonText = buttonText;
  }

  /**
   * @return the statusBar
   */
  public StatusPojo getStatusBar() {
    return statusBar;
  }

  /**
   * @param statusBar
   *          the statusBar to set
   */
  public void setStatusBar(final StatusPojo statusBar) {
    this.statusBar = statusBar;
  }

  /**
   * @return the tabbar
   */
  public TabbarPojo getTabbar() {
    return tabbar;
  }

  /**
   * @param tabbar
   *          the tabbar to set
   */
  public void setTabbar(final TabbarPojo tabbar) {
    this.tabbar = tabbar;
  }

  /**
   * Returns every cached colour to unparsed, so the next getter call parses the current string
   * again.
   */
  private void resetColors() {
    mBackgroundColor = null;
    mBoxColor = null;
    mBordersColor = null;
    mOverlayTapColor = null;
    mOverlayBackgroundColor = null;
    mTextColor = null;
    mSecondaryTextColor = null;
    mButtonTextColor = null;
  }

  /**
   * @return the backgroundColor
   */
  public int getBackgroundColor() {
    // Parses on first use and caches the result; the getters below follow the same pattern. For
    // example, "#80000000" gives 0x80000000, which is black at alpha 0x80. A parse failure throws,
    // nothing is cached, and the next call retries.
    if (mBackgroundColor == null) {
      mBackgroundColor = Color.parseColor(background);
    }
    return mBackgroundColor;
  }

  /**
   * @return the boxColor
   */
  public int getBoxColor() {
    if (mBoxColor == null) {
      mBoxColor = Color.parseColor(box);
    }
    return mBoxColor;
  }

  /**
   * @return the bordersColor
   */
  public int getBordersColor() {
    if (mBordersColor == null) {
      mBordersColor = Color.parseColor(borders);
    }
    return mBordersColor;
  }

  /**
   * @return the overlayTapColor
   */
  public int getOverlayTapColor() {
    if (mOverlayTapColor == null) {
      mOverlayTapColor = Color.parseColor(overlayTap);
    }
    return mOverlayTapColor;
  }

  /**
   * @return the overlayBackgroundColor
   */
  public int getOverlayBackgroundColor() {
    if (mOverlayBackgroundColor == null) {
      mOverlayBackgroundColor = Color.parseColor(overlayBackground);
    }
    return mOverlayBackgroundColor;
  }

  /**
   * @return the textColor
   */
  public int getTextColor() {
    if (mTextColor == null) {
      mTextColor = Color.parseColor(text);
    }
    return mTextColor;
  }
  
  /**
   * @return the secondaryTextColor
   */
  public int getSecondaryTextColor() {
    if (mSecondaryTextColor == null) {
      mSecondaryTextColor = Color.parseColor(secondaryText);
    }
    return mSecondaryTextColor;
  }
  /**
   * @return the buttonTextColor
   */
  public int getButtonTextColor() {
    if (mButtonTextColor == null) {
      mButtonTextColor = Color.parseColor(buttonText);
    }
    return mButtonTextColor;
  }
}
