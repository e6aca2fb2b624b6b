/*
 * Shows a list of photos as a collage in a ListView: the photos given to setSettings are grouped
 * into rows of one to three, and the row lists are handed to CollageListAdapter together with the
 * list's measured height. onCreateView inflates the page, adds thin spacer header and footer
 * views, then calls setupUI, which builds mListForAdapter and sets the adapter, so setSettings
 * must run before the view is created. When the list has no height yet, a background thread waits
 * for layout and then posts the adapter setup back through the page view.
 */
package com.elnobex.app.modules.smartphone.photogallery.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.adapters.CollageListAdapter;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.interfaces.IPhotoPageModule;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

public class PhotoGalleryCollageFragment extends BasePage{

	public static final String TAG = "CollageFragment";
    
	protected View mPage;
	protected View mWrapper;
    protected ListView mListView;

	private Context mContext;
	private List<Photo> mListPhotos;
	private List<List<Photo>> mListForAdapter;
	private CollageListAdapter mCustomAdapter;

	public PhotoGalleryCollageFragment(String id, BaseFragment parent) {
		super(parent);
		this.mId = id;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater inflaterModuleSettings = inflater;

		if(container != null) {
			inflaterModuleSettings = loadSettings(inflater, container.getContext());
		}

		mContext = container.getContext();
		mPage = inflaterModuleSettings.inflate(R.layout.module_photogallery_frag_collage, container, false);
		
		mListView = (ListView) mPage.findViewById(R.id.fields_list);
		
		// Spacer height is 2.5 dp converted to pixels and truncated; at density 2.0 it is 5 px.
		int layoutHeight = (int) (getResources().getDisplayMetrics().density * 2.5f);
		
		View headerView = new View(mContext);
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
		
		View footerView = new View(mContext);
		footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
		
		mListView.addHeaderView(headerView);
		mListView.addFooterView(footerView);
		setupUI();
		
		return mPage;
	}

	public void setSettings(List<Photo> listPhotos){
    	this.mListPhotos = listPhotos;
    }
	
    public void setupUI() {
        // Reset first because maxiPartialList appends into this field rather than into a fresh
        // list, so without it rows from an earlier call would remain.
        mListForAdapter = new ArrayList<List<Photo>>();
		createListForAdapter(this.mListPhotos);
		setupAdapter(mListForAdapter);
    }
    
    //Metodo che divide gli elementi della lista in sottoliste da passare alle rispettive view
    private void createListForAdapter(List<Photo> listPhotos){
    	//Compongo lista da 1 a 5 elementi
    	if (listPhotos.size() < 6) {
    		// Under six photos the rows follow fixed patterns; an empty list matches none of them
    		// and yields no rows at all.
    		mListForAdapter = minimalPartialList(listPhotos);
    	}
    	
    	//Se ci sono 6 o più elementi li divido in gruppi da 6,
    	//gli elementi rimanenti formano al massimo due sottoliste
    	
    	if(listPhotos.size()>=6){
    		mListForAdapter = maxiPartialList(listPhotos);
    	}
    	
    	
    }
    
    /**
     * Create list where insert and manage elements from one to five
     * @param listPhotos
     * @return listforAdapter
     */
    private List<List<Photo>> minimalPartialList(List<Photo> listPhotos){
    	
    	List<List<Photo>> listforAdapter = new ArrayList<List<Photo>>();
		List<Photo> list1 = new ArrayList<Photo>();
		List<Photo> list2 = new ArrayList<Photo>();
    	
		// Row splits by count, as photos per row: 1 gives [1]; 2 gives [1][1]; 3 gives [1][2]; 4
		// gives [2][2]; 5 gives [2][3]. The subList end index is exclusive, so subList(2, 5) takes
		// the third to fifth photos.
		if (listPhotos.size() == 1) {
			list1.add(listPhotos.get(0));
			listforAdapter.add(list1);
		}
		
		if (listPhotos.size() == 2) {
			list1.add(listPhotos.get(0));
			list2.add(listPhotos.get(1));
			listforAdapter.add(list1);
			listforAdapter.add(list2);
		}
		
		if (listPhotos.size() == 3) {
			list1.add(listPhotos.get(0));
			list2.addAll(listPhotos.subList(1, 3));
			listforAdapter.add(list1);
			listforAdapter.add(list2);
		}
		
		if (listPhotos.size() == 4) {
			list1.addAll(listPhotos.subList(0, 2));
			list2.addAll(listPhotos.subList(2, 4));
			listforAdapter.add(list1);
			listforAdapter.add(list2);
		}
		
		if (listPhotos.size() == 5) {
			list1.addAll(listPhotos.subList(0, 2));
			list2.addAll(listPhotos.subList(2, 5));
			listforAdapter.add(list1);
			listforAdapter.add(list2);
		}
    	return listforAdapter;
    }
    
