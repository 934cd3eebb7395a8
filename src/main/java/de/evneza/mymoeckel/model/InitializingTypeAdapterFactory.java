package de.evneza.mymoeckel.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Wraps the adapter Gson would otherwise use so that any Initializable object gets initDefaults
 * called after reading.
 */
public class InitializingTypeAdapterFactory implements TypeAdapterFactory {
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		// Getting the delegate while skipping this factory avoids this factory wrapping itself
		// again.
		final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
		return new TypeAdapter<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				// Writing is passed through unchanged; only reading gets the extra step.
				delegate.write(out, value);
			}

			@Override
			public T read(JsonReader in) throws IOException {
				T obj = delegate.read(in);
				// A JSON null gives a null object, which fails instanceof, so initDefaults is
				// skipped.
				if (obj instanceof InitializingTypeAdapterFactory.Initializable) {
					((Initializable) obj).initDefaults();
				}
				return obj;
			}
		};
	}

	/**
	 * Classes implementing this interface will call {@link #initDefaults()} when they are deserialized.
	 * This is used to init objects that are mandatory with default values if they are not supplied.
	 */
	public interface Initializable {
		void initDefaults();
	}
}
