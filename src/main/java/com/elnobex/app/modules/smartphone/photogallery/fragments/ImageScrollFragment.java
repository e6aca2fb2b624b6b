/*
 * Shows the gallery photos full size in a ViewPager, with left and right arrows and a pinch-zoom
 * overlay. The module calls setSettings and setCurrentItem first; before onCreateView these calls
 * only store values, and onCreateView then builds the pager, applies the position, wires the
 * arrows and tints them. Each page change is reported to the parent through IPhotoPageModule and
 * updates the arrows. Pages ask for a zoom through IZoomImage. The zoom view sits in its own
 * container and is brought in and out by a chain of fade and slide animations. closeZoom lets the
 * parent's back handling dismiss that zoom first.
 */
package com.elnobex.app.modules.smartphone.photogallery.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnobex.app.R;
import com.elnobex.app.activity.BaseActionbarActivity;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.photogallery.Photo;
import com.elnobex.app.modules.smartphone.photogallery.adapters.ImageAdapter;
import com.elnobex.app.modules.smartphone.photogallery.interfaces.IZoomImage;
import com.elnobex.app.modules.smartphone.photogallery.views.PinchImageView;
import com.elnobex.app.services.IFileManagerCallback;
import com.elnobex.app.services.events.actionbar.HideActionbarLayout;
import com.elnobex.app.services.events.actionbar.ShowActionbarLayout;
import com.elnobex.app.services.theme.TintTheme;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.interfaces.IPhotoPageModule;

import java.util.List;

/**
 * Modello principale per una galleria immagini in Smartphone.
 *
 */
public class ImageScrollFragment extends BasePage implements IZoomImage {

    /**
     * Page name that PhotogalleryModule.onShowPhoto checks before it pushes this fragment.
     */
    public final static String TAG = "ImageScrollFragment";

    private ViewPager viewPager;
    private List<Photo> listPhotos;
    private ImageView arrowLeft;
    private ImageView arrowRight;

    /**
     * Taken from the container in onCreateView and used by the adapter and by the zoom animations
     * and view.
     */
    private Context ctx;

    /**
     * Stored by setCurrentItem(int) and applied once the view exists.
     */
    private int currentItem;
    private String idModule;
    private View view;

    // zoom view
    private PinchImageView mZoomView;
    private ViewGroup zoomImageContainer;
    private Animation mFadeOut;
    private Animation mFadeIn;
    private Animation mSlideIn;
    private Animation mSlideOut;
    /**
     * When true, the smart tap is hidden while this page is visible and handed back to the parent
     * when it is hidden.
     */
    private boolean mHideSmartTap;

    public ImageScrollFragment(BaseFragment parent) {
        this(parent, false);
    }

    public ImageScrollFragment(BaseFragment parent, boolean hideSmartTap) {
        super(parent);

        mHideSmartTap = hideSmartTap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            inflater = loadSettings(inflater, container.getContext());
        }

        // This runs outside the null check above, so a null container would throw here.
        ctx = container.getContext();

        view = inflater.inflate(R.layout.module_photogallery_frag_scroll_image, container, false);

        // The arrows must be found before setViewPager, because setCurrentItem calls
        // hideArrowImage, which uses them.
        arrowLeft = (ImageView) view.findViewById(R.id.module_photogallery_arrowLeft);
        arrowRight = (ImageView) view.findViewById(R.id.module_photogallery_arrowRight);

        setViewPager();
        setArrowImageClick();
        setAppTint();

        if (mHideSmartTap) {
            ((BaseActionbarActivity) getActivity()).hideSmarttap();
        }

