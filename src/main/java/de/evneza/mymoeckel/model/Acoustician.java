/*
 * Holds an acoustician's id, name, phone numbers, email and address, which Gson fills from JSON
 * using the serialized names. When the object is read through a Gson with
 * InitializingTypeAdapterFactory registered, initDefaults runs after the fields are filled and
 * rewrites the phone field.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Acoustician implements InitializingTypeAdapterFactory.Initializable {
	@SerializedName("uid")
	@Expose
	private Long uid;

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("surname")
	@Expose
	private String surname;

	@SerializedName("phone")
	@Expose
	private String phone;

	@SerializedName("mobile_phone")
	@Expose
	private String mobilePhone;

	@SerializedName("email")
	@Expose
	private String email;

	@SerializedName("address")
	@Expose
	private Address address;

	public Long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getSurname() {
		return surname;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public Address getAddress() {
		return address;
	}

	@Override
	public void initDefaults() {
		//Replace the comma separators of the phone numbers with newlines
		if (phone != null) {
			// The phone value is split at every comma and each piece is trimmed, with newlines
			// between pieces; for example "0123 45, 0678 9" becomes "0123 45\n0678 9", and a value
			// without commas is only trimmed.
			String[] subStrings = phone.split(",");
			phone = "";
			for (int i=0; i<subStrings.length; i++) {
				phone += subStrings[i].trim();
				if (i != subStrings.length-1) {
					phone += "\n";
				}
			}
		}
	}
}
