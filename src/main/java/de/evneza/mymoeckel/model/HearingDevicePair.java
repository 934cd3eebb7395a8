/*
 * Holds the left and right hearing devices from JSON and returns one of them by body side.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HearingDevicePair {
	@SerializedName("left")
	@Expose
	private HearingDevice left;

	@SerializedName("right")
	@Expose
	private HearingDevice right;

	public HearingDevicePair() {
	}

	public HearingDevice getDevice(Side side) {
		// Any value other than LEFT, null included, returns the right device.
		return side == Side.LEFT ? left : right;
	}
}
