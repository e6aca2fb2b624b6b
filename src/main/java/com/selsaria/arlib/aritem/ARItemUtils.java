/*
 * Static helpers that turn IARItem sources into ARItem objects, compute each item's distance,
 * bearing and signed north/east offsets from the user's position, order items nearest first, and
 * log them or build test items. The usual path is buildItems, then updateDistance or
 * updateDistanceAndSort on every location change. Sorting depends on the distances computed
 * earlier, so it should follow the distance update. All distance work shares one static scratch
 * array.
 */
package com.selsaria.arlib.aritem;

import android.location.Location;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ARItemUtils {

    // Sort items by distance from the user
    public static final Comparator<ARItem> distanceSort = new Comparator<ARItem>() {
        // Null items sort after every non-null item, and two nulls compare as equal, so a list
        // with nulls still sorts without error.
        public int compare(ARItem it1, ARItem it2) {
            if (it1 == null) {
                return it2 == null ? 0 : 1;
            }
            if (it2 == null) {
                return -1;
            }
            return Double.compare(it1.mDistance, it2.mDistance);
        }
    };

    // Distance formatters
    public static final DecimalFormat DISTANCE_FORMAT_M = new DecimalFormat("#0 m");
    public static final DecimalFormat DISTANCE_FORMAT_KM_INT = new DecimalFormat("#0 km");
    public static final DecimalFormat DISTANCE_FORMAT_KM_1DEC = new DecimalFormat("#0.0 km");

    /**
     * Scratch output shared by every updateDistance call; Location.distanceBetween writes the
     * distance in metres at index 0 and the initial bearing in degrees at index 1, so each result
     * is copied out before the next call overwrites it.
     */
    private static float[] mDistanceArray = new float[2];

    /**
     * Calculates the distance of a POI from the user and sets its azimut relative to the user
     */
    public static void updateDistance(double latitude, double longitude, ARItem poi) {
        if (poi != null) {
            Location.distanceBetween(latitude, longitude, poi.mLatitude, poi.mLongitude, mDistanceArray);
            poi.mDistance = mDistanceArray[0];
            poi.mAzimut = mDistanceArray[1];

            // North/south component: both points lie on the same meridian, so only latitude
            // differs. The sign is negative when the item lies south of the user, e.g. user 39.30
            // and item 39.31 give a positive value of about 1.1 km.
            Location.distanceBetween(latitude, 0, poi.mLatitude, 0, mDistanceArray);
            float latitudeDifference = Math.abs(mDistanceArray[0]);
            poi.mLatitudeDistance = (latitude > poi.mLatitude ? -1 : 1) * latitudeDifference;

            // East/west component measured along the equator rather than the user's latitude, so
            // one degree counts at equator scale. The sign is negative when the item lies west of
            // the user.
            Location.distanceBetween(0, longitude, 0, poi.mLongitude, mDistanceArray);
            float longitudeDifference = Math.abs(mDistanceArray[0]);
            poi.mLongitudeDistance = (longitude > poi.mLongitude ? -1 : 1) * longitudeDifference;
        }
    }

    public static void updateDistance(double latitude, double longitude, List<ARItem> itemsList) {
        // A null or empty list is ignored; null entries are skipped by the single-item overload.
        if (itemsList != null && itemsList.size() > 0) {
            for (ARItem it : itemsList) {
                updateDistance(latitude, longitude, it);
            }
        }
    }

    /**
     * Sort items list (elements are ordered by shortest distance to longest)
     */
    public static void sortItems(List<ARItem> itemsList) {
        // Sorts in place, nearest first, with nulls last; it uses whatever mDistance values are
        // already stored.
        if (itemsList != null && itemsList.size() > 0) {
            Collections.sort(itemsList, distanceSort);
        }
    }

    /**
     * Update distance of each item from the user and sort it in the list
     */
    public static void updateDistanceAndSort(double latitude, double longitude, List<ARItem> itemsList) {
        // Same result as updateDistance followed by sortItems on the same list.
        if (itemsList != null && itemsList.size() > 0) {
            for (ARItem it : itemsList) {
                updateDistance(latitude, longitude, it);
            }
            Collections.sort(itemsList, distanceSort);
        }
    }

    /**
     * Builds a list of ARItems from an already prepared list of items found nearby
     */
    public static List<ARItem> buildItems(List<IARItem> initialItemsList) {
        // Always returns a new list, never null. Null sources are skipped, mId is left unset, and
        // distance and azimut stay 0 until updateDistance runs.
        List<ARItem> itemsList = new LinkedList<ARItem>();
        if (initialItemsList != null && initialItemsList.size() > 0) {
            for (IARItem foundItem : initialItemsList) {
                if (foundItem != null) {
                    ARItem newItem = new ARItem();
                    newItem.mLatitude = foundItem.getLatitude();
                    newItem.mLongitude = foundItem.getLongitude();
                    newItem.mName = foundItem.getName();
                    newItem.mPicture = foundItem.getPicture();
                    newItem.setItem(foundItem);
                    itemsList.add(newItem);
                }
            }
        }
        return itemsList;
    }

    public static void logItems(List<ARItem> itemsList) {
        if (itemsList == null) {
            Log.i(ARItemUtils.class.getSimpleName(), "Items list is null");
        } else if (itemsList.size() <= 0) {
            Log.i(ARItemUtils.class.getSimpleName(), "Items list is empty");
        } else {
            Log.i(ARItemUtils.class.getSimpleName(), "Items list contains " + itemsList.size() + " items");
            for (ARItem item : itemsList) {
                Log.i(ARItemUtils.class.getSimpleName(), "Item name: " + item.mName
                        + "; lat: " + item.mLatitude + ", lon: " + item.mLongitude
                        + ", dist: " + item.mDistance + ", azimut: " + item.mAzimut);
            }
        }
    }

    // Populates a list with fake items for testing purposes
    public static List<ARItem> getFakeItems(int numberOfPois) {
        // Each coordinate is a whole number of degrees from -10 to 10: nextInt(11) gives 0..10 and
        // a random sign is applied, so delta 7 with symbol -1 gives -7. A count of zero or less
        // gives an empty list.
        List<ARItem> fakeItems = new LinkedList<ARItem>();
        Random rand = new Random();
        for (int i = 0; i < numberOfPois; i++) {
            ARItem item = new ARItem();
            int delta = rand.nextInt(11);
            int symbol = rand.nextBoolean() ? 1 : -1;
            item.mLatitude = symbol * delta;
            delta = rand.nextInt(11);
            symbol = rand.nextBoolean() ? 1 : -1;
            item.mLongitude = symbol * delta;
            item.mName = "Item " + i;

            fakeItems.add(item);
        }

        return fakeItems;
    }

    /**
     * Returns eighteen fixed items with ids and coordinates. Their distances stay 0 until
     * updateDistance is called.
     */
    public static List<ARItem> getFakeItemsAroundPittarello() {
        List<ARItem> fakeItems = new LinkedList<ARItem>();
        fakeItems.add(new ARItem("ID_01", "La corte del sole", 39.303902, 9.065824));
        fakeItems.add(new ARItem("ID_02", "Antuofermo", 39.305758, 9.063984));
        fakeItems.add(new ARItem("ID_03", "Macro", 39.302699, 9.063624));
        fakeItems.add(new ARItem("ID_04", "Diva salotti", 39.301217, 9.065368));
        fakeItems.add(new ARItem("ID_05", "Six", 39.295479, 9.065979));
        fakeItems.add(new ARItem("ID_06", "Shangai", 39.292403, 9.068715));
        fakeItems.add(new ARItem("ID_07", "Legno brico", 39.283684, 9.072824));
        fakeItems.add(new ARItem("ID_08", "Il ghiottone", 39.28216, 9.072974));
        fakeItems.add(new ARItem("ID_09", "Kenzou", 39.281346, 9.073988));
        fakeItems.add(new ARItem("ID_10", "Pinguino verde", 39.280707, 9.074428));
        fakeItems.add(new ARItem("ID_11", "Mediaworld", 39.278249, 9.07755));
        fakeItems.add(new ARItem("ID_12", "Fadda fai da te", 39.276849, 9.077609));
        fakeItems.add(new ARItem("ID_13", "Bricoman", 39.273959, 9.054548));
        fakeItems.add(new ARItem("ID_14", "Comune di elmas", 39.27082, 9.048985));
        fakeItems.add(new ARItem("ID_15", "Comune di assemini", 39.289744, 9.006303));
        fakeItems.add(new ARItem("ID_16", "Trony", 39.342417, 9.052257));
        fakeItems.add(new ARItem("ID_17", "Skindoor", 39.347652, 9.059258));
        fakeItems.add(new ARItem("ID_18", "Conforama", 39.34883, 9.052128));
        return fakeItems;
    }
}
