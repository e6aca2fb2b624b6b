/*
 * Shows a product list built from the module's settings, plus an image detail page reached by
 * zooming into an image. Once settings load, createProductList turns each entry of data.items into
 * an ItemPojo through ProductListConverter and pairs the items with data.images, and the result is
 * pushed as a ProductListPage. The current page value, list or photo, decides what setupActionbar
 * draws. Zooming switches to the photo page, and back returns to the cached list page.
 */
package com.elnobex.app.modules.smartphone.productlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnobex.app.R;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.productlist.pages.ProductListPage;
import com.elnobex.app.modules.smartphone.productlist.pojo.ItemPojo;
import com.elnobex.app.modules.smartphone.productlist.pojo.ProductListConverter;
import com.elnobex.app.modules.smartphone.productlist.pojo.ProductListPojo;
import com.elnobex.app.ui.core.library.ImageDetailPage;
import com.elnobex.app.ui.core.library.interfaces.IListPageZoomModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductListModule extends BaseSmartphoneFragment implements IListPageZoomModule {

	/**
	 * Page codes stored through setCurrentPage and read back in setupActionbar.
	 */
	private final static int LIST_PAGE = 0;
	private final static int DETAIL_PHOTO = 1;

	/**
	 * Page tags are this prefix plus mId, so each module instance caches its list page under its
	 * own key.
	 */
	private final static String PRODUCT_LIST = "product_list_";

	private View mModuleview;
	private Context mContext;
	private ProductListPojo mProductList;
	private ImageDetailPage mImgDetail;

	public ProductListModule(HashMap<String, Object> moduleInfo) {
		super(moduleInfo);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater localInflater = inflater;
		if (container != null) {
			localInflater = loadSettings(inflater, container.getContext());
		}

		mModuleview = localInflater.inflate(R.layout.module_generic, container, false);
		// The context is kept so the image detail page can be created later.
		mContext = (Context) container.getContext();

		return mModuleview;
	}

	@Override
	protected void onSettingsLoaded(HashMap<String, Object> moduleInfo) {

		showProductListPage();
	}
	
	protected void showProductListPage() {
		ProductListPage productListPage = new ProductListPage(this, R.layout.module_product_list_item);
		// The list must be built before setElements, because building it is what fills
		// mProductList.
		createProductList();
		productListPage.setElements(mProductList);
		pushPage(productListPage, PRODUCT_LIST + mId);
	}

	protected void createProductList() {
		setCurrentPage(LIST_PAGE);
		
		// Expects the settings to hold a data map with an items list; if the data map or the items
		// list is missing, a NullPointerException is thrown.
		HashMap<String, Object> data = (HashMap<String, Object>) mSettings.get("data");
		List<HashMap<String, Object>> itemsFromJson = (List<HashMap<String, Object>>) data.get("items");
		ArrayList<ItemPojo> itemList = new ArrayList<ItemPojo>();
		
		for (HashMap<String, Object> i : itemsFromJson) {
			itemList.add(ProductListConverter.fromJsonToPojo(i));
		}
		ArrayList<String> imagesList = new ArrayList<String>();
		// images is taken directly from data and is null when the key is absent.
		imagesList = (ArrayList) data.get("images");
		
		ProductListPojo pl = new ProductListPojo();
		pl.items = itemList;
		pl.images = imagesList;
		
		mProductList = pl;
		
	}
	
	@Override
	public void onImageZoomSelected(Bitmap image) {
		
		setCurrentPage(DETAIL_PHOTO);	
		// The detail page is created and pushed only once. Later zooms reuse it, swap in the new
		// bitmap and restore the cached page under the same tag.
		if(mImgDetail == null){	
			mImgDetail = new ImageDetailPage(this, mContext, image);	
			pushPage(mImgDetail, "details_img" + mId, true);
		} else {
			mImgDetail.updateImage(image);
			cachedPage("details_img" + mId);
		}
		
	}

	@Override
	public boolean onImageZoomSelected(List<String> arrayImage, int selectedPosition) {
		// Zooming into a list of images is not handled here and returns false.
		return false;
	}

	@Override
	public void setupActionbar() {
		if (getCurrentPage() == LIST_PAGE) {
			super.setupActionbar(mTitle);
			logTrackView();
		}
		// On the photo page, the back action plays a reversed animation, sets the current page
		// back to the list and restores the cached list page.
		if (DETAIL_PHOTO == getCurrentPage()) {
			addBackActionbar(new BaseFragment.IBackListener() {
				@Override
				public void onBack() {
					setReverseAnimation();
					setCurrentPage(LIST_PAGE);
					cachedPage(PRODUCT_LIST + mId);
				}
			});
		}
	}

}
