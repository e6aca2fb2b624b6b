/*
 * Shows a PDF as a swipeable run of page images, with a thumbnail list that can be toggled,
 * previous/next arrow buttons and a full-screen pinch-zoom overlay. setElements must run before
 * onCreateView, because setupUi builds the pager adapter from the image URLs and the thumbnail
 * adapter from the thumbnail URLs of the same page maps. The pager's current item is the shared
 * state: thumbnail and arrow clicks set it, and the page-change listener and hideArrowImage read
 * it to keep the list selection or the arrow visibility in step. Zoom requests arrive through the
 * IZoomImage callbacks and play chained fade and slide animations on a container laid over the
 * pager.
 */
package com.elnobex.app.modules.smartphone.pdf.pages;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pdf.adapters.PdfPagerAdapter;
import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.interfaces.IZoomImage;
import com.elnobex.app.modules.smartphone.photogallery.views.PinchImageView;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.util.Ln;

public class ReaderPage extends BasePage implements
                           IZoomImage {

    /**
     * One map per page. The code reads its "thumbnailUrl" and "imageUrl" keys as Strings, and the
     * list must be non-null before setupUi, since updateUI iterates it and hideArrowImage reads
     * its size.
     */
    public List<HashMap<String, Object>> mListPages;

    public ImageAdapter mImageAdapter;
    /**
     * Full-size image URLs, in the same order as mListPages, which are handed to PdfPagerAdapter.
     */
    private ArrayList<String> mListOriginalPages;
    private String mId;
    private ViewPager viewPager;
    private ListView mListView;
    private View mPage;
    ImageView mLeftButton;
    ImageView mRightButton;
    
    private ViewGroup zoomImageContainer;
    private PinchImageView mZoomView;
    private Animation mSlideIn;
    private Animation mFadeIn;
    private Animation mSlideOut;
    private Animation mFadeOut;
    
    /**
     * True while the thumbnail list is shown and the arrow buttons are hidden. Only the show-list
     * button toggles it.
     */
    boolean listIsVisible=false;
    
    public ReaderPage(BaseFragment parent) {
        super(parent);
    }
    
    /**
     * The arrow buttons are bound before setupUi runs, because setupUi calls hideArrowImage and
     * setAppTint, which both dereference them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container != null)
            inflater = this.loadSettings(inflater, container.getContext());
        
        mPage = inflater.inflate(R.layout.module_pdf_layout_reader_page, container, false);
        
        mLeftButton = (ImageView)mPage.findViewById(R.id.module_pdf_reader_arrowLeft);
        mRightButton = (ImageView)mPage.findViewById(R.id.module_pdf_reader_arrowRight);
        
        mContext = mPage.getContext();
        setupUi();
        
        return mPage;
    }

    /**
     * Order matters here: updateUI needs viewPager and mListView already found, and the arrow
     * visibility is computed for the starting page before any listener exists.
     */
    private void setupUi() {
        // Find the pager, thumbnail list and zoom container from the layout
        viewPager = (ViewPager) mPage.findViewById(R.id.module_pdf_view_pager);
        mListView = (ListView) mPage.findViewById(R.id.module_pdf_thumbnail_listview);
        zoomImageContainer = (ViewGroup)mPage.findViewById(R.id.view_pager_scroll_image_zoom);
        
        updateUI();
        hideArrowImage(viewPager.getCurrentItem());

        // Set the choice mode to single
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A thumbnail index maps directly to a pager index, because both adapters are built from
        // mListPages in the same order.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Ln.d(viewPager.getCurrentItem());
                viewPager.setCurrentItem(position);
            }
        });
       
        setListBackground();
        setViewPagerListener();
        showListOrButtons();
        setAppTint();
        hideArrowImage(viewPager.getCurrentItem());
        changePagesByButtons();
    }

    /**
     * Replaces both adapters. The pager gets the full-size image URLs, and the thumbnail list gets
     * the thumbnail URLs under the id mId + "_thumb". A map without a "thumbnailUrl" entry
     * contributes a null to the photo list.
     */
    public void updateUI() {
        PdfPagerAdapter adapter = new PdfPagerAdapter(mContext, this, mListOriginalPages);
        viewPager.setAdapter(adapter);
        
        hideArrowImage(viewPager.getCurrentItem());
        List<String> photos = new ArrayList<String>();

        for (HashMap<String, Object> map : mListPages) {
            photos.add((String) map.get("thumbnailUrl"));
        }

        mImageAdapter = new ImageAdapter(mContext, this.mParent, mId + "_thumb", photos, R.layout.module_pdf_layout_thumbnail,
                this.mAppTint, false);
        mImageAdapter.mIsItemStateBackground = true;
        mListView.setAdapter(mImageAdapter);
        mImageAdapter.notifyDataSetChanged();
    }  
    
    /**
     * While the thumbnail list is showing, a page change checks and smooth-scrolls to the matching
     * thumbnail and leaves the arrows alone, since they are hidden. Otherwise it only updates the
     * arrows. The show-list toggle recomputes the arrows when the list is hidden again.
     */
    private void setViewPagerListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if ( listIsVisible == true ) {
                    mListView.setItemChecked(
                        viewPager.getCurrentItem(), true);
                    mListView.smoothScrollToPosition(
                        viewPager.getCurrentItem());
                } else {
                    hideArrowImage(position);
                }
            }

            
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Rebinds the thumbnail list with an adapter keyed by the plain mId (no "_thumb" suffix) and
     * the same click-to-page behaviour as setupUi. viewPager must already be found, because
     * hideArrowImage reads its current item.
     */
    protected void setListView() {
        new ArrayList<HashMap<String,Object>>();
        mListView = (ListView) mPage.findViewById(R.id.module_pdf_thumbnail_listview);

        setListBackground();

        List<String> photos = new ArrayList<String>();

        for (HashMap<String, Object> map : mListPages) {
            photos.add((String) map.get("thumbnailUrl"));
        }

        mImageAdapter = new ImageAdapter(mContext, this.mParent, mId, photos, R.layout.module_pdf_layout_thumbnail,
                this.mAppTint, false);
        mImageAdapter.mIsItemStateBackground = true;
        mListView.setAdapter(mImageAdapter);
        mImageAdapter.notifyDataSetChanged();
        hideArrowImage(viewPager.getCurrentItem());

        // Set the choice mode to single
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Ln.d(viewPager.getCurrentItem());
                viewPager.setCurrentItem(position);

            }
        });
        Ln.d(mImageAdapter.getCount());
    }

    /**
     * Call this before the view is created. The image URL list is derived here once, and a null
     * values list throws a NullPointerException in getOriginalPages' loop.
     */
    public void setElements(List<HashMap<String, Object>> values, String id) {
        this.mListPages = values;
        this.mListOriginalPages = getOriginalPages(values);
        this.mId = id;
    }

    /**
     * Tints the label and button, then makes the button toggle between the list and the arrows.
     * Showing the list checks the current page's thumbnail and jumps straight to it with
     * setSelection. Hiding it makes both arrows visible, then hideArrowImage hides whichever one
     * sits at an end.
     */
    protected void showListOrButtons() {
        TextView showListLabel = (TextView) mPage
                .findViewById(R.id.module_pdf_show_list_text);
        showListLabel.setTextColor(mSettings.getTintValue(this.mAppTint,
                TintThemeParam.TEXT_COLOR));

        RelativeLayout showListButton = (RelativeLayout) mPage
                .findViewById(R.id.module_pdf_show_list);
        showListButton.setBackgroundColor(mSettings.getTintValue(this.mAppTint,
                TintThemeParam.OVERLAY_BACKGROUND_COLOR));

        showListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listIsVisible == true) {
                    mListView.setVisibility(View.INVISIBLE);
                    mLeftButton.setVisibility(View.VISIBLE);
                    mRightButton.setVisibility(View.VISIBLE);
                    hideArrowImage(viewPager.getCurrentItem());
                    listIsVisible = false;
                    Ln.d("list is Invisible");

                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mLeftButton.setVisibility(View.INVISIBLE);
                    mRightButton.setVisibility(View.INVISIBLE);
                    listIsVisible = true;
                    mListView.setItemChecked(viewPager.getCurrentItem(), true);
                    mListView.setSelection(viewPager.getCurrentItem());
                }
            }
        });
    }

    /**
     * Each arrow moves the pager by one page. ViewPager clamps the index, so left on page 0 stays
     * on 0. hideArrowImage then reads the resulting current item rather than iPage.
     */
    protected void changePagesByButtons() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int iPage = viewPager.getCurrentItem();
                Ln.d("prev page" + iPage);
                viewPager.setCurrentItem(iPage - 1);
                hideArrowImage(viewPager.getCurrentItem());
                Ln.d("new page" + viewPager.getCurrentItem());
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int iPage = viewPager.getCurrentItem();
                Ln.d("prev page" + iPage);
                viewPager.setCurrentItem(iPage + 1);
                hideArrowImage(viewPager.getCurrentItem());
                Ln.d("new page" + viewPager.getCurrentItem());
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels using the display metrics, truncating toward
     * zero: at density 2.0, 10 dp gives 20 px, and at 1.5, 3 dp gives 4.5, which becomes 4.
     */
    protected int fromDipToPixels(int dipValue, Resources r) {
        int value = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
        return value;
    }

    protected void setListBackground() {
        int intValue = mSettings.getTintValue(this.mAppTint,
                TintThemeParam.OVERLAY_BACKGROUND_COLOR);
        mListView.setBackgroundColor(intValue);
    }

    /**
     * Collects each map's "imageUrl" in list order. An empty input gives an empty list.
     */
    protected ArrayList<String> getOriginalPages(
            List<HashMap<String, Object>> map) {
        ArrayList<String> listOriginalPages = new ArrayList<String>();
        for (HashMap<String, Object> m : map) {
            listOriginalPages.add((String) m.get("imageUrl"));
        }
        return listOriginalPages;
    }
    
    /**
     * Only the LIGHT theme gets the light arrow drawables. Every other theme value falls through
     * to the dark ones.
     */
    private void setAppTint() {
        TintTheme theme = TintTheme.fromString(this.mAppTint);
        switch (theme) {
            case LIGHT:
                mLeftButton.setImageResource(R.drawable.img_arrowlist_revert_light);
                mRightButton.setImageResource(R.drawable.img_arrowlist_light);
                break;
            default:
                mLeftButton.setImageResource(R.drawable.img_arrowlist_revert_dark);
                mRightButton.setImageResource(R.drawable.img_arrowlist_dark);
                break;
        }
        
        mLeftButton.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        mRightButton.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last. With 5 pages, index
     * 4 hides the right arrow and shows the left. With a single page, index 0 hides both. With an
     * empty list, size - 1 is -1, which never matches, so the right arrow stays visible.
     */
    public void hideArrowImage(int iPageNumber) {
        if ((iPageNumber == 0)) {
            mLeftButton.setVisibility(View.INVISIBLE);
        } else {
            mLeftButton.setVisibility(View.VISIBLE);
        }
        if (iPageNumber == (mListPages.size() - 1)) {
            mRightButton.setVisibility(View.INVISIBLE);
        } else {
            mRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the overlay on every call. mFadeIn's start makes the container visible and slides
     * the zoom view in. A click on the zoom view starts mSlideOut, whose start fades the container
     * out, and mFadeOut's end finally hides it.
     */
    @Override
    public void initZoom() {
        zoomImageContainer.removeAllViews();

        mSlideIn = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_in_bottom);

        mFadeIn = AnimationUtils.loadAnimation(mContext,
                R.anim.abc_fade_in);

        mSlideOut = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_out_bottom);

        mFadeOut = AnimationUtils.loadAnimation(mContext,
                R.anim.abc_fade_out);

        mFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation paramAnimation) {
                zoomImageContainer.setVisibility(View.VISIBLE);
                mZoomView.startAnimation(mSlideIn);
            }

            @Override
            public void onAnimationRepeat(Animation paramAnimation) {
            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
            }
        });

        mSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation paramAnimation) {
                zoomImageContainer.startAnimation(mFadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation paramAnimation) {
            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
            }
        });

        mFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation paramAnimation) {
            }

            @Override
            public void onAnimationRepeat(Animation paramAnimation) {
            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
                // The hide is posted to the container's message queue, so it runs after this
                // animation-end callback has returned.
                zoomImageContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        zoomImageContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        // The zoom view is created here, after the listeners that reference it. Its maximum
        // magnification is 4x, and it fills the container.
        mZoomView = new PinchImageView(mContext);
        mZoomView.setMaxZoom(4f);
        mZoomView.setPinchZoom();
        mZoomView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mZoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                mZoomView.startAnimation(mSlideOut);
            }
        });

        zoomImageContainer.addView(mZoomView);
    }
    
    @Override
    public void onZoom(Photo pPhoto, View v) {
    }

    /**
     * Null arguments are ignored. If the zoom view already carries this page as its tag, the
     * existing bitmap is reused and only the fade-in replays. Otherwise the overlay is rebuilt and
     * the page file is decoded from the path mFileManager gives for it.
     */
    @Override
    public void onZoomPdf(String page, View view) {
        if(page ==null || view == null)
            return;
        
        // Rebuild the zoom view only when a different page is requested
        if (mZoomView == null || !(mZoomView.getTag().equals(page))) {
            initZoom();
            mZoomView.setTag(page);
            File f = new File(mFileManager.getFilePath(page));
            Bitmap b = PdfPagerAdapter.decodeFile(f, 800);
            mZoomView.setImageBitmap(b);
        }
        zoomImageContainer.startAnimation(mFadeIn);
    }
    
    /**
     * Returns true and starts the slide-out chain when the overlay is visible, or false when there
     * is nothing to close.
     */
    @Override
    public boolean closeZoom() {
        if (zoomImageContainer.getVisibility() == View.VISIBLE) {
            mZoomView.startAnimation(mSlideOut);
            return true;
        }
        return false;
    }
    
    /**
     * Delegates with callParent set to true. The two-argument form lets a caller skip BasePage's
     * own handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.onConfigurationChanged(newConfig, true);
    }

    public void onConfigurationChanged(Configuration newConfig, boolean callParent) {
        if(callParent)
            super.onConfigurationChanged(newConfig);
        
        // In either orientation, the zoom view's saveScale is reset to 1f, and only when a zoom
        // view has been created.
        if(mZoomView != null){
            int currentOrientation = newConfig.orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mZoomView.saveScale = 1f;
            } else {
                mZoomView.saveScale = 1f;
            }
        }
    }
    
}
