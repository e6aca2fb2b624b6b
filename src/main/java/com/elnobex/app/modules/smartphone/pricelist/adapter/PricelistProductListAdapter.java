/*
 * Binds pricelist items to rows with a thumbnail, text, price and order controls, and keeps the
 * ordered count per item in the mProductOrders map on the application object, so counts outlive
 * any one adapter and other pages can read them. getView reads the stored count for the row's id
 * and lets setupQuantity decide which controls to show. A click reads the count currently shown in
 * the row, adjusts it, redraws the controls, then writes the new value through updateOrder.
 * updateOrder then notifies the optional listener.
 */
package com.elnobex.app.modules.smartphone.pricelist.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.modules.smartphone.pricelist.pojo.PricelistItemPojo;
import com.elnobex.app.services.FilemanagerService;
import com.elnobex.app.services.MessagesService;
import com.elnobex.app.services.SettingsService;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BaseViewHolder;
import com.elnobex.app.utils.GenericListener;
import com.elnobex.app.utils.compatibility.ViewUtils;
import com.google.inject.Inject;

import java.util.LinkedHashMap;
import java.util.List;

import roboguice.RoboGuice;

/**
 * ArrayAdapter for the pricelist products. Not only lists the
 * thumbnail - title - subtitle elements. The amount of ordered
 * product is also tracked and stored in the ElnobexApplication class.
 * 
 */
public class PricelistProductListAdapter extends ArrayAdapter<PricelistItemPojo> {

    /**
     * Tint key for SettingsService color lookups.
     */
    private String mAppTint;
    /**
     * Plain color applied as the background of the add, remove and selected buttons.
     */
    private int mAppColor;

    /**
     * Optional callback, fired after every order change; may be null.
     */
    private GenericListener mOrderUpdateListener;

    @Inject
    private LayoutInflater mInflater;

    @Inject
    private FilemanagerService mFileManager;

    @Inject
    private SettingsService mSettings;

    @Inject
    private MessagesService mMessages;

