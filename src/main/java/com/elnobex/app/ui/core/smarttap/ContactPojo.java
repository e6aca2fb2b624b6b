/*
 * Holds one contact's display data, map coordinates, street address and lists of phones and
 * emails. doAddToContacts reads its title, first email, first phone and company name to prefill a
 * new device contact.
 */
package com.elnobex.app.ui.core.smarttap;

import com.elnobex.app.ui.core.library.adapter.pojo.ListPojo;

import java.util.List;

public class ContactPojo extends ListPojo {
		
	public String companyName;
	public String body;
	
	/**
	 * Boxed Double, so a contact may have no coordinates at all.
	 */
	public Double latitude;
	public Double longitude;
	
	public List<PhonePojo> phones;
	public List<EmailPojo> emails;
	public String street;
	
	public ContactPojo(String id, String companyName, String subtitle,
			String body, Double latitude, Double longitude,
			List<PhonePojo> phones, List<EmailPojo> emails,
			String street) {
		super();
		// id and subtitle are inherited from ListPojo and set here alongside this class's own
		// fields.
		this.id = id;
		this.companyName = companyName;
		this.subtitle = subtitle;
		this.body = body;
		this.latitude = latitude;
		this.longitude = longitude;
		this.phones = phones;
		this.emails = emails;
		this.street = street;
	}
}
