/*
 * List item carrying a panorama's file URL and caption for display.
 */
package com.elnobex.app.modules.smartphone.panorama.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

public class PanoramaPojo extends ListPojo {

    public String url;
    public String caption;

}
