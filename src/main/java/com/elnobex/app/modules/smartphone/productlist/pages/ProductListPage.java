/*
 * Displays a product list page with a scrolling header and the product rows below it. The header
 * holds an image carousel, the title, the description and the column captions. setElements must be
 * called before the view is created, because setupUI reads both the image list and the items.
 * onCreateView inflates the page and the header and fills the inherited view fields. It then runs
 * setupUI, which wires the carousel, applies tint colours, attaches the header and sets a
 * ProductListAdapter. On an orientation change, only the height of the image wrapper changes.
 */
package com.elnobex.app.modules.smartphone.productlist.pages;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.productlist.adapter.ProductListAdapter;
import com.elnobex.app.modules.smartphone.productlist.pojo.ProductListPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.MultimediaDetailPage;
import com.elnobex.app.ui.core.library.carousel.Carousel;
import com.elnobex.app.ui.core.library.carousel.CarouselIndicator;
import com.elnobex.app.ui.core.library.carousel.ImagePagerAdapter;
import com.elnobex.app.ui.core.library.richtext.RichTextView;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.LockableListView;

import java.util.ArrayList;

public class ProductListPage extends MultimediaDetailPage {
	/**
	 * Carousel heights in dp. They are converted to pixels with the current resources whenever the
	 * orientation changes.
	 */
	private static final int MAIN_IMAGE_HEIGHT_PORT_DP = 220;
	private static final int MAIN_IMAGE_HEIGHT_LAND_DP = 160;

	protected String mPageId;
	/**
	 * Row layout for each product. It is passed unchanged to ProductListAdapter.
	 */
	protected int mListItemLayout = 0;
	protected ArrayList<String> mImageList;
	protected ProductListPojo mElements;

	private ImagePagerAdapter mImageAdapter = null;
	protected Carousel mImages;
	private RelativeLayout mImageWrapper;
	protected CarouselIndicator mIndicator;
	protected RelativeLayout mListHeader;
	protected LinearLayout mListProduct;
	protected LockableListView mListView;

	public ProductListPage(BaseFragment parent, int listItemLayout) {
		super(parent, R.layout.module_product_list_page);

		mListItemLayout = listItemLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LayoutInflater localInflater = inflater;
		// The inflater returned by loadSettings is used only when there is a container to take a
		// context from. Otherwise the given inflater is used as is.
		if (container != null) {
			localInflater = loadSettings(inflater, container.getContext());
		}
		mPage = localInflater.inflate(mResId, container, false);

		// Inflated without a parent, because setupUI later adds it to the list as a header view.
		mListHeader = (RelativeLayout)localInflater.inflate(R.layout.module_product_list_header, null);

		mWrapper = mPage.findViewById(R.id.main_container);
		// Title and description are looked up in the header, not the page, so they scroll together
		// with the product rows.
		mTitle = (TextView)mListHeader.findViewById(R.id.title);
		mDescriptionWebView = (RichTextView)mListHeader.findViewById(R.id.description);

		mContext = mPage.getContext();

		// setupUI depends on mPage, mListHeader and mContext, so these must be assigned above it.
		setupUI();
		updateUI();

		return mPage;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void updateUI() {
		super.updateUI();
	}

	/**
	 * Must run before onCreateView: setupUI calls mImageList.size() and passes mElements.items to
	 * the adapter.
	 */
	public void setElements(ProductListPojo elements) {		
		mElements = elements;
		mImageList = elements.images;
	}

	@Override
	protected void setupUI() {
		mImageWrapper = (RelativeLayout)mListHeader.findViewById(R.id.module_product_list_imageWrapper);
		mImages = (Carousel)mListHeader.findViewById(R.id.images);
		mIndicator = (CarouselIndicator)mListHeader.findViewById(R.id.indicator);		
		// Gives the indicator one position for each image string.
		mIndicator.initializeIndicator(mImageList.size());

		// setup image carousel
		mImageAdapter = new ImagePagerAdapter(getChildFragmentManager(), mImageList, mId, true);
		mImages.setAdapter(mImageAdapter);
		mImages.setIndicator(mIndicator);

		// set top list titles
		TextView topListName = (TextView)mListHeader.findViewById(R.id.module_product_list_top_name);
		TextView topListPrice = (TextView)mListHeader.findViewById(R.id.module_product_list_top_price);
		topListName.setText(mMessages.getMessage("product_list_product"));
		topListPrice.setText(mMessages.getMessage("product_list_price"));

		// set color
		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.SECONDARY_TEXT_COLOR);
		// One border colour serves the two page dividers and the dividers between list rows.
		int dividerColor = mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR);
		topListName.setTextColor(textColor);
		topListPrice.setTextColor(textColor);		
		topListName.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR));
		topListPrice.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_TAP_COLOR));
		// These dividers are in the page layout, not in the header, so they are looked up on
		// mPage.
		mPage.findViewById(R.id.module_product_list_view_divider_top).setBackgroundColor(dividerColor);
		mPage.findViewById(R.id.module_product_list_view_divider_bottom).setBackgroundColor(dividerColor);

		mListView = (LockableListView)mPage.findViewById(R.id.module_product_list_view);
		mListView.setDivider(new ColorDrawable(dividerColor));
		mListView.setDividerHeight(ConvertDimesion.dpToPx(1, getResources()));

		ProductListAdapter<ProductListPojo> listAdapter = new ProductListAdapter<>(getActivity(), mListItemLayout, mElements.items, mAppTint);		
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(mListHeader);
		mListView.setAdapter(listAdapter);	

		title = "";
		content = "";
	}

	@Override
	protected void destroyUI() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Portrait uses 220 dp. Every other orientation value falls to the 160 dp branch.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mImageWrapper.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_PORT_DP, mContext.getResources());            	
		} else {
			mImageWrapper.getLayoutParams().height = ConvertDimesion.dpToPx(MAIN_IMAGE_HEIGHT_LAND_DP, mContext.getResources());            	
		}
	}
}
