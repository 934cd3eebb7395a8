/*
 * Holds a contact person's name parts, phone, email and address as read from JSON. formatName
 * builds a display name from whichever name parts are present.
 */
package de.evneza.mymoeckel.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactPerson {
	@SerializedName("salutation")
	@Expose
	private String salutation;

	@SerializedName("academic_title")
	@Expose
	private String academicTitle;

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("surname")
	@Expose
	private String surname;

	@SerializedName("name_affix")
	@Expose
	private String nameAffix;

	@SerializedName("phone")
	@Expose
	private String phone;

	@SerializedName("email")
	@Expose
	private String email;

	@SerializedName("address")
	@Expose
	private Address address;

	public ContactPerson() {
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public Address getAddress() {
		return address;
	}

	/**
	 * Glues all available parts of the persons name together
	 */
	public String formatName(boolean appendSalutation, boolean appendAcademicTitle, boolean appendNameAffix) {
		// Parts are appended in the order salutation, title, name, affix, surname, each followed
		// by a space. Salutation, title and affix appear only when their flag is set, and null or
		// empty parts are always skipped.
		String out = "";
		if (appendSalutation && !TextUtils.isEmpty(salutation)) {
			out += salutation + " ";
		}
		if (appendAcademicTitle && !TextUtils.isEmpty(academicTitle)) {
			out += academicTitle + " ";
		}
		if (!TextUtils.isEmpty(name)) {
			out += name + " ";
		}
		if (appendNameAffix && !TextUtils.isEmpty(nameAffix)) {
			out += nameAffix + " ";
		}
		if (!TextUtils.isEmpty(surname)) {
			out += surname;
		}
		// Trimming removes the trailing space that is left when the surname is missing; for
		// example, salutation "Frau" and name "A" give "Frau A". With no parts at all the result
		// is an empty string.
		return out.trim();
	}
}
