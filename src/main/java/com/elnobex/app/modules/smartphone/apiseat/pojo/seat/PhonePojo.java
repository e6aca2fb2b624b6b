/*
 * Number and type strings for one phone entry, bound by Jackson.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.seat;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PhonePojo
{
    public String number;
    public String type;
}
