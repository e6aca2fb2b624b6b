/*
 * Shows the order held in the application object's mProductOrders map as a list with a total, and
 * lets the user either submit it (by mail, a form, or an embedded PayPal form) or edit quantities
 * in edit mode. Edits go into a private working copy, mProductModifiedOrders, which is built from
 * the shared map on the first change. Confirming copies the working copy back to the application,
 * and leaving edit mode discards it. updateUI rebuilds the total, the buttons and the list adapter
 * from the shared map, so it runs after view creation, after PayPal is toggled and after changes
 * are applied or discarded. Navigation inside the small PayPal WebView opens in a fullscreen
 * WebView with fade and zoom animations, and goBack plays them in reverse.
 */
package com.elnobex.app.modules.smartphone.pricelist.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnobex.app.R;
import com.elnobex.app.application.ElnobexApplication;
import com.elnobex.app.modules.BaseFragment;
import com.elnobex.app.modules.smartphone.pricelist.PricelistModule;
import com.elnobex.app.modules.smartphone.pricelist.pojo.PricelistItemPojo;
import com.elnobex.app.services.theme.TintThemeParam;
import com.elnobex.app.ui.core.library.BasePage;
import com.elnobex.app.ui.core.library.interfaces.IProductOrderPageModule;
import com.elnobex.app.ui.core.library.utils.ConvertDimesion;
import com.elnobex.app.ui.core.library.utils.CustomShapeDrawable;
import com.elnobex.app.utils.WebViewUtils;
import com.elnobex.app.utils.compatibility.ViewUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

public class PricelistOrderDetails extends BasePage {

	/**
	 * When true, the main button reads "confirm" and applies pending edits, rows show delete and
	 * modify controls, and the footer buttons are shown.
	 */
	protected boolean mEditModeEnabled;
	protected View mPage;
	protected TextView mDetailLabel;
	protected TextView mQuantityLabel;
	protected TextView mBtnSendMail;
	protected ListView mList;
	protected ArrayAdapter<Pair<Integer, PricelistItemPojo>> mAdapter;
	/**
	 * Working copy of the orders during editing, keyed by item id. Null means no edits are
	 * pending, so rows show the quantities from the application's map.
	 */
	private Map<String, Pair<Integer, PricelistItemPojo>> mProductModifiedOrders;
	protected WebView mBtnPaypal;
	protected TextView mTotalLabel;
	protected TextView mTotalValue;
	/**
	 * Outside edit mode, chooses between the PayPal WebView and the send button.
	 */
	protected boolean mPaypalEnabled;
	/**
	 * When set, the send button asks the parent to show a form instead of sending the order mail.
	 */
	protected boolean mFormEnabled;
	/**
	 * Footer row holding "delete all" and "add new"; it is only visible in edit mode.
	 */
	protected View mFooterButtons;

	public PricelistOrderDetails(BaseFragment container) {
		super(container);
		// No edits are pending when the page is created.
		mProductModifiedOrders = null;
	}

	@SuppressWarnings("ResourceType")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LayoutInflater localInflater;

		// With a container, the inflater comes from loadSettings for the container's context; with
		// no container, the caller's inflater is used unchanged.
		if (container != null){
			localInflater = loadSettings(inflater, container.getContext());
		} else {
			localInflater = inflater;
		}

		mPage = localInflater.inflate(R.layout.library_order_detail_page,
				container, false);

		mDetailLabel = (TextView) mPage
				.findViewById(R.id.order_detail_label);
		mQuantityLabel = (TextView) mPage
				.findViewById(R.id.order_quantity_label);
		mBtnSendMail = (TextView) mPage
				.findViewById(R.id.order_btn_send_mail);
		mBtnPaypal = (WebView) mPage.findViewById(R.id.order_paypal_form);
		mTotalLabel = (TextView) mPage.findViewById(R.id.order_total_label);
		mTotalValue = (TextView) mPage.findViewById(R.id.order_total_value);

		mList = (ListView) mPage.findViewById(R.id.listview);

