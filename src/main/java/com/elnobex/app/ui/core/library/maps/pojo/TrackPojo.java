/*
 * Holds a whole route: total time and distance, the node list from one of two JSON sources, and
 * shared distance formatters. fromSeatRouteJson and fromGoogleRouteJson each parse a JSON string
 * with JsonUtils, walk to the first alternative or route, and fill the totals and their own node
 * list. Whichever runs last sets the totals. getTotalTime and getTotalDistance format those totals
 * as seconds and metres.
 */
package com.elnobex.app.ui.core.library.maps.pojo;

import android.util.Pair;

import com.elnobex.app.utils.JsonUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrackPojo {
    
    public int mTotalTime;
    public int mTotalDistance;
    /**
     * Shared by both node classes' getDistance and by getTotalDistance; only the two-decimal
     * format carries custom symbols.
     */
    public static final DecimalFormat DISTANCE_FORMAT_M = new DecimalFormat("#0 mt");
    public static final DecimalFormat DISTANCE_FORMAT_KM_INT = new DecimalFormat("#0 km");
    public static final DecimalFormat DISTANCE_FORMAT_KM_FLOAT = new DecimalFormat("#0.00 km", getDecimalFormatSymbols());
    public List<TrackNodePojoSeat> mRouteNodesSeat;
    public List<TrackNodePojoGoogle> mRouteNodesGoogle;
    public String mGoogleCopyrights;

    /**
     * Starts from the default locale's symbols so only the decimal separator changes. It runs
     * during static initialisation of DISTANCE_FORMAT_KM_FLOAT.
     */
    private static DecimalFormatSymbols getDecimalFormatSymbols() {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
        dfs.setDecimalSeparator('.'); // always '.' regardless of locale

        return dfs;
    }

    /**
     * Reads alternatives[0].rplan[0] and takes tt, td and rleg from it. If any level is missing or
     * empty, the fields keep their previous values; a missing tt or td gives 0.
     */
    public void fromSeatRouteJson(String jsonString) {
        Map<String,Object> routeJsonMap = (Map<String,Object>)JsonUtils.parseJsonMap(jsonString);

        List<Object> alternatives = (List<Object>)routeJsonMap.get("alternatives");
        if(alternatives != null && alternatives.size() > 0) {

            Map<String,Object> alternativesMap = (Map<String,Object>)alternatives.get(0);

            if(alternativesMap != null) {

                List<Object> routePlanList = (List<Object>)alternativesMap.get("rplan");

                if(routePlanList != null && routePlanList.size() > 0) {

                    Map<String,Object> routePlanMap = (Map<String,Object>)routePlanList.get(0);

                    if(routePlanMap != null) {
                        this.mTotalTime = routePlanMap.containsKey("tt") ? (Integer)routePlanMap.get("tt") : 0;
                        this.mTotalDistance = routePlanMap.containsKey("td") ? (Integer)routePlanMap.get("td") : 0;
                        this.mRouteNodesSeat = TrackNodePojoSeat.fromJsonMap((List<Map<String, Object>>)routePlanMap.get("rleg"));
                    }
                }
            }
        }
    }

    public void fromGoogleRouteJson(String jsonString) {

        Pair<Pair<Integer, Integer>, List<TrackNodePojoGoogle>> trackPojoTimeDistance;

        Map<String,Object> googleJsonMap = (Map<String,Object>)JsonUtils.parseJsonMap(jsonString);

        List<Object> mapRoutes = (List<Object>)googleJsonMap.get("routes");
        if(mapRoutes != null && mapRoutes.size() > 0) {

            Map<String,Object> mapRoutesMap = (Map<String,Object>)mapRoutes.get(0);

            if(mapRoutesMap != null) {

                this.mGoogleCopyrights = (String)mapRoutesMap.get("copyrights");

                List<Map<String, Object>> mapLegsList = (List<Map<String, Object>>)mapRoutesMap.get("legs");
                if(mapLegsList != null && mapLegsList.size() > 0) {

                    trackPojoTimeDistance = TrackNodePojoGoogle.fromJsonMap(mapLegsList);
                    
                    this.mRouteNodesGoogle = trackPojoTimeDistance.second;
                    this.mTotalTime = trackPojoTimeDistance.first.first;
                    this.mTotalDistance = trackPojoTimeDistance.first.second;
                }
            }
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds, adding a day prefix only from 24 hours
     * up. For example, 3725 gives "01:02:05" and 90061 gives "1gg, 01:01:01".
     */
    public String getTotalTime() {

        int sec = this.mTotalTime % 60;
        int min = (this.mTotalTime / 60) % 60;
        int hours = this.mTotalTime / 3600;

        String formattedTime;

        if(hours / 24 > 0) {
            int days = hours / 24;
            hours = hours % 24;

            formattedTime = String.format("%dgg, %02d:%02d:%02d", days, hours, min, sec);
        }
        else {
            formattedTime = String.format("%02d:%02d:%02d", hours, min, sec);

        }

        return formattedTime;
    }

    /**
     * Below 1000 metres it prints metres. From 1000 up it always prints two decimals with no
     * whole-kilometre step, e.g. 15000 gives "15.00 km".
     */
    public String getTotalDistance() {

        String totalDistance;
        if(this.mTotalDistance < 1000) {
            totalDistance = DISTANCE_FORMAT_M.format(this.mTotalDistance);
        }
        else {
            // Re-applies the default locale's symbols with '.' as separator on the shared static
            // formatter, which the node classes' getDistance also uses.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
            symbols.setDecimalSeparator('.');

            DISTANCE_FORMAT_KM_FLOAT.setDecimalFormatSymbols(symbols);
            totalDistance = DISTANCE_FORMAT_KM_FLOAT.format(this.mTotalDistance / (float)1000);
        }

        return totalDistance;
    }
}
