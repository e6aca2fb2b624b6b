/*
 * One page of search results bound by Jackson: the status, the paging numbers, the what and where
 * strings and the list of ResultPojo hits.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.seat;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultsPojo
{
    public String status;
    public boolean isAddressRecognized;
    public String reverseGeocoding;
    public int resultsNumber;
    public int currentPage;
    public int nextPage;
    public String what;
    public String where;
    public List<ResultPojo> results;
}