    public PricelistProductListAdapter(Context context, List<PricelistItemPojo> elements, String appTint, int color,
            GenericListener orderUpdateListener) {
        super(context, R.layout.module_pricelist_product_list_item, elements);
        // Field injection must run before getView, which uses the inflater and all three services.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.mAppTint = appTint;
        this.mAppColor = color;
        this.mOrderUpdateListener = orderUpdateListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PricelistItemPojo item = this.getItem(position);

        Viewholder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.module_pricelist_product_list_item, null);
            // The background selector is set only when a row is inflated; recycled rows keep
            // theirs.
            ViewUtils.setBackgroundCompat(convertView,
                    ViewUtils.getBGSelector(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.BOX_COLOR)));
            holder = new Viewholder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            holder.quantityContainer = convertView.findViewById(R.id.quantity_container);
            holder.btnAdd = convertView.findViewById(R.id.btn_add);
            holder.btnRemove = convertView.findViewById(R.id.btn_remove);
            holder.btnSelected = convertView.findViewById(R.id.btn_selected);
            convertView.setTag(R.string.view_recycle_tag, holder);
        } else {
            holder = (Viewholder) convertView.getTag(R.string.view_recycle_tag);
        }

        // Set colors
        holder.title.setTextColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.TEXT_COLOR));
        holder.price.setTextColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.TEXT_COLOR));
        holder.subtitle.setTextColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.TEXT_COLOR));
        holder.subtitle.setText(item.subtitle);
        holder.btnAdd.setBackgroundColor(this.mAppColor);
        holder.btnRemove.setBackgroundColor(this.mAppColor);
        holder.btnSelected.setBackgroundColor(this.mAppColor);
        holder.quantityContainer.setBackgroundColor(this.mSettings.getTintValue(this.mAppTint, TintThemeParam.BORDERS_COLOR));

        holder.title.setText(item.title);

        // Handle price and order buttons
        holder.price.setText(item.getPrice());
        // Listeners are replaced on every bind because each one captures this row's item and
        // holder; a recycled row keeping an old listener would change the previous item's order.
        holder.btnAdd.setOnClickListener(this.getOnClickListener(convertView, item, holder));
        holder.btnRemove.setOnClickListener(this.getOnClickListener(convertView, item, holder));
        holder.btnSelected.setOnClickListener(this.getOnClickListener(convertView, item, holder));

        // Handle quantity
        int quantity = this.getOrderQuantity(this.getContext(), item.id);
        this.setupQuantity(holder, item, convertView, quantity);

        // Load the image
        this.mFileManager.getImage(item.id, item.image, holder.thumbnail);

        holder.reset();

        return convertView;
    }

    /**
     * Builds the shared click handler for all three buttons; any button other than btn_add
     * decrements. For an item without hasQuantity and a count of 1, tapping btnSelected gives 0,
     * which deletes the order entry and shows btnAdd again.
     */
    private View.OnClickListener getOnClickListener(final View convertView, final PricelistItemPojo item, final Viewholder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row's quantity text is always written by setupQuantity with String.valueOf,
                // so it holds a plain integer even while its container is hidden.
                int quantity = Integer.valueOf(holder.quantity.getText().toString());

                if (v.getId() == R.id.btn_add) {
                    quantity = quantity + 1;
                } else {
                    quantity = quantity - 1;
                }

                PricelistProductListAdapter.this.setupQuantity(holder, item, convertView, quantity);
                PricelistProductListAdapter.this.updateOrder(PricelistProductListAdapter.this.getContext(), item,
                        quantity);
            }
        };
    }

    /**
     * Returns 0 when the map has not been created yet or has no entry for the id; otherwise
     * returns the count held in pair.first.
     */
    private int getOrderQuantity(Context context, String id) {
        ElnobexApplication elnobexApplication = (ElnobexApplication) context.getApplicationContext();
        if (elnobexApplication.mProductOrders == null || !elnobexApplication.mProductOrders.containsKey(id)) {
            return 0;
        } else {
            Pair<Integer, PricelistItemPojo> pair = elnobexApplication.mProductOrders.get(id);
            return pair.first;
        }
    }

    /**
     * Items with hasQuantity act as counters: a count of 2 shows add, remove and the counter,
     * while 0 shows only add. Other items act as a toggle: 0 shows add, any positive count shows
     * selected, and remove and the counter stay hidden.
     */
    private void setupQuantity(Viewholder holder, PricelistItemPojo item, View convertView, int quantity) {

        // The text is set in every case, even when the counter is hidden, because the click
        // handler reads the current count back from this view.
        holder.quantity.setText(String.valueOf(quantity));

        if (item.hasQuantity) {
            holder.btnAdd.setVisibility(View.VISIBLE);
            holder.btnSelected.setVisibility(View.INVISIBLE);

            if (quantity > 0) {
                holder.btnRemove.setVisibility(View.VISIBLE);
                holder.quantityContainer.setVisibility(View.VISIBLE);
            } else {
                holder.btnRemove.setVisibility(View.INVISIBLE);
                holder.quantityContainer.setVisibility(View.INVISIBLE);
            }

        } else {

            if (quantity > 0) {
                holder.btnAdd.setVisibility(View.INVISIBLE);
                holder.btnSelected.setVisibility(View.VISIBLE);
            } else {
                holder.btnSelected.setVisibility(View.INVISIBLE);
                holder.btnAdd.setVisibility(View.VISIBLE);
            }

            holder.btnRemove.setVisibility(View.INVISIBLE);
            holder.quantityContainer.setVisibility(View.INVISIBLE);

        }

    }

    private void updateOrder(Context context, PricelistItemPojo item, int quantity) {
        ElnobexApplication application = (ElnobexApplication) context.getApplicationContext();
        // The map is created lazily on the first order change; LinkedHashMap keeps items in the
        // order they were first added, and a later put on the same id keeps that position.
        if (application.mProductOrders == null) {
            application.mProductOrders = new LinkedHashMap<String, Pair<Integer, PricelistItemPojo>>();
        }
        // Counts of zero or below remove the entry, so the map only holds items with a positive
        // count. The category page relies on this when it uses the map size to show its order
        // button.
        if (quantity <= 0) {
            application.mProductOrders.remove(item.id);
        } else {
            // The item is stored alongside its count so the order can be listed without looking
            // the item up again.
            application.mProductOrders.put(item.id, new Pair<Integer, PricelistItemPojo>(quantity, item));
        }

        if (this.mOrderUpdateListener != null) {
            this.mOrderUpdateListener.onCallback();
        }
    }

    /**
     * Caches a row's child views; filled on inflation and reused on every bind.
     */
    private static class Viewholder extends BaseViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView subtitle;
        public TextView price;
        public TextView showDetails;
        public TextView quantity;

        public View quantityContainer;
        public View btnAdd;
        public View btnRemove;
        public View btnSelected;
    }

}
