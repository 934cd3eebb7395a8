package de.evneza.mymoeckel.model;

/**
 * Different licenses used in the App
 */
public enum License {
	/**
	 * Identifies the license type under which bundled libraries are listed.
	 */
	APACHE_2_0,
	MIT,
	SIL_OFL_1_1,
	GLIDE
}
