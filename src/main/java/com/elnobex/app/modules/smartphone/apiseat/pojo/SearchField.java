/*
 * Holds the inputs of one search: categoryId and where are percent-encoded with Uri.encode when
 * set, while what is stored raw and encoded again on every getEncodedWhat call. The public fields
 * lat, lon, sortBy and isStaticSearch are stored as given.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo;

import android.net.Uri;

public class SearchField
{
    private String categoryId;
    private String where;

    public boolean isStaticSearch;
    public String what;
    public String lat;
    public String lon;
    public String sortBy;

    public SearchField()
    {

    }

    public SearchField(boolean isStaticSearch)
    {
        this.isStaticSearch = isStaticSearch;
    }

    public void setCategoryId(String categoryId)
    {
        // A null argument is ignored, so any earlier value stays in place.
        if ( categoryId != null )
        {
            this.categoryId = Uri.encode(categoryId);
        }
    }

    public String getCategoryId()
    {
        return categoryId;
    }

    public void setWhere(String where)
    {
        if ( where != null )
        {
            this.where = Uri.encode(where);
        }
    }

    public String getEncodedWhere()
    {
        return where;
    }

    public String getEncodedWhat()
    {
        return Uri.encode(what);
    }
}