    /**
     * Create list where insert and manage six or more elements
     * @param listPhotos
     * @return listForAdapter
     */
    private List<List<Photo>> maxiPartialList(List<Photo> listPhotos){
    	
    	List<Photo> list1 = new ArrayList<Photo>();
		List<Photo> list2 = new ArrayList<Photo>();
		
    	// Number of complete blocks of six; each block becomes three rows of 2, 3 and 1 photos via
    	// multipleList. For 15 photos this is 2 blocks, covering indexes 0 to 11.
    	int iterator = listPhotos.size()/6;
		
		for(int j=0; j<iterator; j++){
			mListForAdapter.addAll(multipleList(listPhotos.subList(j*6,(j+1)*6)));
		}
		
		// Leftover photos after the full blocks, from 0 to 5; 15 photos leave 3.
		int finalPhotos = listPhotos.size() - iterator*6;
		
		for(int i = iterator*6; i < listPhotos.size(); i++){
			Photo p = listPhotos.get(i);
			// The list2 check runs before the list1 check so that a photo which fills list1 up to
			// two is not also added to list2 in the same pass. With 3 leftovers list1 gets two and
			// list2 one; with 4, two and two; with 5, two and three; with 0 the loop does not run.
			if(finalPhotos <= 4 && list1.size() == 2){
				list2.add(p);
			}
			
			if(finalPhotos <= 4 && list1.size() < 2){
				list1.add(p);
			}
			if(finalPhotos == 5){
				if(list1.size() < 2){
					list1.add(p);
				}else{
					list2.add(p);
				}
			}
		}
		
		// Empty lists are skipped so that no row with zero photos is added; a single leftover
		// gives one row holding one photo.
		if(!list1.isEmpty()){
			mListForAdapter.add(list1);
		}
		if(!list2.isEmpty()){
			mListForAdapter.add(list2);
		}
		
		return mListForAdapter;
    }
    
    /**
     * Create multiple list foreach six elements
     * @param listPhotos
     * @return partialListAdapter
     */
    private List<List<Photo>> multipleList(List<Photo> listPhotos){
    	
    	List<List<Photo>> partialListAdapter = new ArrayList<List<Photo>>();
    	
		List<Photo> list1 = new ArrayList<Photo>();
		List<Photo> list2 = new ArrayList<Photo>();
		List<Photo> list3 = new ArrayList<Photo>();
			
		// Indexes 0 to 1 go to the first row, 2 to 4 to the second and 5 to the third, giving rows
		// of 2, 3 and 1 photos.
		for(int i=0; i<listPhotos.size(); i++ ){
			Photo p = listPhotos.get(i);
			if(i<2){
				list1.add(p);
			}
			if(i<5 && i>1){
					list2.add(p);
			}
			if (i==5){
					list3.add(p);
			}
		}
		
		partialListAdapter.add(list1);
		partialListAdapter.add(list2);
		partialListAdapter.add(list3);
    	
    	return partialListAdapter;
    }
    
    private void setupAdapter(final List<List<Photo>> listForAdapter) {
        // getHeight returns 0 until the ListView has been laid out, which is the usual case when
        // this is reached from onCreateView.
        final int listHeight = mListView.getHeight();
        Ln.e("List height: " + listHeight);
        if (listHeight > 0) {
            setMeasuredAdapter(listForAdapter, listHeight);
        }else {
            // wait for the list to be laid out before measuring the rows
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int mHeight;
                    // Polls every 100 ms; an interrupt is printed and the loop keeps waiting.
                    while ((mHeight = mListView.getHeight()) <= 0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    final int height = mHeight;
                    // Posting moves setMeasuredAdapter onto the UI thread, because views must not
                    // be touched from this background thread.
                    mPage.post(new Runnable() {
                        @Override
                        public void run() {
                            setMeasuredAdapter(listForAdapter, height);
                        }
                    });
                }
            }).start();
        }
    }
    
    private void setMeasuredAdapter(List<List<Photo>> listForAdapter, int height) {
        // mParent must implement IPhotoPageModule or this cast throws ClassCastException; the
        // measured list height is passed on to the adapter.
        mCustomAdapter = new CollageListAdapter(mContext, (IPhotoPageModule) mParent, mId, R.layout.module_photogallery_frag_collage, listForAdapter, mFileManager, height);
        mListView.setAdapter(mCustomAdapter);
    }

}
