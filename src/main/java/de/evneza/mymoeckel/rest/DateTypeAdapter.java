/*
 * Gson adapter that writes a Date as a UTC string ending in a literal Z and reads such strings
 * back, with JSON null staying null in both directions; a string in any other form fails with a
 * JsonSyntaxException that carries the text.
 */
package de.evneza.mymoeckel.rest;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes dates as UTC in the form yyyy-MM-dd'T'HH:mm:ss'Z'.
 */
class DateTypeAdapter extends TypeAdapter<Date> {

    /**
     * A new format is built on every call because SimpleDateFormat keeps internal state and is not
     * thread-safe; Locale.US keeps the digits and field text fixed whatever the device locale is.
     */
    private static DateFormat createFormat() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(createFormat().format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // The null token must be consumed with nextNull, or the reader stays on it and the next
        // read fails.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            return createFormat().parse(text);
        } catch (ParseException e) {
            throw new JsonSyntaxException(text, e);
        }
    }
}
