/*
 * Browses PDFs over up to three levels: a category list, the files of one category, and a reader
 * page. Loaded settings build the first-level list, and onItemSelected goes down a level based on
 * each item's type. The current and previous levels, read through getCurrentPage and getPrevPage,
 * decide which action bar setupActionbar builds and where back leads. Pages are pushed under keys
 * made from "list_categories_", "list_files_" or "detail_" plus mId, and are later brought back
 * through cachedPage.
 */
package com.elnobex.app.modules.smartphone.pdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.activity.PrintDialogActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.pdf.pages.PdfListPage;
import com.elnobex.app.modules.smartphone.pdf.pages.ReaderPageNative;
import com.elnobex.app.modules.smartphone.pdf.pojo.PdfListPojo;
import com.elnobex.app.modules.smartphone.pdf.pojo.PdfPojoConverter;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

public class PdfModule extends BaseSmartphoneFragment implements IListPageModule, IPdfPageModule{

    protected View mModuleview;
    private View mContainer;
    /**
     * Level codes passed to setCurrentPage and compared with getCurrentPage and getPrevPage.
     */
    private static final int LIST_FIRSTLEVEL = 1;
    private static final int LIST_SECONDLEVEL = 2;
    private static final int DETAIL = 3;
    /**
     * Positions of the last chosen category and file, -1 before any choice; they are only written
     * to the debug log.
     */
    private int categoryIndex=-1;
    private int pdfFileIndex=-1;
    /**
     * Created when the first file is opened and reused for later files.
     */
    private ReaderPageNative readerPage;
    /**
     * Name of the last opened category, used in view logging and as the second-level back bar
     * title.
     */
    private String currentCategoryName;
    private String currentFileLog;
    /**
     * Read from the printingEnabled setting; it decides whether print and help get listeners in
     * the reader bar.
     */
    private boolean mPrintEnabled;

    public PdfModule(HashMap<String, Object> _settings) {
        super(_settings);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if(container != null) {
            inflater = this.loadSettings(inflater, container.getContext());
        }

        this.mModuleview = inflater.inflate(R.layout.module_generic, container, false);
        this.mContainer = mModuleview.findViewById(R.id.pageContainer);

        this.setCurrentPage(LIST_FIRSTLEVEL);

        return this.mModuleview;

    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {
        this.showFirstLevelList();
    }


    protected void showFirstLevelList() {
        if(cachedPage("list_"+ mId) == true) return;

        List<ListPojo> categories = new ArrayList<ListPojo>();

        HashMap<String,Object> data = (HashMap<String, Object>) mSettings.get("data");
        List<HashMap<String,Object>> nodes = (List<HashMap<String, Object>>) data.get("nodes");

        mPrintEnabled = (Boolean) data.get("printingEnabled");

        // A node with a pages entry is converted with the tag "pages" and any other node with
        // "children"; onItemSelected branches on these two strings in the item type.
        for(HashMap<String,Object> item : nodes) {
            Object pages = item.get("pages");
            if(pages == null)
                categories.add(PdfPojoConverter.fromJsonToPojo(item, "children"));
            else
                categories.add(PdfPojoConverter.fromJsonToPojo(item, "pages"));
        }

        PdfListPage list = new PdfListPage(this, "list"+mId, R.layout.module_pdf_list_item);
        list.setElements(categories);
        this.pushPage(list, "list_categories_"+mId);
        this.setCurrentPage(LIST_FIRSTLEVEL);

    }

    @Override
    public void onItemSelected(String pageId, ListPojo listPojo, int position) {
        PdfListPojo pojo = (PdfListPojo) listPojo;
        List<HashMap<String,Object>> children = pojo.children;

        // Category items open a second-level list built from their child maps; an item whose type
        // is neither string does nothing.
        if(pojo.type.equals("children") ) {
            currentCategoryName = pojo.title;
            this.logTrackView(currentCategoryName, currentCategoryName);
            PdfListPage list = new PdfListPage(this, "list" + this.mId, R.layout.module_pdf_list_item);
            this.setCurrentPage(LIST_SECONDLEVEL);


            List<PdfListPojo> pdfList = new ArrayList<PdfListPojo>();

            // The test here is the reverse of the first level: a child with a children entry is
            // tagged as a category and anything else as a file. A node with neither key is
            // therefore a category at the first level but a file here.
            for(HashMap<String,Object> dataChild : children) {
                if(dataChild.get("children") != null)
                    pdfList.add(PdfPojoConverter.fromJsonToPojo(dataChild, "children"));
                else
                    pdfList.add(PdfPojoConverter.fromJsonToPojo(dataChild, "pages"));
            }

            categoryIndex=position;
            list.setElements(pdfList);

            this.pushPage(list, "list_files_" + mId, true);
        }
        else if(pojo.type.equals("pages")) {
            currentFileLog = pojo.title;
            this.logTrackView(currentFileLog, currentCategoryName);

            this.setCurrentPage(DETAIL);

            pdfFileIndex=position;
            // An existing reader gets the new file, refreshes and is shown again from the cache
            // instead of being pushed a second time.
            if(readerPage != null) {
                readerPage.setElements(pojo, mId);
                readerPage.updateUI();
                this.cachedPage("detail_"+ mId);

            }
            else{
                readerPage = new ReaderPageNative(this, pojo);
                this.pushPage(readerPage, "detail_" + mId, true);
            }
            Ln.d("CATEGORY"+categoryIndex);
            Ln.d("FILE"+pdfFileIndex);
        }

    }

    @Override
    public void setupActionbar() {

        // Each level gets its own bar: the default bar at the first level, the reader bar on the
        // detail page, and a back bar titled with the category otherwise. After any branch, the
        // module's cached files are cleaned on every call.
        if(LIST_FIRSTLEVEL == this.getCurrentPage()) {
            super.setupActionbar();
        }
        else if(DETAIL == this.getCurrentPage()){
            handleDetailPage();

        }
        else {

            this.addBackActionbar(new IBackListener() {
                @Override
                public void onBack() {
                    PdfModule.this.setReverseAnimation();
                    PdfModule.this.logTrackView();
                    PdfModule.this.setCurrentPage(LIST_FIRSTLEVEL);
                    // Back from the second level always returns to the cached category list.
                    PdfModule.this.cachedPage("list_categories_" + mId);

                }
            }, currentCategoryName);

        }

        // remove previously downloaded pdf files
        this.mFilemanager.cleanCache(this.mId);

    }

    /**
     * Builds the reader bar. Back returns to the level the reader came from, and print and help
     * get listeners only when printing is enabled, being mapped to null otherwise. A second back
     * button that jumps straight to the categories is wired only when the reader was opened from a
     * file list.
     */
    private void handleDetailPage() {
        Map<Integer, OnClickListener> actions = new HashMap<Integer, OnClickListener>();


        actions.put(R.id.back_button, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onReaderPageBack();
            }
        });


