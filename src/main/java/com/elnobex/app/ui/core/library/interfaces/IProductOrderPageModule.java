/*
 * Actions an order page host offers: order details, form, PayPal form, mail, edit toggle.
 */
package com.elnobex.app.ui.core.library.interfaces;

public interface IProductOrderPageModule {
	void onShowOrderDetails();

	String getPaypalForm();

	void onShowForm();

	void sendOrderMail();

	void switchEditMode();
}
