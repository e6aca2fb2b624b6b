package com.elnobex.app.services.system;

import android.graphics.Color;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Classe pojo per la definizione stile tabbar.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TabbarPojo {

  /**
   * The colour fields hold colour strings as received, in any form Color.parseColor accepts. The
   * font sizes default to 0 when the JSON omits them.
   */
  public String background;
  public String border;
  public String icon;
  public int fontSize;
  public String text;
  public String selectedText;
  public int moreFontSize;
  public String moreText;
  public String moreSeparator;
  
  /**
   * These are lazily parsed colour ints, where null means not parsed yet. They are filled only by
   * the colour getters below.
   */
  private Integer mBackgroundColor = null;
  private Integer mBorderColor = null;
  private Integer mIconColor = null;
  private Integer mTextColor = null;
  private Integer mSelectedTextColor = null;
  private Integer mMoreTextColor = null;
  private Integer mMoreSeparatorColor = null;

  /**
   * Builds a new TabbarPojo instance.
   */
  public TabbarPojo() {
    // Jackson uses this no-arg constructor; strings start as null and both font sizes as 0.
    this(null, null, null, 0, null, null, 0, null, null);
  }

  /**
   * Builds a new TabbarPojo instance.
   * 
   * @param background
   * @param border
   * @param icon
   * @param fontSize
   * @param text
   * @param selectedText
   * @param moreFontSize
   * @param moreText
   * @param moreSeparator
   */
  public TabbarPojo(String background, String border, String icon, int fontSize,
      String text, String selectedText, int moreFontSize, String moreText, String moreSeparator) {
    this.background = background;
    this.border = border;
    this.icon = icon;
    this.fontSize = fontSize;
    this.text = text;
    this.selectedText = selectedText;
    this.moreFontSize = moreFontSize;
    this.moreText = moreText;
    this.moreSeparator = moreSeparator;
    
    // Starts with every cached colour unparsed, so the first getter call parses from the fields
    // just set.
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
  public void setBackground(String background) {
    // This does not clear mBackgroundColor, so once getBackgroundColor() has run it keeps
    // returning the old parsed value. The other setters, and direct writes to the public fields,
    // behave the same way.
    this.background = background;
  }

  /**
   * @return the border
   */
  public String getBorder() {
    return border;
  }

  /**
   * @param border
   *          the border to set
   */
  public void setBorder(String border) {
    this.border = border;
  }

  /**
   * @return the icon
   */
  public String getIcon() {
    return icon;
  }

  /**
   * @param icon
   *          the icon to set
   */
  public void setIcon(String icon) {
    this.icon = icon;
  }

  /**
   * @return the fontSize
   */
  public int getFontSize() {
    return fontSize;
  }

  /**
   * @param fontSize
   *          the fontSize to set
   */
  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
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
  public void setText(String text) {
    this.text = text;
  }

  /**
   * @return the selectedText
   */
  public String getSelectedText() {
    return selectedText;
  }

  /**
   * @param selectedText
   *          the selectedText to set
   */
  public void setSelectedText(String selectedText) {
    this.selectedText = selectedText;
  }

  /**
   * @return the moreFontSize
   */
  public int getMoreFontSize() {
    return moreFontSize;
  }

  /**
   * @param moreFontSize
   *          the moreFontSize to set
   */
  public void setMoreFontSize(int moreFontSize) {
    this.moreFontSize = moreFontSize;
  }

  /**
   * @return the moreText
   */
  public String getMoreText() {
    return moreText;
  }

  /**
   * @param moreText
   *          the moreText to set
   */
  public void setMoreText(String moreText) {
    this.moreText = moreText;
  }

  /**
   * @return the moreSeparator
   */
  public String getMoreSeparator() {
    return moreSeparator;
  }

  /**
   * @param moreSeparator
   *          the moreSeparator to set
   */
  public void setMoreSeparator(String moreSeparator) {
    this.moreSeparator = moreSeparator;
  }
  
  /**
   * Returns every cached colour to unparsed, so the next getter call parses the current string
   * again.
   */
  private void resetColors() {
    mBackgroundColor = null;
    mBorderColor = null;
    mIconColor = null;
    mTextColor = null;
    mSelectedTextColor = null;
    mMoreTextColor = null;
    mMoreSeparatorColor = null;
  }
  
  /**
   * Parses on first use and caches the result; the other colour getters follow the same pattern.
   * For example, "#FF0000" gives 0xFFFF0000. An unparseable string throws and leaves the cache
   * null, so the next call tries again.
   */
  public int getBackgroundColor() {
    if (mBackgroundColor == null) {
      mBackgroundColor = Color.parseColor(background);
    }
    return mBackgroundColor;
  }
  
  public int getBorderColor() {
    if (mBorderColor == null) {
      mBorderColor = Color.parseColor(border);
    }
    return mBorderColor;
  }
  
  public int getIconColor() {
    if (mIconColor == null) {
      mIconColor = Color.parseColor(icon);
    }
    return mIconColor;
  }
  
  public int getTextColor() {
    if (mTextColor == null) {
      mTextColor = Color.parseColor(text);
    }
    return mTextColor;
  }
  
  public int getSelectedTextColor() {
    if (mSelectedTextColor == null) {
      mSelectedTextColor = Color.parseColor(selectedText);
    }
    return mSelectedTextColor;
  }
  
  public int getMoreTextColor() {
    if (mMoreTextColor == null) {
      mMoreTextColor = Color.parseColor(moreText);
    }
    return mMoreTextColor;
  }
  
  public int getMoreSeparatorColor() {
    if (mMoreSeparatorColor == null) {
      mMoreSeparatorColor = Color.parseColor(moreSeparator);
    }
    return mMoreSeparatorColor;
  }
}
