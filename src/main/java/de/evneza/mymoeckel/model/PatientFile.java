/*
 * Groups a patient's customer number, acoustician, doctor contact, last appointment and service
 * packages, all read by Gson from JSON.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatientFile {
	@SerializedName("customer")
	@Expose
	private CustomerNumber customer;

	@SerializedName("acoustician")
	@Expose
	private Person acoustician;

	@SerializedName("doctor")
	@Expose
	private ContactPerson doctor;

	@SerializedName("last_appointment")
	@Expose
	private Appointment lastAppointment;

	/**
	 * This stays null when the JSON has no "packages" key, so getPackages can return null.
	 */
	@SerializedName("packages")
	@Expose
	private List<ServicePackage> packages = null;

	public PatientFile() {
	}

	public CustomerNumber getCustomer() {
		return customer;
	}

	public Person getAcoustician() {
		return acoustician;
	}

	public ContactPerson getDoctor() {
		return doctor;
	}

	public Appointment getLastAppointment() {
		return lastAppointment;
	}

	public List<ServicePackage> getPackages() {
		return packages;
	}
}
