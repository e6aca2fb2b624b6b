/*
 * Callback through which a page reports a downloaded PDF by its name.
 */
package com.elnobex.app.modules.smartphone.pdf;

public interface IPdfPageModule {
    public void onItemDownload(String pdfName);
}
