package com.ss.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The one Gson instance the app shares. Gson is thread-safe, so it is built once, on first use.
 * Every object it reads that is a {@link DeserializeCallback} is told so once its fields are filled.
 */
public class GsonProvider {
    private static volatile Gson sGson;

    /** A model that finishes its own state after Gson has filled its fields. */
    public interface DeserializeCallback {
        void afterDeserialize();
    }

    private static final TypeAdapterFactory CALLBACK_FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (!DeserializeCallback.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    if (value != null) {
                        ((DeserializeCallback) value).afterDeserialize();
                    }
                    return value;
                }
            };
        }
    };

    public static Gson getGson() {
        if (sGson == null) {
            synchronized (GsonProvider.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().registerTypeAdapterFactory(CALLBACK_FACTORY).create();
                }
            }
        }
        return sGson;
    }

    public static Gson getDefaultGson() {
        return getGson();
    }

    public static Gson get() {
        return getGson();
    }

    public static Gson getInstance() {
        return getGson();
    }
}
