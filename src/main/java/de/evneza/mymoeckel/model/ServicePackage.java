/*
 * Wraps the display text of a single service package, read from JSON. PatientFile holds a list of
 * these.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServicePackage {
	@SerializedName("display_value")
	@Expose
	private String displayValue;

	public ServicePackage() {
	}

	public String getDisplayValue() {
		return displayValue;
	}
}
