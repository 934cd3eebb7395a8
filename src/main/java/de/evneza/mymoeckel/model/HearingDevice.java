/*
 * Describes a single hearing device by its label, serial number and battery type, along with its
 * purchase, last maintenance, last repair and warranty dates, all read from JSON by Gson. The
 * class has only getters, and HearingDevicePair holds one instance per side.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class HearingDevice {
	@SerializedName("label")
	@Expose
	private String label;

	@SerializedName("serial_number")
	@Expose
	private String serialNumber;

	@SerializedName("battery_type")
	@Expose
	private String batteryType;

	@SerializedName("purchasing_date")
	@Expose
	private Date purchasingDate;

	@SerializedName("last_maintenance")
	@Expose
	private Date lastMaintenance;

	@SerializedName("last_repair")
	@Expose
	private Date lastRepair;

	/**
	 * Warranty is stored as a date, in the same way as the other dates.
	 */
	@SerializedName("warranty")
	@Expose
	private Date warranty;

	public HearingDevice() {
	}

	public String getLabel() {
		return label;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getBatteryType() {
		return batteryType;
	}

	public Date getPurchasingDate() {
		return purchasingDate;
	}

	public Date getLastMaintenance() {
		return lastMaintenance;
	}

	public Date getLastRepair() {
		return lastRepair;
	}

	public Date getWarranty() {
		return warranty;
	}
}
