/*
 * Holds a customer number and the date it is valid since, read by Gson from JSON. PatientFile
 * exposes it as its customer.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CustomerNumber {
	@SerializedName("number")
	@Expose
	private String number;

	@SerializedName("since")
	@Expose
	private Date since;

	public CustomerNumber() {
	}

	public String getNumber() {
		return number;
	}

	public Date getSince() {
		return since;
	}
}
