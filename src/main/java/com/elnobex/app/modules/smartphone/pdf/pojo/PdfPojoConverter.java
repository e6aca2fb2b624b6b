package com.elnobex.app.modules.smartphone.pdf.pojo;

import java.util.HashMap;
import java.util.List;

/**
 * Convertitore dei dati json in {@link PdfListPojo}.
 *
 */
public class PdfPojoConverter {

    /**
     * Convert HashMap to PojoList
     *
     * @param data  Item hashmap
     * @param type  Key of the children list
     * @return      PojoList
     */
    public static PdfListPojo fromJsonToPojo(HashMap<String, Object> data, String type) {
        PdfListPojo pojo = new PdfListPojo();

        // Each field is a plain cast, so a missing key leaves null and a non-String value throws
        // ClassCastException.
        pojo.id = (String) data.get("identifier");
        pojo.title = (String) data.get("title");
        pojo.thumbnail = (String) data.get("thumbnail");
        pojo.subtitle = (String) data.get("caption");
        pojo.date = (String) data.get("dateList");
        pojo.fileUrl = (String) data.get("fileURL");
        // type is both the key the children come from and the value stored in pojo.type, so the
        // two always match.
        pojo.children = (List<HashMap<String, Object>>) data.get(type);
        Object tempData = data.get("useExternalURL");

        // A missing useExternalURL counts as false; a non-Boolean value throws ClassCastException.
        if (tempData != null)
            pojo.remoteUrl = ((Boolean) tempData).booleanValue();
        else
            pojo.remoteUrl = false;


        pojo.type = type;
        return pojo;
    }

}
