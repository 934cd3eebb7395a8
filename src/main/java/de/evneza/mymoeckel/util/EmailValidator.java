package de.evneza.mymoeckel.util;

import java.util.regex.Pattern;

/**
 * Simple helper to perform email validation
 */
public class EmailValidator {

	/**
	 * General simple pattern to validate e-mail.
	 * <p/>
	 * This pattern will accept any e-mail format like: some.mail@example.com, first.last@example.co.uk and so on.
	 */
	private static final Pattern emailPattern = Pattern.compile(
			"[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,64}", Pattern.CASE_INSENSITIVE);

	/**
	 * General simple pattern to validate password.
	 */
	private static final Pattern passwordPattern = Pattern.compile(
			"^.{4,}$");

	/**
	 * The whole input must be one address whose domain ends in a dot and 2 to 64 letters, ignoring
	 * case. Null input throws from the matcher.
	 */
	public static boolean isValidEmail(String email) {
		return emailPattern.matcher(email).matches();
	}

	/**
	 * Simplified implementation to check if a password string has at least a minimum length of 4.
	 *
	 * @param password The password string to validate
	 * @return true if given string represents a valid password according to some simplified rules
	 */
	public static boolean isValidPassword(String password) {
		// The anchors make find() cover the whole input, and '.' does not match line breaks. The
		// password therefore needs at least 4 characters, and a line break before the end fails
		// it.
		return passwordPattern.matcher(password).find();
	}
}
