/*
 * Turns the legs of a directions response, already parsed into maps, into a flat list of route
 * nodes plus total time and distance. It also formats a node's instruction and distance for
 * display. Each leg contributes a start node, one node per step and an arrival node. The start and
 * arrival nodes hold -1 as time and distance, which TrackDetailGoogleAdapter reads as no distance
 * to show. TrackPojo calls fromJsonMap and stores the totals and the list.
 */
package com.elnobex.app.ui.core.library.maps.pojo;

import android.text.Html;
import android.util.Pair;

import com.elnobex.app.utils.SpannedTextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackNodePojoGoogle {

    public static enum State {
        START,
        TURN,
        ROUNDABOUT_IN,
        ROUNDABOUT_OUT,
        FERRY_BOAT_IN,
        FERRY_BOAT_OUT,
        CONTROLLED_ACCESS_IN,
        CONTROLLED_ACCESS_CONTINUE,
        CONTROLLED_ACCESS_OUT,
        END,
        UNDEFINED
    }

    /**
     * Time and distance to the next node, taken from the step's duration and distance "value"
     * fields; getDistance treats distance as metres.
     */
    public int mTimeToNext;
    public int mDistanceToNext;
    public String mDescription;

    public TrackNodePojoGoogle(int timeToNext, int distanceToNext, String description) {
        super();
        this.mTimeToNext = timeToNext;
        this.mDistanceToNext = distanceToNext;
        this.mDescription = description;
    }

    /**
     * Returns null for a null list. Totals come from each leg's own duration and distance, not
     * from summing its steps, and a missing map or "value" key counts as 0. For example, two legs
     * of 3 and 2 steps yield 5 + 4 = 9 nodes.
     */
    public static Pair<Pair<Integer, Integer>, List<TrackNodePojoGoogle>> fromJsonMap(List<Map<String, Object>> jsonMap) {

        List<TrackNodePojoGoogle> trackNodePojoList;
        Pair<Pair<Integer, Integer>, List<TrackNodePojoGoogle>> returnValue;

        if(jsonMap == null) {
            returnValue = null;
        }
        else {

            int totalTimeToNextByLegs = 0;
            int totalDistanceToNextByLegs = 0;

            trackNodePojoList = new LinkedList<TrackNodePojoGoogle>();

            for(Map<String, Object> leg: jsonMap) {

                Map<String,Object> durationMap = (Map<String,Object>) leg.get("duration");
                int legDuration = durationMap != null && durationMap.containsKey("value") ? (Integer)durationMap.get("value") : 0;
                totalTimeToNextByLegs += legDuration;

                Map<String,Object> distanceMap = (Map<String,Object>) leg.get("distance");
                int legDistance = distanceMap != null && distanceMap.containsKey("value") ? (Integer)distanceMap.get("value") : 0;
                totalDistanceToNextByLegs += legDistance;

                List<Map<String, Object>> steps = (List<Map<String, Object>>) leg.get("steps");

                String startLocation = (String) leg.get("start_address");
                trackNodePojoList.add(new TrackNodePojoGoogle(
                        -1,
                        -1,
                        "<b>Partenza da</b> " + startLocation));

                // Null or empty steps still leave the leg with its start and arrival nodes.
                if(steps != null && steps.size() > 0) {

                    for(Map<String, Object> e: steps) {

                        Map<String,Object> stepDurationMap = (Map<String,Object>) e.get("duration");
                        int stepDuration = stepDurationMap != null && stepDurationMap.containsKey("value") ? (Integer)stepDurationMap.get("value") : 0;

                        Map<String,Object> stepDistanceMap = (Map<String,Object>) e.get("distance");
                        int stepDistance = stepDistanceMap != null && stepDistanceMap.containsKey("value") ? (Integer)stepDistanceMap.get("value") : 0;

                        trackNodePojoList.add(new TrackNodePojoGoogle(
                                stepDuration,
                                stepDistance,
                                (String) e.get("instructions")));
                    }
                }

                String arriveLocation = (String) leg.get("end_address");
                trackNodePojoList.add(new TrackNodePojoGoogle(
                        -1,
                        -1,
                        "<b>Arrivo in</b> " + arriveLocation));
            }

            returnValue = new Pair<Pair<Integer, Integer>, List<TrackNodePojoGoogle>>(new Pair<Integer, Integer>(totalTimeToNextByLegs, totalDistanceToNextByLegs), trackNodePojoList);
        }

        return returnValue;
    }

    /**
     * Descriptions can hold HTML, both in step instructions and in the <b> labels added above.
     * They are parsed with Html.fromHtml into styled text and passed through
     * SpannedTextUtils.trim.
     */
    public CharSequence getDescription() {
        return SpannedTextUtils.trim(Html.fromHtml(mDescription));
    }

    /**
     * Picks a format by size. Below 1000 gives metres, e.g. 850 gives "850 mt"; below 10000 gives
     * kilometres with two decimals, 2500 gives "2.50 km"; otherwise whole kilometres, 15000 gives
     * "15 km". The -1 of start and arrival nodes would print "-1 mt", which the adapter never
     * shows.
     */
    public String getDistance() {

        String distance;
        if(this.mDistanceToNext < 1000) {
            distance = TrackPojo.DISTANCE_FORMAT_M.format(this.mDistanceToNext);
        }
        else if(this.mDistanceToNext < 10000) {
            distance = TrackPojo.DISTANCE_FORMAT_KM_FLOAT.format((float)this.mDistanceToNext / (float)1000);
        }
        else {
            distance = TrackPojo.DISTANCE_FORMAT_KM_INT.format((float)this.mDistanceToNext / (float)1000);
        }

        return distance;
    }
}
