/*
 * Turns the panoramics list in the module's data settings into list items for PanoramaModule.
 */
package com.elnobex.app.modules.smartphone.panorama.pojo;

import android.content.Context;

import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PanoramaConverter {

    public static List<ListPojo> getData(Context resources, HashMap<String, Object> settings, FilemanagerService _filemanager) {

        // Missing settings, empty data or a missing panoramics list all yield an empty list, never
        // null.
        List<ListPojo> panoramiaItems = new LinkedList<ListPojo>();

        if(settings != null) {

            HashMap<String, Object> data = (HashMap<String, Object>) settings.get("data");

            if(data != null && data.size() > 0)
            {

                List<HashMap<String, Object>> panoramicsList = (List<HashMap<String, Object>>) data.get("panoramics");
                if(panoramicsList != null && panoramicsList.size() > 0) {
                    for(HashMap<String, Object> pan : panoramicsList) {
                        PanoramaPojo panoramaPojo = new PanoramaPojo();
                        // Both title and caption come from the entry's caption key.
                        panoramaPojo.title = (String) pan.get("caption");
                        panoramaPojo.caption = (String) pan.get("caption");
                        panoramaPojo.url = "file://" + _filemanager.getFilePath((String) pan.get("url"));
                        panoramiaItems.add(panoramaPojo);
                    }
                }

            }

        }

        return panoramiaItems;

    }



}
