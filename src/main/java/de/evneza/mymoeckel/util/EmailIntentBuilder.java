package de.evneza.mymoeckel.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builder class to create and send an intent to send emails with an optional body.
 * <p/>
 * Use "create(Context)" to create a new instance and start adding options before calling "send()".
 * <p/>
 * Example:
 * <pre>
 * EmailIntentBuilder.create(context)
 *      .addRecipient("someone@example.com")        // optional
 *      .setBody("Body")                            // optional
 *      .send();
 * </pre>
 */
public final class EmailIntentBuilder {
	private final Context context;
	/**
	 * LinkedHashSet keeps insertion order and drops duplicates, so adding the same address twice
	 * lists it only once.
	 */
	private final Set<String> recipients = new LinkedHashSet<>();
	private final Set<String> ccRecipients = new LinkedHashSet<>();
	private final Set<String> bccRecipients = new LinkedHashSet<>();
	private String subject;
	private String body;

	private EmailIntentBuilder(Context context) {
		// A null context fails here with IllegalArgumentException rather than later, when the
		// intent starts.
		this.context = requireNonNull(context);
	}

	/**
	 * Prepares a new email intent builder.
	 *
	 * @param context A context used to start the intent.
	 * @return A new email intent builder.
	 */
	public static EmailIntentBuilder create(Context context) {
		return new EmailIntentBuilder(context);
	}

	/**
	 * Adds the given address to the list of recipients in the "To" field.
	 * <p/>
	 * General validation is performed on the address (using
	 * {@link android.util.Patterns#EMAIL_ADDRESS} to supress clearly invalid addresses.
	 *
	 * @param recipient An email address.
	 * @return This builder.
	 */
	public EmailIntentBuilder addRecipient(String recipient) {
		// Rejects null or malformed addresses with IllegalArgumentException before anything is
		// stored.
		validateAddress(recipient);

		recipients.add(recipient);
		return this;
	}

	/**
	 * Sets the default content of the email message body.
	 *
	 * @param body The message body.
	 * @return This builder.
	 */
	public EmailIntentBuilder setBody(String body) {
		requireNonNull(body);
		// Stored already normalized, so the URI always carries CRLF line breaks.
		this.body = normalizeLineEndings(body);
		return this;
	}

	/**
	 * Starts an email intent using the pre-configured parameters of this builder.
	 *
	 * @return A boolean indicator of successfully starting an (potential) email creation application.
	 */
	public boolean send() {
		Intent intent = buildIntent();
		boolean success = false;
		try {
			// Only ActivityNotFoundException becomes false; any other failure from startActivity
			// propagates.
			startIntent(intent);
			success = true;
		} catch (ActivityNotFoundException e) {
			// ignore the exception since the caller already gets a boolean if the
			// intent was successful
		}
		return success;
	}

