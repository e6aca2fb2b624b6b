/*
 * Titled, typed group whose items are each a map from string keys to string values.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.seat;

import java.util.ArrayList;
import java.util.HashMap;

public class Cluster
{
    public String title;
    public String type;
    public ArrayList<HashMap<String, String>> items;
}
