package com.elnobex.app.modules.smartphone.news;

/**
 * Callback through which a news page reports the title of the item the user selected.
 */
public interface IListNewsModule {

    /**
     * log news item selected
     * @param title
     */
    public void logItemSelected(String title);

}