	/**
	 * Starts the pre-configured intent from the context stored in this builder.
	 *
	 * @param intent The pre-configured intent to start.
	 */
	private void startIntent(Intent intent) {
		// Starting an activity from a non-Activity context needs a new task, otherwise Android
		// refuses the launch.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Builds an email intent using the given parameters.
	 *
	 * @return A email intent using all parameters of this builder
	 */
	public Intent buildIntent() {
		// ACTION_SENDTO with a mailto: URI limits the matching apps to those that handle email.
		return new Intent(Intent.ACTION_SENDTO, buildUri());
	}

	/**
	 * Builds the mailto:-uri using the current state of this builder.
	 *
	 * @return The "mailto:"-uri with all set parameters.
	 */
	private Uri buildUri() {
		StringBuilder builder = new StringBuilder(1024);
		builder.append("mailto:");
		appendAddresses(builder, recipients);
		boolean hasParams = false;
		hasParams = appendListParam(builder, "cc", ccRecipients, hasParams);
		hasParams = appendListParam(builder, "bcc", bccRecipients, hasParams);
		hasParams = appendParam(builder, "subject", subject, hasParams);
		hasParams = appendParam(builder, "body", body, hasParams);
		return Uri.parse(builder.toString());
	}

	/**
	 * Encodes the given {@code value} and appends this value to {@code builder} as {@code ?name=value}
	 * or {@code &name=value}.
	 *
	 * @param builder    The URI builder.
	 * @param name       The name of the parameter.
	 * @param value      The value of the parameter. If this value is null, nothing is appended to {@code builder}.
	 * @param hasParams  {@code true} iff parameters has been already added to {@code builder}.
	 * @return {@code true} if parameters have been added to {@code builder} so far.
	 */
	private boolean appendParam(StringBuilder builder, String name, String value, boolean hasParams) {
		if(value != null) {
			builder
					.append(hasParams ? '&' : '?')
					.append(name)
					.append('=')
					.append(Uri.encode(value));
			hasParams = true;
		}
		return hasParams;
	}

    /**
     * Variant of {@link #appendParam(StringBuilder, String, String, boolean)} for lists of values.
     */
    private boolean appendListParam(StringBuilder builder, String name, Set<String> values, boolean hasParams) {
        if(!values.isEmpty()) {
            builder
                    .append(hasParams ? '&' : '?')
                    .append(name)
                    .append('=');
            appendAddresses(builder, values);
            hasParams = true;
        }
        return hasParams;
    }

	/**
	 * Appends the given addresses at the end of this builder, separating them from each
	 * other with comma character.
	 *
	 * @param builder The URI builder to use.
	 * @param list    The addresses to append in list format.
	 */
	private void appendAddresses(StringBuilder builder, Set<String> list) {
		if (!list.isEmpty()) {
			for (String x : list) {
				builder.append(encodeAddress(x));
				builder.append(',');
			}
			builder.setLength(builder.length() - 1);
		}
	}

	/**
	 * Performs some minor sanity checking on the given address.
	 *
	 * @param address The email address to check.
	 */
	private void validateAddress(String address) {
		requireNonNull(address);
		if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
			// perform a very simple sanity check on the email address
			throw new IllegalArgumentException("Argument is not a valid email address " +
					"(according to Patterns.EMAIL_ADDRESS)");
		}
	}

	/**
	 * Checks that {@code value} is not {@code null}.
	 *
	 * @param value The value to check.
	 * @return The given value.
	 * @throws IllegalArgumentException if {@code value} is {@code null}.
	 */
	private static <T> T requireNonNull(T value) {
		if (value == null) {
			throw new IllegalArgumentException("Argument must not be null");
		}
		return value;
	}

	/**
	 * Encodes the given address assuming "local"@"domain" format.
	 *
	 * @param address The address to encode.
	 * @return The encoded address.
	 */
	private static String encodeAddress(String address) {
		// Uri.encode would also escape '@', so local part and domain are encoded separately and
		// joined with a literal '@'. Splitting at the last '@' keeps the domain whole. Without any
		// '@', atIndex is -1 and substring throws; addRecipient's validation keeps such addresses
		// out of the To set.
		final int atIndex = address.lastIndexOf('@');
		final String local = address.substring(0, atIndex);
		final String domain = address.substring(atIndex + 1);
		return Uri.encode(local) + '@' + Uri.encode(domain);
	}

	/**
	 * Converts all possible line endings into "\r\n", the format used by URIs.
	 *
	 * @param body The body of the message.
	 * @return The body of the message with proper URI line endings.
	 */
	private static String normalizeLineEndings(String body) {
		// The order matters. CRLF is first collapsed to LF so it is not doubled, then lone CR
		// becomes LF, and finally every LF becomes CRLF. Example: "a\rb\nc\r\nd" becomes
		// "a\r\nb\r\nc\r\nd".
		return body.replaceAll("\r\n", "\n").replace('\r', '\n').replaceAll("\n", "\r\n");
	}
}