		// Set dividers for the list
		ColorDrawable divider = new ColorDrawable(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
		mList.setDivider(divider);
		// One dp in pixels, truncated by the cast; for example, a density of 2.0 gives a 2 px
		// divider.
		mList.setDividerHeight((int) (1.0f * getResources().getDisplayMetrics().density));
		// The footer is added here, before updateUI sets the adapter, because older Android
		// versions reject a footer added to a ListView after setAdapter.
		setupFooterButtons();

		// Set localized strings
		mDetailLabel
				.setText(mMessages.getMessage("pricelist_product"));
		mQuantityLabel
				.setText(mMessages.getMessage("pricelist_quantity"));
		// The label reflects the mode at inflation time; enableEditMode resets it when the mode
		// changes later.
		mBtnSendMail.setText(mEditModeEnabled ? mMessages
				.getMessage("pricelist_confirm") : mMessages
				.getMessage("pricelist_email_request"));
		mTotalLabel.setText(mMessages.getMessage("pricelist_total_budget"));

		int textColor = mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR);
		// Set theme colors
		mDetailLabel.setTextColor(textColor);
		mQuantityLabel.setTextColor(textColor);
		mTotalLabel.setTextColor(textColor);
		mTotalValue.setTextColor(textColor);

		mDetailLabel.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR));
		mQuantityLabel.setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
		mBtnSendMail.setBackgroundColor(mAppColor);

		mBtnSendMail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In edit mode the button applies the working copy. Otherwise it acts only when
				// the parent implements IProductOrderPageModule, and mFormEnabled picks the form
				// or the mail.
				if (mEditModeEnabled) {
					handleOrderChanges(true);
				} else {
					if (mParent instanceof IProductOrderPageModule) {
						if (mFormEnabled) {
							((IProductOrderPageModule) mParent).onShowForm();
						} else {
							((IProductOrderPageModule) mParent).sendOrderMail();
						}
					}
				}
			}
		});

		// Fills the total, the buttons and the rows from the current orders.
		updateUI();

		return mPage;
	}

	/**
	 * Does nothing until onCreateView has set mPage. When the application has no order map, only
	 * the total is set, from a null symbol and a null total, and the list keeps whatever adapter
	 * it had.
	 */
	@SuppressWarnings("unchecked")
	public void updateUI() {
		if (mPage != null) {
			// Both values start null, so an empty map gives the same total text as no map at all.
			// The symbol is taken from the first entry that has a value.
			String priceSymbol = null;
			Float priceTotal = null;
			if (((ElnobexApplication) mPage.getContext()
					.getApplicationContext()).mProductOrders == null) {
				mTotalValue.setText(PricelistItemPojo.getPrice(priceSymbol,
						priceTotal));
			} else {
				List<Pair<Integer, PricelistItemPojo>> items = new LinkedList<Pair<Integer, PricelistItemPojo>>();
				for (Map.Entry<String, Pair<Integer, PricelistItemPojo>> item : ((ElnobexApplication) mPage
						.getContext().getApplicationContext()).mProductOrders
						.entrySet()) {
					// Null entries are skipped. As an example, entries (2, price 9.5) and (1,
					// price 3.0) give a total of 2×9.5 + 1×3.0 = 22.0, and both pairs go into the
					// list.
					if (item != null && item.getValue() != null) {
						if (priceSymbol == null) {
							priceSymbol = item.getValue().second.priceSymbol;
						}
						if (priceTotal == null) {
							priceTotal = 0.0f;
						}
						priceTotal += item.getValue().first
								* item.getValue().second.priceValue;
						items.add(item.getValue());
					}
				}
				mTotalValue.setText(PricelistItemPojo.getPrice(priceSymbol,
						priceTotal));
				if (mPaypalEnabled) {
					// In edit mode the send button (labelled "confirm") replaces the PayPal form,
					// so the user can apply changes.
					if (mEditModeEnabled) {
						mBtnPaypal.setVisibility(View.INVISIBLE);
						mBtnSendMail.setVisibility(View.VISIBLE);
					} else {
						mBtnSendMail.setVisibility(View.INVISIBLE);
						WebViewUtils.setBackgroundToTransparent(mBtnPaypal);
						// The form HTML needs JavaScript to submit.
						mBtnPaypal.getSettings().setJavaScriptEnabled(true);
						mBtnPaypal.loadUrl("about:blank");
						// Any navigation from the inline form, such as a submit, is intercepted
						// here and opened in the fullscreen WebView instead.
						mBtnPaypal.setWebViewClient(new WebViewClient() {

							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, final String url) {

								Ln.d("URL: " + url);

								final View mWebViewContainer = mPage.findViewById(R.id.order_paypal_form_fullscreen_container);
								final WebView mWebView = (WebView) mPage.findViewById(R.id.order_paypal_form_fullscreen);
								mWebView.getSettings().setJavaScriptEnabled(true);
								mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
								// Plugin state is only set on API levels below 18.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
									mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
								}
								// Blanks the fullscreen view so an earlier page is not shown while
								// it animates in.
								mWebView.loadUrl("about:blank");

								// Fade + zoom animation
								AnimationSet animSet = new AnimationSet(true);
								animSet.setInterpolator(new DecelerateInterpolator());
								animSet.setDuration(500);
								Animation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
								// Scales from 0 to full size around the view's centre, at 0.5 of
								// its own width and height.
								Animation zoomAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
								animSet.addAnimation(fadeAnim);
								animSet.addAnimation(zoomAnim);

								animSet.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
										mWebView.setVisibility(View.VISIBLE);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										mWebView.loadUrl(url);
									}
								});

								// Load fade animation to show webview container
								Animation fadeAnimContainer = AnimationUtils.loadAnimation(view.getContext(), R.anim.abc_fade_in);
								fadeAnimContainer.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
										// The edit-mode icon stays hidden while the fullscreen
										// form is open; goBack shows it again.
										getActivity().findViewById(R.id.edit_mode_button_icon).setVisibility(View.INVISIBLE);
										mWebViewContainer.setVisibility(View.VISIBLE);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										mWebView.startAnimation(animSet);
									}
								});

								mWebViewContainer.startAnimation(fadeAnimContainer);
								// Returning true stops the inline WebView from loading the URL
								// itself.
								return true;
							}
						});

						mBtnPaypal.setVerticalScrollBarEnabled(false);
						mBtnPaypal.setHorizontalScrollBarEnabled(false);
						// Consuming ACTION_MOVE stops the small form from scrolling. Taps still
						// reach the WebView.
						mBtnPaypal.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								return (event.getAction() == MotionEvent.ACTION_MOVE);
							}
						});

						mBtnPaypal.setVisibility(View.VISIBLE);
						if (mParent instanceof IProductOrderPageModule) {
							// The form HTML comes from the parent. If the parent does not
							// implement the interface, the WebView stays on about:blank.
							mBtnPaypal.loadData(((IProductOrderPageModule) mParent).getPaypalForm(), "text/html; charset=utf-8", "UTF-8");
						}
					}
				} else {
					// Without PayPal, only the send button is used.
					mBtnPaypal.setVisibility(View.INVISIBLE);
					mBtnSendMail.setVisibility(View.VISIBLE);
				}

				// A new adapter is built on each call over the list snapshot. Each element is a
				// (quantity, item) pair taken from the application's map.
				mAdapter = new ArrayAdapter<Pair<Integer, PricelistItemPojo>>(
						mPage.getContext(),
						R.layout.library_order_detail_item, items) {
					LayoutInflater mInflater = (LayoutInflater) mPage
							.getContext().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						// Theme colours are applied only when a row is first inflated, because
						// recycled rows keep them. setup runs on every bind.
						if (convertView == null) {
							convertView = mInflater.inflate(
									R.layout.library_order_detail_item, parent, false);

							// Set theme colors
							((TextView) convertView.findViewById(R.id.order_item_label)).setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
							((TextView) convertView.findViewById(R.id.order_item_quantity)).setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));

							(convertView.findViewById(R.id.order_item_label)).setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BACKGROUND_COLOR));
							(convertView.findViewById(R.id.order_item_quantity)).setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_TAP_COLOR));
							(convertView.findViewById(R.id.order_item_modify)).setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.OVERLAY_TAP_COLOR));

							(convertView.findViewById(R.id.quantity_container)).setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));
							(convertView.findViewById(R.id.btn_add)).setBackgroundColor(mAppColor);
							(convertView.findViewById(R.id.btn_remove)).setBackgroundColor(mAppColor);
							(convertView.findViewById(R.id.btn_selected)).setBackgroundColor(mAppColor);
						}

						setup(convertView, position);

						return convertView;
					}

					private void setup(final View convertView, final int position) {
						// The unchecked casts on getItem are why the method suppresses
						// "unchecked".
						final PricelistItemPojo item = ((Pair<Integer, PricelistItemPojo>) getItem(position)).second;
						((TextView) convertView
								.findViewById(R.id.order_item_label))
								.setText(item.title);
						// The shared map gives the quantity unless a working copy exists. With a
						// working copy, the copy's quantity is used, or 0 if the item was removed
						// from it.
						int currentQuantity = ((Pair<Integer, PricelistItemPojo>) getItem(position)).first;
						if (mProductModifiedOrders != null) {
							Pair<Integer, PricelistItemPojo> modified = mProductModifiedOrders.get(item.id);
							currentQuantity = modified != null ? modified.first : 0;
						}
						setupQuantity(item, convertView, currentQuantity);

						// One listener serves three buttons. It reads the number currently shown;
						// "add" increments it, and "remove" or "selected" decrements it. For
						// example, tapping "selected" on an item showing 1 gives 0, and the row
						// then shows "add" again.
						OnClickListener listener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								int quantity = Integer.valueOf(((TextView) convertView
										.findViewById(R.id.quantity)).getText()
										.toString());
								if (v.getId() == R.id.btn_add) {
									quantity += 1;
								} else {
									quantity -= 1;
								}

								// The row is redrawn at once and the working copy is updated. The
								// shared map and the total are not changed until the edits are
								// confirmed.
								setupQuantity(item, convertView, quantity);
								updateOrder(getContext(), item, quantity);
							}
						};
						convertView.findViewById(R.id.btn_add).setOnClickListener(
								listener);
						convertView.findViewById(R.id.btn_remove).setOnClickListener(
								listener);
						convertView.findViewById(R.id.btn_selected)
								.setOnClickListener(listener);
						// Delete sets the quantity to 0, which removes the item from the working
						// copy, and then drops the row from the adapter, which refreshes the list.
						convertView.findViewById(R.id.order_item_btn_delete)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										updateOrder(getContext(), item, 0);
										Pair<Integer, PricelistItemPojo> pair = getItem(position);
										remove(pair);
									}
								});

						// In edit mode the plain quantity label is hidden, and the delete and
						// modify controls take its place.
						if (mEditModeEnabled) {
							convertView.findViewById(R.id.order_item_quantity)
									.setVisibility(View.INVISIBLE);
							convertView.findViewById(R.id.order_item_btn_delete)
									.setVisibility(View.VISIBLE);
							convertView.findViewById(R.id.order_item_modify)
									.setVisibility(View.VISIBLE);
						} else {
							convertView.findViewById(R.id.order_item_modify)
									.setVisibility(View.INVISIBLE);
							convertView.findViewById(R.id.order_item_btn_delete)
									.setVisibility(View.GONE);
							convertView.findViewById(R.id.order_item_quantity)
									.setVisibility(View.VISIBLE);
						}
					}

					// Writes the quantity into both the read-only label and the editor. Items with
					// hasQuantity show "add", and show "remove" and the quantity box only above 0.
					// Other items toggle between "add" at 0 and "selected" above 0.
					private void setupQuantity(PricelistItemPojo item,
							View convertView, int quantity) {
						((TextView) convertView
								.findViewById(R.id.order_item_quantity))
								.setText(String.valueOf(quantity));
						((TextView) convertView.findViewById(R.id.quantity))
								.setText(String.valueOf(quantity));

						if (item.hasQuantity) {
							convertView.findViewById(R.id.btn_selected)
									.setVisibility(View.INVISIBLE);
							convertView.findViewById(R.id.btn_add).setVisibility(
									View.VISIBLE);
							if (quantity > 0) {
								convertView.findViewById(R.id.btn_remove)
										.setVisibility(View.VISIBLE);
								convertView.findViewById(R.id.quantity_container)
										.setVisibility(View.VISIBLE);
							} else {
								convertView.findViewById(R.id.btn_remove)
										.setVisibility(View.INVISIBLE);
								convertView.findViewById(R.id.quantity_container)
										.setVisibility(View.INVISIBLE);
							}
						} else {
							if (quantity > 0) {
								convertView.findViewById(R.id.btn_add)
										.setVisibility(View.INVISIBLE);
								convertView.findViewById(R.id.btn_selected)
										.setVisibility(View.VISIBLE);
							} else {
								convertView.findViewById(R.id.btn_selected)
										.setVisibility(View.INVISIBLE);
								convertView.findViewById(R.id.btn_add)
										.setVisibility(View.VISIBLE);
							}
							convertView.findViewById(R.id.btn_remove).setVisibility(
									View.INVISIBLE);
							convertView.findViewById(R.id.quantity_container)
									.setVisibility(View.INVISIBLE);
						}
					}

					// On the first change, the working copy is made as a LinkedHashMap from the
					// application's map, so later edits stay out of the shared map until they are
					// confirmed. A quantity of 0 or less removes the entry; any other quantity
					// replaces it with a new pair.
					private void updateOrder(Context context,
							PricelistItemPojo item, int quantity) {
						if (mProductModifiedOrders == null) {
							mProductModifiedOrders = new LinkedHashMap<String, Pair<Integer, PricelistItemPojo>>(
									((ElnobexApplication) context
											.getApplicationContext()).mProductOrders);
						}
						if (quantity <= 0) {
							mProductModifiedOrders.remove(item.id);
						} else {
							mProductModifiedOrders.put(item.id,
									new Pair<Integer, PricelistItemPojo>(
											quantity, item));
						}
						// Logs the shared map and the working copy side by side for comparison.
						Ln.i("ORDERS: "
								+ ((ElnobexApplication) context
										.getApplicationContext()).mProductOrders
										.toString());
						Ln.i("ORDERS_MOD: "
								+ mProductModifiedOrders.toString());
					}
				};

				mList.setAdapter(mAdapter);
			}
		}
	}

	/**
	 * With apply set to true, confirmed edits replace the application's order map. If the result
	 * is empty, the parent navigates back and the method returns at once; otherwise the parent
	 * switches out of edit mode. In both other paths the working copy is dropped and the page is
	 * rebuilt from the shared map.
	 */
	private void handleOrderChanges(boolean apply) {
		if (apply) {
			if (mProductModifiedOrders != null) {
				((ElnobexApplication) getActivity()
						.getApplicationContext()).mProductOrders = mProductModifiedOrders;
				if (mProductModifiedOrders.size() <= 0) {
					// An empty confirmed order leaves the page instead of showing an empty list.
					mParent.goBack();
					return;
				}
			}
			if (mParent instanceof IProductOrderPageModule) {
				((IProductOrderPageModule) mParent).switchEditMode();
			}
		}
		mProductModifiedOrders = null;
		updateUI();
	}

	/**
	 * Empties only the working copy, not the shared map, so the order is cleared only on confirm,
	 * which then takes the empty-order path in handleOrderChanges. The total text and the rows are
	 * cleared straight away.
	 */
	private void clearAll(View v) {
		if (mProductModifiedOrders == null) {
			mProductModifiedOrders = new LinkedHashMap<String, Pair<Integer, PricelistItemPojo>>();
		} else {
			mProductModifiedOrders.clear();
		}
		mTotalValue.setText("0");
		mAdapter.clear();
	}

	/**
	 * Can run before onCreateView, which is why each view is null-checked. Leaving edit mode
	 * discards pending edits through handleOrderChanges(false), which rebuilds the page.
	 */
	public void enableEditMode(boolean enable) {
		mEditModeEnabled = enable;
		if (!mEditModeEnabled) {
			handleOrderChanges(false);
		}
		if (mPaypalEnabled) {
			if (!mEditModeEnabled) {
				if (mBtnSendMail != null) {
					mBtnSendMail.setVisibility(View.INVISIBLE);
				}
				if (mBtnPaypal != null) {
					mBtnPaypal.setVisibility(View.VISIBLE);
				}
			} else {
				if (mBtnPaypal != null) {
					mBtnPaypal.setVisibility(View.INVISIBLE);
				}
				if (mBtnSendMail != null) {
					mBtnSendMail.setVisibility(View.VISIBLE);
				}
			}
		}
		// The label is refreshed here because onCreateView sets it only once.
		if (mBtnSendMail != null) {
			mBtnSendMail.setText(mEditModeEnabled ? mMessages
					.getMessage("pricelist_confirm") : mMessages
					.getMessage("pricelist_email_request"));
		}
		if (mFooterButtons != null) {
			if (mEditModeEnabled) {
				mFooterButtons.setVisibility(View.VISIBLE);
			} else {
				mFooterButtons.setVisibility(View.GONE);
			}
		}
		// Rebinding the rows makes setup apply the edit-mode visibility of each row again.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The page is rebuilt so the PayPal form or the send button matches the new setting.
	 */
	public void enablePaypal(boolean enable) {
		mPaypalEnabled = enable;

		updateUI();
	}

	/**
	 * Returns true only when the fullscreen PayPal view is open and has started closing, so the
	 * caller should not navigate as well. Otherwise it returns false and does nothing.
	 */
	public boolean goBack() {
		boolean retValue = false;

		final View mWebViewContainer = mPage.findViewById(R.id.order_paypal_form_fullscreen_container);
		final WebView mWebView = (WebView) mPage.findViewById(R.id.order_paypal_form_fullscreen);
		if (mWebViewContainer.getVisibility() == View.VISIBLE) {
			retValue = true;

			// Load fade out animation to hide webview container
			final Animation fadeAnimContainer = AnimationUtils.loadAnimation(mWebView.getContext(), R.anim.abc_fade_out);
			fadeAnimContainer.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(
						Animation animation) {
				}

				@Override
				public void onAnimationRepeat(
						Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mWebViewContainer.setVisibility(View.INVISIBLE);
					getActivity().findViewById(R.id.edit_mode_button_icon).setVisibility(View.VISIBLE);
				}
			});

			// Fade + zoom animation
			AnimationSet animSet = new AnimationSet(true);
			animSet.setInterpolator(new AccelerateInterpolator());
			animSet.setDuration(500);
			Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
			Animation zoomAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animSet.addAnimation(zoomAnim);
			animSet.addAnimation(fadeAnim);

			animSet.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(
						Animation animation) {
				}

				@Override
				public void onAnimationRepeat(
						Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mWebView.setVisibility(View.INVISIBLE);
					// Blanking stops the PayPal page, so it is not left loaded in the hidden view.
					mWebView.loadUrl("about:blank");
					mWebViewContainer.startAnimation(fadeAnimContainer);
				}
			});
			mWebView.startAnimation(animSet);
		}

		return retValue;
	}

	/**
	 * Any earlier footer is removed first, so calling this again does not stack a second footer
	 * row.
	 */
	private void setupFooterButtons() {
		if (mFooterButtons != null) {
			mList.removeFooterView(mFooterButtons);
		}

		// Inflate footer layout
		mFooterButtons = View.inflate(mList.getContext(), R.layout.library_order_detail_page_footer_buttons, null);

		// Color the top separator
		mFooterButtons.findViewById(R.id.footer_top_divider).setBackgroundColor(mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR));

		// Set button backgrounds
		TextView btnLeft = (TextView) mFooterButtons.findViewById(R.id.footer_button_left);
		TextView btnRight = (TextView) mFooterButtons.findViewById(R.id.footer_button_right);
		// The left button gets a rectangle filled with the box colour and a 1 dp border in the
		// border colour; the right button is filled with the app colour.
		ViewUtils.setBackgroundCompat(btnLeft, new CustomShapeDrawable(
				new RectShape(), mSettings.getTintValue(mAppTint, TintThemeParam.BOX_COLOR), mSettings.getTintValue(mAppTint, TintThemeParam.BORDERS_COLOR), ConvertDimesion.dpToPx(1, getResources())));
		btnRight.setBackgroundColor(mAppColor);

		// Set label
		btnLeft.setText(mMessages.getMessage("pricelist_delete_all"));
		btnRight.setText(mMessages.getMessage("pricelist_add_new"));

		// Set text colors
		btnLeft.setTextColor(mSettings.getTintValue(mAppTint, TintThemeParam.TEXT_COLOR));
		btnRight.setTextColor(Color.WHITE);

		// Set OnClickListeners
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAll(v);
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "Add new" acts only when the parent is a PricelistModule, and sends it back to
				// its first page.
				if (mParent instanceof PricelistModule) {
					((PricelistModule) mParent).goToFirst();
				}
			}
		});

		// Display footer only when edit mode is enabled
		mFooterButtons.setVisibility(View.GONE);

		mList.addFooterView(mFooterButtons);

		// No divider is drawn above the footer, since it has its own coloured top separator.
		mList.setFooterDividersEnabled(false);
	}

	/**
	 * Accessors for mFormEnabled, which the send button reads when it is clicked.
	 */
	public boolean ismFormEnabled() {
		return mFormEnabled;
	}

	public void setmFormEnabled(boolean mFormEnabled) {
		this.mFormEnabled = mFormEnabled;
	}

}
