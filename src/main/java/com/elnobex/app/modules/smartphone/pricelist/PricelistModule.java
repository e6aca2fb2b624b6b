/*
 * Shows a price list as a stack of pages: categories, products, product detail, zoomed photo,
 * order details and an order form. The settings' "data" map is converted to a PricelistPojo, whose
 * node count decides which root page appears. Each show method records the current page ordinal
 * before building or reusing its page, and item selection, the actionbar and goBack all branch on
 * that ordinal. Pages are built once, pushed under a tag made of the page name and mId, and later
 * brought back with cachedPage. The ordered quantities are read from a map on the application
 * object to build either an order email body or a PayPal form.
 */
package com.elnobex.app.modules.smartphone.pricelist;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnobex.app.R;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.BaseSmartphoneFragment;
import com.elnobex.app.modules.smartphone.form.events.OnButtonSendClickedEvent;
import com.elnobex.app.modules.smartphone.form.events.OnChangePageClickedEvent;
import com.elnobex.app.modules.smartphone.form.pages.ListOptionsPage;
import com.elnobex.app.modules.smartphone.pricelist.pages.PricelistCategoryListPage;
import com.elnobex.app.modules.smartphone.pricelist.pages.PricelistDetail;
import com.elnobex.app.modules.smartphone.pricelist.pages.PricelistFormPage;
import com.elnobex.app.modules.smartphone.pricelist.pages.PricelistOrderDetails;
import com.elnobex.app.modules.smartphone.pricelist.pages.PricelistProductListPage;
import com.elnobex.app.modules.smartphone.pricelist.pojo.PricelistCategoryPojo;
import com.elnobex.app.modules.smartphone.pricelist.pojo.PricelistConverter;
import com.elnobex.app.modules.smartphone.pricelist.pojo.PricelistItemPojo;
import com.elnobex.app.modules.smartphone.pricelist.pojo.PricelistPojo;
import com.elnobex.app.services.events.actionbar.ChangeActionbarLayout;
import com.elnobex.app.services.system.CheckPrivacyPojo;
import com.elnobex.app.services.system.PaypalPojo;
import com.elnobex.app.ui.core.library.ImageDetailPage;
import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;
import com.elnobex.app.ui.core.library.interfaces.IFormModule;
import com.elnobex.app.ui.core.library.interfaces.IListPageModule;
import com.elnobex.app.ui.core.library.interfaces.IListPageZoomModule;
import com.elnobex.app.ui.core.library.interfaces.IProductOrderPageModule;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.smarttap.SmartTapActions;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PricelistModule extends BaseSmartphoneFragment implements IListPageModule, IListPageZoomModule,
        IProductOrderPageModule, IFormModule {

    /**
     * The ordinals of these constants are what setCurrentPage stores and getCurrentPage returns,
     * and their names also form part of the page tags.
     */
    protected enum Pages {
        MAIN_MODULE_PAGE, CATEGORY_LIST, PRODUCT_LIST, DETAIL, DETAIL_PHOTO, ORDER_DETAILS, FORM
    }

    protected PricelistPojo mPricelist;

    protected PricelistCategoryListPage mCategoryListPage;
    protected PricelistProductListPage mProductListPage;
    protected PricelistDetail mPageDetail;
    protected PricelistOrderDetails mOrderDetails;
    protected PricelistFormPage mPricelistFormPage;

    protected View mModuleview, mContainer;

    /**
     * Edit mode of the order details page; onShowOrderDetails resets it to false and
     * switchEditMode flips it.
     */
    protected boolean mEditModeEnabled;
    /**
     * True only when the price list has more than two nodes; it decides whether the category list
     * or the first node's product list is the root page.
     */
    protected boolean mEnableCategories;
    /**
     * Ordinal of the page that was current when the order details were opened, so that goBack can
     * return there.
     */
    protected int mShowOrderDetailFromPage;
    protected ImageDetailPage mImgDetail;

    public PricelistModule(HashMap<String, Object> module) {
        super(module);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Settings are loaded only when a parent container exists, and loadSettings may hand back
        // a different inflater, which is then used for the layout.
        if (container != null) {
            inflater = loadSettings(inflater, container.getContext());
        }

        mModuleview = inflater.inflate(R.layout.module_generic, container, false);
        mContainer = mModuleview.findViewById(R.id.pageContainer);

        return mModuleview;
    }

    @Override
    protected void onSettingsLoaded(HashMap<String, Object> settings) {
        mPricelist = PricelistConverter.fromJsonToPojo((HashMap) settings.get("data"));
        // With fewer than two nodes nothing is shown. With exactly two, the first node's children
        // are listed directly. For example, three nodes enable the category list.
        if (mPricelist != null && mPricelist.nodes != null && mPricelist.nodes.size() > 1) {

            mEnableCategories = mPricelist.nodes.size() > 2;

            if(mEnableCategories) {
                showCategoryListPage();
            } else {
                // The first node's title is stored so the back bar and tracking have a category
                // title even though no category was picked.
                categoryTitleLog = mPricelist.nodes.get(0).title;
                showProductListPage(false, mPricelist.nodes.get(0).children);
            }
        }
    }

    protected void showCategoryListPage() {
        // The page is recorded before the list is built or reused, so later callbacks already see
        // CATEGORY_LIST.
        setCurrentPage(Pages.CATEGORY_LIST.ordinal());
        if (mCategoryListPage == null) {
            mCategoryListPage = new PricelistCategoryListPage(this, "list" + mId + Pages.CATEGORY_LIST);
            mCategoryListPage.setElements(mPricelist.nodes);
            pushPage(mCategoryListPage, "list" + mId + Pages.CATEGORY_LIST, true);
        } else {
            mCategoryListPage.setElements(mPricelist.nodes);
            mCategoryListPage.updateUI();
            cachedPage("list" + mId + Pages.CATEGORY_LIST);
        }
    }

    protected void showProductListPage(boolean forceLast, List<PricelistItemPojo> items) {
        setCurrentPage(Pages.PRODUCT_LIST.ordinal());

        // With forceLast the items argument is ignored and the existing product list is shown as
        // it was. This relies on mProductListPage having been built on an earlier call.
        if(forceLast) {
            mProductListPage.updateUI();
            cachedPage("list" + mId + Pages.PRODUCT_LIST);
        } else {
            if (mProductListPage == null) {
                mProductListPage = new PricelistProductListPage(this, "list" + mId + Pages.PRODUCT_LIST);
                mProductListPage.setElements(items);
                pushPage(mProductListPage, "list" + mId + Pages.PRODUCT_LIST, true);
            } else {
                mProductListPage.setElements(items);
                mProductListPage.updateUI();
                cachedPage("list" + mId + Pages.PRODUCT_LIST);
            }
        }
    }

    protected void showDetail(boolean forceLast, PricelistItemPojo item) {
        setCurrentPage(Pages.DETAIL.ordinal());
        // Returning from the zoomed photo just brings back the cached detail page without changing
        // its item.
        if(forceLast) {
            cachedPage("details" + mId);
        } else {
            // cachedPage reports whether a page with this tag could be shown. If it could not, a
            // new detail page is built and pushed; otherwise the existing page gets the new item
            // and refreshes.
            if (!cachedPage("details" + mId)) {
                mPageDetail = new PricelistDetail(this, R.layout.library_multimedia_photo_page_pages);
                mPageDetail.setElement(item);
                pushPage(mPageDetail, "details" + mId, true);
            } else {
                mPageDetail.setElement(item);
                mPageDetail.updateUI();
            }
        }
    }

    /**
     * Titles kept both for view tracking and, in the category case, as the back bar title of
     * deeper pages.
     */
    private String categoryTitleLog;
    private String productNameLog;

    @Override
    public void onItemSelected(String pageId, ListPojo pojo, int position) {
        // The ListPojo is cast according to the current page: category entries on the category
        // list, items on the product list. Selections on other pages are ignored.
        if (getCurrentPage() == Pages.CATEGORY_LIST.ordinal()) {

            categoryTitleLog = ((PricelistCategoryPojo) pojo).title;

            logTrackView(categoryTitleLog, categoryTitleLog);

            showProductListPage(false, ((PricelistCategoryPojo) pojo).children);
        } else if (getCurrentPage() == Pages.PRODUCT_LIST.ordinal()) {

            productNameLog = ((PricelistItemPojo) pojo).title;

            logTrackView(productNameLog);

            showDetail(false, (PricelistItemPojo) pojo);
        }
    }

    @Override
    public void setupActionbar() {
        // The root page gets the default actionbar. That is the category list, or the product list
        // when categories are off.
        if (getCurrentPage() == Pages.CATEGORY_LIST.ordinal() || (!mEnableCategories && getCurrentPage() == Pages.PRODUCT_LIST.ordinal())) {
            super.setupActionbar();
        } else if (getCurrentPage() == Pages.ORDER_DETAILS.ordinal()) {
            // Order details get a custom bar with a back button and an edit mode toggle.
            setupCustomActionbar(new BaseFragment.IBackListener() {

                @Override
                public void onBack() {
                    goBack();
                }
            });
        } else if (getCurrentPage() == Pages.FORM.ordinal()) {
            addBackActionbar(new BaseFragment.IBackListener() {
                @Override
                public void onBack() {
                    goBack();
                }
            }, mMessagesService.getMessage("pricelist_preventive"));
        } else {
            // Detail and photo pages show the stored category title next to the back button.
            addBackActionbar(new BaseFragment.IBackListener() {

                @Override
                public void onBack() {
                    goBack();
                }
            }, categoryTitleLog);
        }
    }

    @Override
	public void goBack() {
        // The reverse animation is set first, so whichever page the branches below show slides in
        // backwards.
        setReverseAnimation();
        if (getCurrentPage() == Pages.ORDER_DETAILS.ordinal()) {
            // The order details page may handle back itself. Only when its goBack returns false
            // does the module leave it, for the page remembered in mShowOrderDetailFromPage.
            if (!mOrderDetails.goBack()) {
                if (mShowOrderDetailFromPage == Pages.PRODUCT_LIST.ordinal()) {
                    logTrackView(categoryTitleLog, categoryTitleLog);
                    showProductListPage(true, null);
                } else {
                    showCategoryListPage();
                }
            }
        } else if (getCurrentPage() == Pages.DETAIL_PHOTO.ordinal()) {
            logTrackView(productNameLog);
            showDetail(true,null);
        } else if (getCurrentPage() == Pages.FORM.ordinal()) {
            // Leaving the form goes back to the order details. Because the current page is FORM at
            // that moment, the remembered origin page is kept.
            onShowOrderDetails();
        }
        else if (getCurrentPage() == Pages.DETAIL.ordinal()) {
            logTrackView(categoryTitleLog, categoryTitleLog);
            showProductListPage(true, null);
        } else if (getCurrentPage() == Pages.PRODUCT_LIST.ordinal()) {
            // On the category list no branch matches, so back does nothing here.
            logTrackView();
            showCategoryListPage();
        }
    }

    @Override
    public void onImageZoomSelected(Bitmap image) {
        setCurrentPage(Pages.DETAIL_PHOTO.ordinal());
        // The image page is created once and afterwards only gets the new bitmap before being
        // brought back.
        if (mImgDetail == null) {
            mImgDetail = new ImageDetailPage(this, getActivity(), image);
            pushPage(mImgDetail, "details_img" + mId, true);
        } else {
            mImgDetail.updateImage(image);
            cachedPage("details_img" + mId);
        }
    }

    @Override
    public void onShowOrderDetails() {
        String carrello = "Carrello";
        logTrackView(carrello, carrello);
        // The origin is not overwritten when coming from the form. Otherwise going back from order
        // details would return to the form.
        if (getCurrentPage() != Pages.FORM.ordinal()) mShowOrderDetailFromPage = getCurrentPage();
        setCurrentPage(Pages.ORDER_DETAILS.ordinal());
        mEditModeEnabled = false;
        // "" + Pages.ORDER_DETAILS + mId and Pages.ORDER_DETAILS + mId build the same string, so
        // the tags checked and pushed match.
        if (!cachedPage("" + Pages.ORDER_DETAILS + mId)) {
            mOrderDetails = new PricelistOrderDetails(this);
            // A new page is configured with edit mode, form availability and the PayPal flag
            // before updateUI. A reused page only receives the reset edit mode.
            mOrderDetails.enableEditMode(mEditModeEnabled);
            mOrderDetails.setmFormEnabled(isFormEnabled());
            mOrderDetails.enablePaypal(mPricelist.paypal);
            mOrderDetails.updateUI();
            pushPage(mOrderDetails, Pages.ORDER_DETAILS + mId, true);
        } else {
            mOrderDetails.enableEditMode(mEditModeEnabled);
            mOrderDetails.updateUI();
        }
    }

    /**
     * Maps actionbar view ids to click handlers and fires them with the order detail layout, then
     * syncs the edit icon to the current mode.
     */
    protected void setupCustomActionbar(BaseFragment.IBackListener listener) {
        Map<Integer, View.OnClickListener> actions = new HashMap<Integer, View.OnClickListener>();
        actions.put(R.id.back_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        actions.put(R.id.edit_mode_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchEditMode();
            }
        });
        mEventManager.fire(new ChangeActionbarLayout(mMessagesService.getMessage("pricelist_preventive"),
                R.layout.actionbar_order_detail, actions));
        switchEditModeButton();
    }

    @Override
    public void switchEditMode() {
        // Nothing happens until an order details page exists.
        if (mOrderDetails != null) {
            mEditModeEnabled = !mEditModeEnabled;
            mOrderDetails.enableEditMode(mEditModeEnabled);
            switchEditModeButton();
        }
    }

    private void switchEditModeButton() {
        // The icon is looked up in the activity, so the order detail actionbar layout must already
        // be in place.
        ImageView v = (ImageView) getActivity().findViewById(R.id.edit_mode_button_icon);
        if (mEditModeEnabled) {
            v.setImageResource(R.drawable.img_close_dark);
            // In edit mode the close icon is padded by 3 dp on every side, converted to pixels for
            // this device.
            int padding = ConvertDimesion.dpToPx(3, this.getResources());
            v.setPadding(padding, padding, padding, padding);
        } else {
            v.setImageResource(R.drawable.icon_edit);
            v.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void sendOrderMail() {
        // Sends the order without any form text.
        sendOrderMail("");
    }

    /**
     * The body is the start message, then one "quantity x title" line per order entry followed by
     * a blank line, then the form text and the end message. For example, 2 of item "A" adds "2 x
     * A\n\n". Entries whose value is null are skipped.
     */
    public void sendOrderMail(String formBody) {
        logEvent("ordina prodotti", "invio richiesta prodotti", mAlias);

        String body = mMessagesService.getMessage("pricelist_email_start");
        body += "\n\n\n";

        for (Map.Entry<String, Pair<Integer, PricelistItemPojo>> item : ((ElnobexApplication) mModuleview.getContext()
                .getApplicationContext()).mProductOrders.entrySet()) {
            if (item != null && item.getValue() != null) {
                body += item.getValue().first + " x " + item.getValue().second.title + "\n\n";
            }
        }
        body += "\n" + formBody;

        body += "\n\n\n";
        body += mMessagesService.getMessage("pricelist_email_end");

        SmartTapActions.doEmail(getActivity(), mPricelist.emailReceiver, mPricelist.emailSubject, body);
    }

    @Override
    public String getPaypalForm() {
        // priceTotal stays null until the first valid order entry is found, so an empty order
        // passes null to getPrice.
        Float priceTotal = null;
        String custom = PaypalPojo.getElnobexCustom(mApplicationService.mAppId,
                String.valueOf(mApplicationService.getAppConfiguration().appVersion), mId);

        List<Pair<String, Integer>> items = new LinkedList<>();
        for (Map.Entry<String, Pair<Integer, PricelistItemPojo>> item : ((ElnobexApplication) mModuleview.getContext()
                .getApplicationContext()).mProductOrders.entrySet()) {
            if (item != null && item.getValue() != null) {
                if (priceTotal == null) {
                    priceTotal = 0.0f;
                }
                // Each entry adds quantity times unit price. For example, 2 × 3.5 plus 1 × 4.0
                // gives 11.0.
                priceTotal = priceTotal + (item.getValue().first * item.getValue().second.priceValue);
                // The title and quantity pairs are collected to build the PayPal item name.
                items.add(new Pair<>(item.getValue().second.title, item.getValue().first));
            }
        }

        String amount = PricelistItemPojo.getPrice(priceTotal);
        String itemName = PaypalPojo.getElnobexItemName(items);

        // Endpoint, merchant, currency and callback URLs come from the price list settings, and
        // the amount and item name from the loop above.
        PaypalPojo t = new PaypalPojo(
                mPricelist.endpoint, mPricelist.business, mPricelist.currencyCode, itemName, amount,
                mPricelist.notifyUrl, mPricelist.cancelUrl, mPricelist.returnUrl, custom);

        return t.build();
    }

    @Override
    public void onShowForm() {
        setCurrentPage(Pages.FORM.ordinal());
        // The form page is built and pushed only the first time, with the privacy settings and
        // this module as its callback. Later calls reuse the cached page.
        if (!cachedPage(Pages.FORM + mId)) {
            mPricelistFormPage = new PricelistFormPage(mContainer.getContext(), mId, mPricelist.form, this, getPrivacy());
            pushPage(mPricelistFormPage, Pages.FORM + mId, true);
        }
    }

    /**
     * Back to the root page with the same choice onSettingsLoaded makes, but without checking the
     * node count again.
     */
    public void goToFirst() {
        setReverseAnimation();
        if(mEnableCategories) {
            showCategoryListPage();
        } else {
            categoryTitleLog = mPricelist.nodes.get(0).title;
            showProductListPage(false, mPricelist.nodes.get(0).children);
        }
    }

    /**
     * Required by IFormModule; does nothing in this module.
     */
    @Override
    public void onChangePage(OnChangePageClickedEvent event) {

    }

    @Override
    public void onButtonSendClicked(OnButtonSendClickedEvent event, int pageNumber) {

    }

    @Override
    public void onSelectCallback() {

    }

    /**
     * The form is offered only when the price list carries a form section.
     */
    private boolean isFormEnabled() {
        return mPricelist != null && mPricelist.form != null;
    }

    @Override
    public void pushListPage(ListOptionsPage optionsPage, String name, boolean active) {
    }

    @Override
    public boolean onImageZoomSelected(List<String> images, int selectedImage) {
        return false;
    }

    @Override
    public void showFileChooser(int fieldIndex) {
    }

    /**
     * When the app configuration has no privacy check, a newly built default object is returned
     * instead, so the form page never receives null.
     */
    private CheckPrivacyPojo getPrivacy() {
        return mApplicationService.getAppConfiguration().checkPrivacy != null ? mApplicationService.getAppConfiguration().checkPrivacy : new CheckPrivacyPojo(false, "");
    }
}
