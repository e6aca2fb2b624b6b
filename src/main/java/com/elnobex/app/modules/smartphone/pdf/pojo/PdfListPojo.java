package com.elnobex.app.modules.smartphone.pdf.pojo;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.HashMap;
import java.util.List;

/**
 * Pojo dei dati della lista della galleria pdf relativa al {@code PdfModule}.
 *
 */
public class PdfListPojo extends ListPojo {

    /**
     * Raw child entries read from the key named by type; null when the source has no such key.
     */
    public List<HashMap<String, Object>> children;
    public String fileUrl;
    public String type;
    public boolean remoteUrl;
    public String thumbnail;

}
