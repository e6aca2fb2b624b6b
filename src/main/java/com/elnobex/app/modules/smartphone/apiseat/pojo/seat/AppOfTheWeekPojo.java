/*
 * Jackson-bound holder of three string values; unknown JSON keys are skipped.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.seat;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppOfTheWeekPojo
{
    public String appid;
    public String commission;
    public String download;
}
