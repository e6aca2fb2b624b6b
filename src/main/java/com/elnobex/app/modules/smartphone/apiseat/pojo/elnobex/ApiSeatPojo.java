/*
 * Flat holder for the configuration that ApiSeatConverter fills from a map; ignoreUnknown also
 * lets Jackson bind it directly while skipping JSON keys that have no field.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class ApiSeatPojo
{
    public String endpoint;
    public String searchEndpoint;
    public String detailEndpoint;
    public String searchroundmeEndpoint;
    public String configuration;
    public String macroCategoriesEndpoint;
    public String device;
    public boolean showMacroCategories;
    public boolean showWhat;
    public boolean showWhere;
    public String sortBy;
    public String what;
    public String where;
    // Root level of the OneTap tree.
    public ArrayList<OneTap> oneTaps;
    public ArrayList<String> imageList;
}
