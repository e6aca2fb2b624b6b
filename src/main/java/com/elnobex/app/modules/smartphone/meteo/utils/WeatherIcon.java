/*
 * Maps a numeric weather condition code to a dark weather drawable resource id. Day conditions use
 * codes 1 to 14, and night conditions use the same codes plus 100. A text code is parsed to an int
 * and passed to the int overload, which picks the drawable with a switch. Any code without a case
 * falls back to icon 01.
 */
package com.elnobex.app.modules.smartphone.meteo.utils;

import com.elnobex.app.R;

public class WeatherIcon {

    /**
     * These are the day codes. The switch below matches some of them by constant and others by the
     * equal literal number.
     */
    final static int CLEAR = 1;
    final static int SUNNY_AND_HOT = 2;
    final static int PARTY_CLOUD = 3;
    final static int SCATTERED_CLOUDS = 4;
    final static int RAIN_AND_SUNNY = 5;
    final static int RAIN_SNOW_AND_SUNNY = 6;
    final static int SNOW_AND_SUNNY = 7;
    final static int COVERED = 8;
    final static int LIGHT_RAIN = 9;
    final static int RAIN = 10;
    final static int SNOW = 11;
    final static int RAIN_AND_SNOW = 12;
    final static int THUNDERSTORM = 13;
    final static int FOGGY = 14;

    /**
     * Each night code is its day code plus 100; for example, NIGHT_RAIN 110 is RAIN 10 plus 100.
     */
    final static int NIGHT_CLEAR = 101;
    final static int NIGHT_SUNNY_AND_HOT = 102;
    final static int NIGHT_PARTY_CLOUD = 103;
    final static int NIGHT_SCATTERED_CLOUDS = 104;
    final static int NIGHT_RAIN_AND_SUNNY = 105;
    final static int NIGHT_RAIN_SNOW_AND_SUNNY = 106;
    final static int NIGHT_SNOW_AND_SUNNY = 107;
    final static int NIGHT_COVERED = 108;
    final static int NIGHT_LIGHT_RAIN = 109;
    final static int NIGHT_RAIN = 110;
    final static int NIGHT_SNOW = 111;
    final static int NIGHT_RAIN_AND_SNOW = 112;
    final static int NIGHT_THUNDERSTORM = 113;
    final static int NIGHT_FOGGY = 114;

    int mModuleWeatherDescriptionUnknwon = 0;

    /**
     * Integer.valueOf throws on null, blank or non-numeric text such as "3a" or " 3". The trace is
     * printed and 0 is used instead, which matches no case and so yields icon 01.
     */
    public static int getIdIconResources(String idIcon) {
        int id;
        try {
            id = Integer.valueOf(idIcon);
        } catch (Exception ex) {
            // default
            ex.printStackTrace();
            id = 0;
        }
        return getIdIconResources(id);
    }

    public static int getIdIconResources(int idIcon) {

        // This default is what any unmatched code returns. That covers 0, negatives, 15 to 100,
        // values above 114, and 2 (SUNNY_AND_HOT), which has no case and therefore shows the same
        // icon as CLEAR.
        int drawable = R.drawable.weather_icons_01_dark;
        switch (idIcon) {
            case CLEAR:
                drawable = R.drawable.weather_icons_01_dark;
                break;
            case 3:
                drawable = R.drawable.weather_icons_03_dark;
                break;
            case 4:
                drawable = R.drawable.weather_icons_04_dark;
                break;
            // Several codes share an icon: 5 and 6 both give 06, and 7 (SNOW_AND_SUNNY) and 11
            // (SNOW) both give 23.
            case 5:
                drawable = R.drawable.weather_icons_06_dark;
                break;
            case 6:
                drawable = R.drawable.weather_icons_06_dark;
                break;
            case SNOW_AND_SUNNY:
                drawable = R.drawable.weather_icons_23_dark;
                break;
            case COVERED:
                drawable = R.drawable.weather_icons_16_dark;
                break;
            case LIGHT_RAIN:
                drawable = R.drawable.weather_icons_18_dark;
                break;
            case RAIN:
                drawable = R.drawable.weather_icons_19_dark;
                break;
            case SNOW:
                drawable = R.drawable.weather_icons_23_dark;
                break;
            case RAIN_AND_SNOW:
                drawable = R.drawable.weather_icons_24_dark;
                break;
            case THUNDERSTORM:
                drawable = R.drawable.weather_icons_21_dark;
                break;
            case FOGGY:
                drawable = R.drawable.weather_icons_14_dark;
                break;

            // Night pairs share icons: 101 and 102 give 09, 103 and 104 give 10, and 105 and 106
            // give 11. From 107 onward, each night code returns the same drawable as its day code;
            // for example, 110 and 10 both give 19.
            case 101:
                drawable = R.drawable.weather_icons_09_dark;
                break;
            case 102:
                drawable = R.drawable.weather_icons_09_dark;
                break;
            case 103:
                drawable = R.drawable.weather_icons_10_dark;
                break;
            case 104:
                drawable = R.drawable.weather_icons_10_dark;
                break;
            case 105:
                drawable = R.drawable.weather_icons_11_dark;
                break;
            case 106:
                drawable = R.drawable.weather_icons_11_dark;
                break;
            case 107:
                drawable = R.drawable.weather_icons_23_dark;
                break;
            case NIGHT_COVERED:
                drawable = R.drawable.weather_icons_16_dark;
                break;
            case NIGHT_LIGHT_RAIN:
                drawable = R.drawable.weather_icons_18_dark;
                break;
            case NIGHT_RAIN:
                drawable = R.drawable.weather_icons_19_dark;
                break;
            case NIGHT_SNOW:
                drawable = R.drawable.weather_icons_23_dark;
                break;
            case NIGHT_RAIN_AND_SNOW:
                drawable = R.drawable.weather_icons_24_dark;
                break;
            case NIGHT_THUNDERSTORM:
                drawable = R.drawable.weather_icons_21_dark;
                break;
            case NIGHT_FOGGY:
                drawable = R.drawable.weather_icons_14_dark;
                break;
        }
        return drawable;
    }
}