        return view;
    }

    private void setAppTint() {

        // Any tint other than LIGHT, including unknown values, gets the dark arrow images.
        switch (TintTheme.fromString(mAppTint)) {
            case LIGHT:
                arrowLeft.setImageResource(R.drawable.img_arrowlist_revert_light);
                arrowRight.setImageResource(R.drawable.img_arrowlist_light);
                break;
            case DARK:
            default:
                arrowLeft.setImageResource(R.drawable.img_arrowlist_revert_dark);
                arrowRight.setImageResource(R.drawable.img_arrowlist_dark);
        }

        arrowLeft.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
        arrowRight.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_BACKGROUND_COLOR));
    }

    private void setViewPager() {
        // view is null until onCreateView, so an early setSettings call only stores the list, and
        // this method runs again from onCreateView.
        if (view != null) {
            zoomImageContainer = (ViewGroup) view.findViewById(R.id.view_pager_scroll_image_zoom);
            viewPager = (ViewPager) view.findViewById(R.id.view_pager_scroll_image);

            ImageAdapter adapter = new ImageAdapter(ctx, this, listPhotos);
            viewPager.setAdapter(adapter);
            // The position is applied after setAdapter, because the pager needs an adapter to
            // select a page.
            setCurrentItem();

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    ((IPhotoPageModule) mParent).onChangePhoto(position);

                    hideArrowImage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void setCurrentItem() {
        if (view != null) {
            // Arrows are set here as well, because ViewPager does not call onPageSelected when the
            // page requested is already current, as with item 0 on a new pager.
            hideArrowImage(currentItem);
            viewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Set click action on arrow image
     */
    private void setArrowImageClick() {
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPhoto = viewPager.getCurrentItem();
                // At the first photo this asks for -1, which ViewPager clamps to 0; the arrow is
                // hidden there anyway.
                viewPager.setCurrentItem(currentPhoto - 1);
            }
        });

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPhoto = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentPhoto + 1);
            }
        });
    }

    public void setSettings(List<Photo> listPhotos, String idModule) {
        this.listPhotos = listPhotos;
        this.idModule = idModule;

        // Rebuilds the pager if the view already exists, with a new adapter over the new list.
        setViewPager();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        setCurrentItem();
    }

    /**
     * Hide arrow button on first/last photo
     *
     * @param position current view position
     */
    public void hideArrowImage(int position) {
        // With a single photo, position 0 is also the last position, so both arrows are hidden.
        // INVISIBLE keeps their layout space.
        if (position == 0)
            arrowLeft.setVisibility(View.INVISIBLE);
        else
            arrowLeft.setVisibility(View.VISIBLE);

        if (position == listPhotos.size() - 1)
            arrowRight.setVisibility(View.INVISIBLE);
        else
            arrowRight.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Only an exit fade is set here; 0 means no enter animation.
        getActivity().overridePendingTransition(0, R.anim.abc_fade_out);
    }

    @Override
    public void initZoom() {

        // Any earlier zoom view is dropped, so the container never holds more than one
        // PinchImageView.
        zoomImageContainer.removeAllViews();

        mSlideIn = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_bottom);
        mFadeIn = AnimationUtils.loadAnimation(ctx, R.anim.abc_fade_in);
        mSlideOut = AnimationUtils.loadAnimation(ctx, R.anim.slide_out_bottom);
        mFadeOut = AnimationUtils.loadAnimation(ctx, R.anim.abc_fade_out);
        // Opening chain: when the container starts fading in, it becomes visible and the zoom view
        // starts sliding in from the bottom.
        mFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                zoomImageContainer.setVisibility(View.VISIBLE);
                mZoomView.startAnimation(mSlideIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Closing chain: when the slide-out starts, the container starts fading out as well.
        mSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                zoomImageContainer.startAnimation(mFadeOut);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so the visibility change runs after the animation callback returns. Until
                // then closeZoom still sees the container as visible.
                zoomImageContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        zoomImageContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mZoomView = new PinchImageView(ctx);
        // A maximum of 4 lets the image be magnified up to four times.
        mZoomView.setMaxZoom(4f);
        mZoomView.setPinchZoom();
        mZoomView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Tapping the zoomed image shows the action bar again and starts the closing chain.
        mZoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventManager.fire(new ShowActionbarLayout());
                mZoomView.startAnimation(mSlideOut);
            }
        });
        zoomImageContainer.addView(mZoomView);

    }

    @Override
    public void onZoom(Photo photo, View view) {
        if (photo != null && view != null) {
            // The zoom view is rebuilt and the image reloaded only for a new image URL. Tapping
            // the same photo again only replays the fade-in over the image already loaded.
            if (mZoomView == null || !mZoomView.getTag().equals(photo.getImageUrl())) {
                initZoom();
                mZoomView.setTag(photo.getImageUrl());
                // The bitmap arrives through the callback. MATRIX scale type hands placement over
                // to the view's own matrix for pinch zoom.
                mFileManager.getImage(photo.getId(), photo.getImageUrl(), mZoomView, null, new IFileManagerCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bmp) {
                        mZoomView.setImageBitmap(bmp);
                        mZoomView.setScaleType(ImageView.ScaleType.MATRIX);
                    }
                });
            }
            zoomImageContainer.startAnimation(mFadeIn);
            // The action bar is hidden while the zoom is shown; the tap handler above shows it
            // again.
            mEventManager.fire(new HideActionbarLayout());
        }
    }

    @Override
    public void onZoomPdf(String url, View view) {
        // FA NIENTE
    }

    @Override
    public boolean closeZoom() {
        // Returns true and starts the slide-out while the overlay is shown, so the parent's back
        // handler stops there. If the zoom was never opened, the container is still INVISIBLE from
        // the layout, so false is returned.
        if (zoomImageContainer != null && zoomImageContainer.getVisibility() == View.VISIBLE) {
            mZoomView.startAnimation(mSlideOut);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        if (mHideSmartTap) {

            // Hiding this page hands the smart tap back to the parent; showing it again hides the
            // smart tap.
            if (hidden) {
                mParent.handleSmarttap();
            } else {
                ((BaseActionbarActivity) getActivity()).hideSmarttap();
            }
        }

        super.onHiddenChanged(hidden);
    }
}
