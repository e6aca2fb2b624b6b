/*
 * Jackson wrapper whose only content is the list of PgAppSearchCategoryPojo entries.
 */
package com.elnobex.app.modules.smartphone.apiseat.pojo.seat;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PgAppSearchCategoriesPojo
{
    public List<PgAppSearchCategoryPojo> categories;
}
