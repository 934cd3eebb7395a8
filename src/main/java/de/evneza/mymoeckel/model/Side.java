package de.evneza.mymoeckel.model;

/**
 * This Enum Represents the side of the body.
 */
public enum Side {
	/**
	 * Used by HearingDevicePair to choose a device.
	 */
	LEFT,
	RIGHT
}
