/*
 * One node of a recursive tree whose children are more OneTap nodes; ApiSeatConverter sets every
 * field except moduleId and moduleType.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.elnobex;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class OneTap
{
    public String id;
    public String image;
    public String label;
    public String what;
    public String where;
    public ArrayList<OneTap> children;
    public boolean directSearch;
    public String macroCategories;
    public String moduleId, moduleType;
}
