package com.selsaria.arlib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020083;
        public static final int overlay_poi=0x7f0200e1;
        public static final int radar_bg=0x7f0200e2;
        public static final int radar_poi=0x7f0200e3;
    }
    public static final class layout {
        public static final int aritem_layout=0x7f030038;
    }
    public static final class dimen {
        public static final int overlay_poi_height=0x7f080032;
        public static final int overlay_poi_width=0x7f080033;
        public static final int radar_bg_padding=0x7f080034;
        public static final int radar_poi_size=0x7f080035;
        public static final int radar_pois_padding=0x7f080036;
        public static final int radar_size=0x7f080037;
    }
    public static final class id {
        public static final int overlay_poi_distance=0x7f090064;
        public static final int overlay_poi_name=0x7f090063;
    }
    public static final class string {
    	public static final int app_name=0x7f0b0026;
    }
}
