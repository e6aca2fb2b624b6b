/*
 * Maps one raw page entry to a PagesListPojo, copying id, title, description, thumbnail and
 * subtitle from their keys.
 */
package com.elnobex.app.modules.smartphone.pages.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class PagesConverter {

    public static PagesListPojo fromJsonToPojo(HashMap<String, Object> data) {

        final PagesListPojo pagesPojo = new PagesListPojo();

        pagesPojo.id = (String) data.get("identifier");
        pagesPojo.title = (String) data.get("title");
        pagesPojo.description = (String) data.get("description");
        pagesPojo.image = (String) data.get("thumbnail");
        pagesPojo.subtitle = (String) data.get("subtitle");
        ArrayList<HashMap<String, String>> imageList = (ArrayList<HashMap<String, String>>) data.get("imageList");
        // Images stay null when the entry has no image list; otherwise each image map adds its
        // file path, in list order.
        if (imageList != null) {
            pagesPojo.images = new ArrayList<String>();
            for (HashMap<String, String> image : imageList)
                pagesPojo.images.add(image.get("filePath"));
        }

        return pagesPojo;
    }

}
