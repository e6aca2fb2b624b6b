/*
 * Turns a parsed JSON map of string keys to plain objects into an ApiSeatPojo. Text fields are
 * copied by direct cast, and flags are read so that only a Boolean true counts as set. The oneTaps
 * tree is built by getOnetaps, which calls itself for each element's children.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex;

import java.util.ArrayList;
import java.util.HashMap;

public class ApiSeatConverter
{
    public static ApiSeatPojo fromJsonToPojo(HashMap<String, Object> apiSeatJson)
    {
        ApiSeatPojo newApiSeatPojo = new ApiSeatPojo();
        // A missing key yields null, but a value of another type makes the cast throw
        // ClassCastException.
        newApiSeatPojo.endpoint = ((String) apiSeatJson.get("endpoint"));
        newApiSeatPojo.searchEndpoint = ((String) apiSeatJson.get("searchEndpoint"));
        newApiSeatPojo.detailEndpoint =  ((String) apiSeatJson.get("detailEndpoint"));
        newApiSeatPojo.searchroundmeEndpoint = ((String) apiSeatJson.get("searchroundmeEndpoint"));
        newApiSeatPojo.configuration = ((String) apiSeatJson.get("configuration"));
        newApiSeatPojo.macroCategoriesEndpoint = ((String) apiSeatJson.get("macroCategoriesEndpoint"));
        newApiSeatPojo.device = ((String) apiSeatJson.get("device"));
        // Boolean.TRUE.equals gives false for a missing key, for null, or for a non-Boolean value
        // such as the string "true".
        newApiSeatPojo.showMacroCategories = Boolean.TRUE.equals(apiSeatJson.get("showMacroCategories"));
        newApiSeatPojo.showWhat = Boolean.TRUE.equals(apiSeatJson.get("showWhat"));
        newApiSeatPojo.showWhere = Boolean.TRUE.equals(apiSeatJson.get("showWhere"));
        newApiSeatPojo.sortBy = ( ( String) apiSeatJson.get("sortBy"));
        newApiSeatPojo.what = ( ( String) apiSeatJson.get("what"));
        newApiSeatPojo.where = ( ( String) apiSeatJson.get("where"));

        ArrayList<HashMap<String, Object>> onetaps = ((ArrayList<HashMap<String, Object>>)  apiSeatJson.get("oneTaps"));
        newApiSeatPojo.oneTaps = getOnetaps( onetaps );
        // The cast keeps the map's own list reference, so the POJO and the map share one list.
        newApiSeatPojo.imageList = ( ( ArrayList<String>) apiSeatJson.get("imageList"));

        return newApiSeatPojo;
    }

    public static ArrayList<OneTap> getOnetaps(ArrayList<HashMap<String, Object>> onetaps)
    {
        // Null input returns null rather than an empty list, so a missing "children" key leaves
        // that field null while an empty array gives an empty list.
        if (onetaps == null)
            return null;

        ArrayList<OneTap> onetapList = new ArrayList<OneTap>();

        for ( HashMap<String, Object> oneTapElement : onetaps )
        {
            OneTap oneTap = new OneTap();
            oneTap.id = (String) oneTapElement.get("id");
            oneTap.image = (String) oneTapElement.get("image");
            oneTap.label = (String) oneTapElement.get("label");
            oneTap.what = (String) oneTapElement.get("what");
            oneTap.where = (String) oneTapElement.get("where");

            ArrayList<HashMap<String, Object>> childrenJson = ((ArrayList<HashMap<String, Object>>) (oneTapElement.get("children")));
            // Recursion depth matches the JSON nesting depth.
            oneTap.children = getOnetaps( childrenJson );

            oneTap.directSearch = Boolean.TRUE.equals(oneTapElement.get("directSearch"));
            oneTap.macroCategories = ((String) oneTapElement.get("macroCategories"));

            onetapList.add(oneTap);
        }

        return onetapList;
    }
}
