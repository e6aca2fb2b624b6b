/*
 * Id, name and icon strings for one category entry, bound by Jackson.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.seat;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PgAppSearchCategoryPojo
{
    public String id;
    public String name;
    public String icon;
}
