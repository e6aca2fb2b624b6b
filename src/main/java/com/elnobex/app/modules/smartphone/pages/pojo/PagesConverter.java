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
        pagesPojo.images = (ArrayList<HashMap<String, String>>) data.get("imageList");

        return pagesPojo;
    }

}
