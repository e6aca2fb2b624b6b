/*
 * Turns the nested map parsed from the opening hours JSON into the pojo tree. fromJsonToPojo reads
 * the top-level title and subtitle, then hands the "normal" map to getNormalDays and the "special"
 * map to getSpecialDays. Both paths end in getPartOfDay, which builds a DayPart from each
 * "morning" or "afternoon" map. The casts expect every key to be present with the expected type. A
 * missing map or flag key ends in a NullPointerException, and a value of another type ends in a
 * ClassCastException.
 */
package com.elnobex.app.modules.smartphone.openinghours.pojo;

import android.content.Context;

import com.elnobex.app.services.MessagesService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class OpeningHoursConverter {

    /**
     * Obtiene los datos desde el json
     */
    public static OpeningHoursPojo fromJsonToPojo(HashMap<String, Object> pPojo, Context pContext) {
        OpeningHoursPojo mToReturn = new OpeningHoursPojo();
        mToReturn.title = (String) pPojo.get("title");
        mToReturn.subtitle = (String) pPojo.get("subtitle");
        mToReturn.normal = getNormalDays(pContext, (HashMap<String, Object>) pPojo.get("normal"));
        mToReturn.special = getSpecialDays((HashMap<String, Object>) pPojo.get("special"));
        return mToReturn;
    }

    /**
     * Obtiene los datos de los días especiales
     */
    private static SpecialOpeningPojo getSpecialDays(HashMap<String, Object> pSpecialPojo) {
        SpecialOpeningPojo mToReturn = new SpecialOpeningPojo();
        mToReturn.title = (String) pSpecialPojo.get("title");
        mToReturn.emptyLabel = (String) pSpecialPojo.get("emptyLabel");
        mToReturn.description = (String) pSpecialPojo.get("description");
        // The list is read under the singular key "element" and is iterated directly, so it must
        // be present.
        mToReturn.elements = getSpecialDayElements((ArrayList<HashMap<String, Object>>) pSpecialPojo.get("element"));
        return mToReturn;
    }

    /**
     * Obtiene los días especiales
     */
    private static ArrayList<SpecialDayElement> getSpecialDayElements(ArrayList<HashMap<String, Object>> pElements) {
        ArrayList<SpecialDayElement> mToReturn = new ArrayList<SpecialDayElement>();
        for (HashMap<String, Object> mElement : pElements) {
            SpecialDayElement mSpecialElement = new SpecialDayElement();
            mSpecialElement.afternoon = getPartOfDay((HashMap<String, Object>) mElement.get("afternoon"));
            mSpecialElement.morning = getPartOfDay((HashMap<String, Object>) mElement.get("morning"));
            mSpecialElement.title = (String) mElement.get("title");
            // The "date" value goes into the field named data, and description below comes from
            // the "content" key.
            mSpecialElement.data = (String) mElement.get("date");
            mSpecialElement.description = (String) mElement.get("content");
            mSpecialElement.emptyLabel = (String) mElement.get("emptyLabel");
            mToReturn.add(mSpecialElement);
        }
        return mToReturn;
    }

    /**
     * Obtiene los datos de los días de lunes a domingo
     */
    private static NormalOpeningPojo getNormalDays(Context pContext, HashMap<String, Object> pNormalPojo) {
        // Supplies each day's display name from the message keys opening_hours_day_1 to
        // opening_hours_day_7.
        final MessagesService mMesages = new MessagesService(pContext);

        final NormalOpeningPojo mToReturn = new NormalOpeningPojo();
        mToReturn.title = (String) pNormalPojo.get("title");
        mToReturn.closedMessage = (String) pNormalPojo.get("closedMessage");
        mToReturn.openMessage = (String) pNormalPojo.get("openMessage");
        // True only when the stored value is the string "true". A Boolean true compares unequal
        // and gives false, and a missing key throws.
        mToReturn.showClock = (pNormalPojo.get("showClock").equals("true"));

        ArrayList<NormalDay> mNormalDayWeekList = new ArrayList<NormalDay>();
        // Index 0 is Monday and index 6 is Sunday, each paired with its Calendar constant. The
        // list index and the constant differ: Calendar.MONDAY is 2 and Calendar.SUNDAY is 1, yet
        // Sunday sits at index 6.
        mNormalDayWeekList.add(0, getNormalDay((HashMap<String, Object>) pNormalPojo.get("mon"), mMesages.getMessage("opening_hours_day_1"), Calendar.MONDAY));
        mNormalDayWeekList.add(1, getNormalDay((HashMap<String, Object>) pNormalPojo.get("tue"), mMesages.getMessage("opening_hours_day_2"), Calendar.TUESDAY));
        mNormalDayWeekList.add(2, getNormalDay((HashMap<String, Object>) pNormalPojo.get("wed"), mMesages.getMessage("opening_hours_day_3"), Calendar.WEDNESDAY));
        mNormalDayWeekList.add(3, getNormalDay((HashMap<String, Object>) pNormalPojo.get("thu"), mMesages.getMessage("opening_hours_day_4"), Calendar.THURSDAY));
        mNormalDayWeekList.add(4, getNormalDay((HashMap<String, Object>) pNormalPojo.get("fri"), mMesages.getMessage("opening_hours_day_5"), Calendar.FRIDAY));
        mNormalDayWeekList.add(5, getNormalDay((HashMap<String, Object>) pNormalPojo.get("sat"), mMesages.getMessage("opening_hours_day_6"), Calendar.SATURDAY));
        mNormalDayWeekList.add(6, getNormalDay((HashMap<String, Object>) pNormalPojo.get("sun"), mMesages.getMessage("opening_hours_day_7"), Calendar.SUNDAY));
        mToReturn.normalDaysWeekList = mNormalDayWeekList;
        return mToReturn;
    }

    /**
     * Builds one weekday; the day map must hold both a "morning" and an "afternoon" map.
     */
    private static NormalDay getNormalDay(HashMap<String, Object> pNormalPojo, String pDayOfWeek, int pCalendarDayOfWeek) {
        NormalDay mToReturn = new NormalDay();
        mToReturn.calendarDayOfWeek = pCalendarDayOfWeek;
        mToReturn.dayOfWeek = pDayOfWeek;
        mToReturn.afternoon = getPartOfDay((HashMap<String, Object>) pNormalPojo.get("afternoon"));
        mToReturn.morning = getPartOfDay((HashMap<String, Object>) pNormalPojo.get("morning"));
        return mToReturn;
    }

    private static DayPart getPartOfDay(HashMap<String, Object> pPart) {
        DayPart mToReturn = new DayPart();
        // Uses the same string comparison as showClock, so only the string "true" opens the span,
        // and a missing "isOpen" key throws.
        mToReturn.isOpen = (pPart.get("isOpen").equals("true"));
        mToReturn.from = (String) pPart.get("from");
        mToReturn.to = (String) pPart.get("to");
        return mToReturn;
    }
}