        if(!mPrintEnabled) {
            actions.put(R.id.print, null);
            actions.put(R.id.help, null);
        } else {
            // Printing resolves the current file's remote name to its local file and hands a file
            // URI with the PDF MIME type to PrintDialogActivity, with the remote name as the title
            // extra.
            actions.put(R.id.print, new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    PdfListPojo item = PdfModule.this.readerPage.getData();
                    String filePath = PdfModule.this.mFilemanager.getRemoteFilename(item.fileUrl);
                    File file = PdfModule.this.mFilemanager.getRemoteFile(filePath);

                    Intent i = new Intent(PdfModule.this.getActivity(), PrintDialogActivity.class);
                    i.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "application/pdf");
                    i.putExtra("title", filePath);
                    PdfModule.this.startActivity(i);
                }
            });

            actions.put(R.id.help, new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SmartTapActions.doShowWeblink(PdfModule.this.getActivity(), "https://support.google.com/chrome/answer/1069693");
                }
            });
        }


        if(this.getPrevPage() == LIST_SECONDLEVEL) {
            actions.put(R.id.back_back_button, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    PdfModule.this.logTrackView();
                    PdfModule.this.setReverseAnimation();
                    PdfModule.this.setCurrentPage(LIST_FIRSTLEVEL);
                    PdfModule.this.cachedPage("list_categories_" + mId);
                }
            });
        } else {
            actions.put(R.id.back_back_button, null);
        }


        this.mEventManager.fire(new ChangeActionbarLayout(this.mTitle, R.layout.actionbar_pdf_print, actions));
    }

    /**
     * Back from the reader returns to the cached category list when the reader was opened from the
     * first level, and to the cached file list otherwise.
     */
    public void onReaderPageBack() {
        this.setReverseAnimation();
        this.logTrackView(currentCategoryName, currentCategoryName);
        //reader from first level
        if(this.getPrevPage() == LIST_FIRSTLEVEL){
            this.setCurrentPage(LIST_FIRSTLEVEL);
            this.cachedPage("list_categories_" + mId );

        }
        else {
            this.setCurrentPage(LIST_SECONDLEVEL);
            this.cachedPage("list_files_" + mId);
        }
    }

    @Override
    public void onItemDownload(String pdfName) {
        this.logEvent("download_pdf", pdfName, this.mAlias);
    }
}
