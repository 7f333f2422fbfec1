package com.ss.android.framework.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * A set of typed preferences kept in one preference file (getPrefName()). Each preference is a
 * field made with its key and default value; its value is read once and then kept in memory (in a
 * multi-process model it is read from the file each time), and
 * every write goes to memory and the file. getSync() reads the file again, for values another
 * process may have written. bulk() writes several values with one apply. When the stored version is
 * older than getMigrationVersion(), onMigrate(storedVersion) runs once before the first read.
 * <p>
 * The preference, token and bulk classes have several names (BooleanValue, BooleanPref,
 * BooleanProperty ...; Editor, BulkEditor ...) that all work alike.
 */
public abstract class MultiProcessSharedPrefModel {

    private static final String KEY_VERSION = "__migration_version";
    private static final Gson GSON = new Gson();

    private SharedPreferences prefs;
    /** Whether other processes write this file too; values are then read from the file each time. */
    private final boolean multiProcess;
    private final java.util.List<Preference<?>> preferences = new java.util.concurrent.CopyOnWriteArrayList<>();

    protected MultiProcessSharedPrefModel() {
        this(false);
    }

    /**
     * @param multiProcess true when other processes write this model too: every read then goes to
     *                     the file instead of the value kept in memory
     */
    protected MultiProcessSharedPrefModel(boolean multiProcess) {
        this.multiProcess = multiProcess;
    }

    protected abstract String getPrefName();

    protected abstract int getMigrationVersion();

    protected abstract void onMigrate(int oldVersion);

    protected static Context context() {
        Context context = SharedPrefHelper.getContext();
        if (context == null) {
            context = com.ss.android.framework.page.AbsApplication.getInstance();
        }
        if (context == null) {
            throw new IllegalStateException("SharedPrefHelper.init was not called");
        }
        return context;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences freshPrefs() {
        return context().getSharedPreferences(getPrefName(),
            multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    protected synchronized SharedPreferences getSharedPreferences() {
        if (prefs == null) {
            prefs = freshPrefs();
            int stored = prefs.getInt(KEY_VERSION, 0);
            int current = getMigrationVersion();
            if (stored < current) {
                onMigrate(stored);
                prefs.edit().putInt(KEY_VERSION, current).apply();
            }
        }
        return prefs;
    }

    /** Removes every value of this model; each preference reads as its default again. */
    public void clear() {
        SharedPreferences sp = getSharedPreferences();
        int version = sp.getInt(KEY_VERSION, 0);
        sp.edit().clear().putInt(KEY_VERSION, version).apply();
        for (Preference<?> preference : preferences) {
            preference.forget();
        }
    }

    /** Runs the action with one editor and applies everything it wrote at once. */
    public void bulk(BulkAction action) {
        Batch batch = new Batch(getSharedPreferences().edit());
        action.run(batch);
        batch.editor.apply();
    }

    public void bulk(BulkCallback callback) {
        Batch batch = new Batch(getSharedPreferences().edit());
        callback.run(batch);
        batch.editor.apply();
    }

    // ------------------------------------------------------------------ bulk editing

    /** Collects the writes of one bulk action. */
    public static class Editor {
        final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }
    }

    public static class BulkEditor extends Editor {
        BulkEditor(SharedPreferences.Editor editor) {
            super(editor);
        }
    }

    public static class BulkContentValues extends BulkEditor {
        BulkContentValues(SharedPreferences.Editor editor) {
            super(editor);
        }
    }

    /** The editor that bulk() hands to an action. */
    public static class Batch extends BulkContentValues {
        Batch(SharedPreferences.Editor editor) {
            super(editor);
        }
    }

    /**
     * A bulk action; implement the run method whose editor type you use.
     */
    public interface BulkAction {
        default void run(Batch batch) {
            run((BulkContentValues) batch);
        }

        default void run(BulkContentValues values) {
            run((BulkEditor) values);
        }

        default void run(BulkEditor editor) {
            run((Editor) editor);
        }

        default void run(Editor editor) {
        }
    }

    public interface BulkOperation extends BulkAction {
    }

    public interface BulkWriter extends BulkAction {
    }

    public interface BulkRunnable extends BulkAction {
    }

    /** A bulk action as a single method, e.g. a lambda. */
    public interface BulkCallback {
        void run(Batch batch);
    }

    // ------------------------------------------------------------------ type tokens

    /**
     * Gives the Gson type of an object preference; override the method of your choice.
     */
    public static abstract class TypeTokenProvider<T> {
        protected Object getTypeToken() {
            return provideTypeToken();
        }

        protected Object provideTypeToken() {
            return typeToken();
        }

        protected Object typeToken() {
            return create();
        }

        protected Object create() {
            return null;
        }

        Type resolveType() {
            Object token = getTypeToken();
            if (token instanceof TypeToken) {
                return ((TypeToken<?>) token).getType();
            }
            if (token instanceof Type) {
                return (Type) token;
            }
            return null;
        }
    }

    public static abstract class TypeTokenFactory extends TypeTokenProvider<Object> {
    }

    public static abstract class TokenProvider<T> extends TypeTokenProvider<T> {
    }

    // ------------------------------------------------------------------ preferences

    /** One value of the model's file, under its key. */
    public abstract class Preference<T> {
        private final String prefKey;
        private final T prefDefault;
        private final boolean storeDefault;
        private T value;
        private boolean loaded;

        protected Preference(String key, T defaultValue) {
            this(key, defaultValue, false);
        }

        /**
         * @param storeDefault whether the default is written to the file on the first read that
         *                     finds no value, so a default computed now stays in later runs
         */
        protected Preference(String key, T defaultValue, boolean storeDefault) {
            this.prefKey = key;
            this.prefDefault = defaultValue;
            this.storeDefault = storeDefault;
            preferences.add(this);
        }

        protected abstract T read(SharedPreferences prefs);

        protected abstract void write(SharedPreferences.Editor editor, T value);

        public String getKey() {
            return prefKey;
        }

        public T getDefaultValue() {
            return prefDefault;
        }

        public synchronized T getValue() {
            if (multiProcess) {
                return getSync();
            }
            if (!loaded) {
                SharedPreferences prefs = getSharedPreferences();
                value = readOrDefault(prefs);
                loaded = true;
            }
            return value;
        }

        private T readOrDefault(SharedPreferences prefs) {
            if (prefs.contains(prefKey)) {
                return read(prefs);
            }
            if (storeDefault && prefDefault != null) {
                SharedPreferences.Editor editor = prefs.edit();
                write(editor, prefDefault);
                editor.apply();
            }
            return prefDefault;
        }

        public T get() {
            return getValue();
        }

        synchronized void forget() {
            value = null;
            loaded = false;
        }

        public T getObject() {
            return getValue();
        }

        /** Reads the file again, to see what another process wrote. */
        public synchronized T getSync() {
            getSharedPreferences();
            @SuppressWarnings("deprecation")
            SharedPreferences prefs = context().getSharedPreferences(getPrefName(), Context.MODE_MULTI_PROCESS);
            value = readOrDefault(prefs);
            loaded = true;
            return value;
        }

        public synchronized void setValue(T newValue) {
            value = newValue == null ? prefDefault : newValue;
            loaded = true;
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            store(editor, newValue);
            editor.apply();
        }

        public void set(T newValue) {
            setValue(newValue);
        }

        /** Writes the file at once, before returning. */
        public synchronized void setSync(T newValue) {
            value = newValue == null ? prefDefault : newValue;
            loaded = true;
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            store(editor, newValue);
            editor.commit();
        }

        /** Puts the value into a bulk action's editor. */
        public synchronized void setValue(T newValue, Editor editor) {
            value = newValue == null ? prefDefault : newValue;
            loaded = true;
            store(editor.editor, newValue);
        }

        public void set(T newValue, Editor editor) {
            setValue(newValue, editor);
        }

        public void put(T newValue, Editor editor) {
            setValue(newValue, editor);
        }

        public void putValue(T newValue, Editor editor) {
            setValue(newValue, editor);
        }

        public void bulkSet(T newValue, Editor editor) {
            setValue(newValue, editor);
        }

        private void store(SharedPreferences.Editor editor, T newValue) {
            if (newValue == null) {
                editor.remove(prefKey);
            } else {
                write(editor, newValue);
            }
        }
    }

    public class BooleanValue extends Preference<Boolean> {
        public BooleanValue(String key, Boolean defaultValue) {
            super(key, defaultValue);
        }

        public BooleanValue(String key, Boolean defaultValue, boolean storeDefault) {
            super(key, defaultValue, storeDefault);
        }

        /** The value, false when it is null. */
        public boolean getBooleanValue() {
            Boolean value = getValue();
            return value != null && value;
        }

        public boolean isEnabled() {
            return getBooleanValue();
        }

        public boolean getBoolean() {
            return getBooleanValue();
        }

        /** For a "show this" flag: whether it is still to be shown. */
        public boolean shouldShow() {
            return getBooleanValue();
        }

        @Override
        protected Boolean read(SharedPreferences prefs) {
            return prefs.getBoolean(getKey(), getDefaultValue() != null && getDefaultValue());
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Boolean value) {
            editor.putBoolean(getKey(), value);
        }
    }

    public class IntValue extends Preference<Integer> {
        public IntValue(String key, Integer defaultValue) {
            super(key, defaultValue);
        }

        /** The value, 0 when it is null. */
        public int getInt() {
            Integer value = getValue();
            return value == null ? 0 : value;
        }

        @Override
        protected Integer read(SharedPreferences prefs) {
            return prefs.getInt(getKey(), getDefaultValue() == null ? 0 : getDefaultValue());
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Integer value) {
            editor.putInt(getKey(), value);
        }
    }

    public class LongValue extends Preference<Long> {
        public LongValue(String key, Long defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Long read(SharedPreferences prefs) {
            return prefs.getLong(getKey(), getDefaultValue() == null ? 0L : getDefaultValue());
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Long value) {
            editor.putLong(getKey(), value);
        }
    }

    public class FloatValue extends Preference<Float> {
        public FloatValue(String key, Float defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Float read(SharedPreferences prefs) {
            return prefs.getFloat(getKey(), getDefaultValue() == null ? 0F : getDefaultValue());
        }

        @Override
        protected void write(SharedPreferences.Editor editor, Float value) {
            editor.putFloat(getKey(), value);
        }
    }

    public class StringValue extends Preference<String> {
        public StringValue(String key, String defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected String read(SharedPreferences prefs) {
            return prefs.getString(getKey(), getDefaultValue());
        }

        @Override
        protected void write(SharedPreferences.Editor editor, String value) {
            editor.putString(getKey(), value);
        }
    }

    /** A value stored as Gson JSON; a value that no longer parses reads as the default. */
    public class ObjectValue<T> extends Preference<T> {
        private final TypeTokenProvider<?> typeProvider;

        public ObjectValue(String key, T defaultValue, TypeTokenProvider<?> typeProvider) {
            super(key, defaultValue);
            this.typeProvider = typeProvider;
        }

        /** The stored object (for the guide settings kept this way). */
        public T getGuide() {
            return getValue();
        }

        private Type type() {
            Type type = typeProvider == null ? null : typeProvider.resolveType();
            if (type == null && getDefaultValue() != null) {
                type = getDefaultValue().getClass();
            }
            return type;
        }

        @Override
        protected T read(SharedPreferences prefs) {
            String json = prefs.getString(getKey(), null);
            Type type = type();
            if (json == null || type == null) {
                return getDefaultValue();
            }
            try {
                T value = GSON.fromJson(json, type);
                return value != null ? value : getDefaultValue();
            } catch (RuntimeException e) {
                return getDefaultValue();
            }
        }

        @Override
        protected void write(SharedPreferences.Editor editor, T value) {
            Type type = type();
            editor.putString(getKey(), type != null ? GSON.toJson(value, type) : GSON.toJson(value));
        }
    }

    // Other names of the same preferences.

    public class BooleanPreference extends BooleanValue {
        public BooleanPreference(String key, Boolean defaultValue) {
            super(key, defaultValue);
        }
    }

    public class BooleanPref extends BooleanValue {
        public BooleanPref(String key, Boolean defaultValue) {
            super(key, defaultValue);
        }
    }

    public class BoolPref extends BooleanValue {
        public BoolPref(String key, Boolean defaultValue) {
            super(key, defaultValue);
        }
    }

    public class BooleanProperty extends BooleanValue {
        public BooleanProperty(String key, Boolean defaultValue) {
            super(key, defaultValue);
        }
    }

    public class IntPreference extends IntValue {
        public IntPreference(String key, Integer defaultValue) {
            super(key, defaultValue);
        }
    }

    public class IntPref extends IntValue {
        public IntPref(String key, Integer defaultValue) {
            super(key, defaultValue);
        }
    }

    public class IntProperty extends IntValue {
        public IntProperty(String key, Integer defaultValue) {
            super(key, defaultValue);
        }
    }

    public class LongPref extends LongValue {
        public LongPref(String key, Long defaultValue) {
            super(key, defaultValue);
        }
    }

    public class LongProperty extends LongValue {
        public LongProperty(String key, Long defaultValue) {
            super(key, defaultValue);
        }
    }

    public class FloatProperty extends FloatValue {
        public FloatProperty(String key, Float defaultValue) {
            super(key, defaultValue);
        }
    }

    public class StringPref extends StringValue {
        public StringPref(String key, String defaultValue) {
            super(key, defaultValue);
        }
    }

    public class StringProperty extends StringValue {
        public StringProperty(String key, String defaultValue) {
            super(key, defaultValue);
        }
    }

    public class ObjectPreference<T> extends ObjectValue<T> {
        public ObjectPreference(String key, T defaultValue, TypeTokenProvider<?> typeProvider) {
            super(key, defaultValue, typeProvider);
        }
    }

    public class ObjectPref<T> extends ObjectValue<T> {
        public ObjectPref(String key, T defaultValue, TypeTokenProvider<?> typeProvider) {
            super(key, defaultValue, typeProvider);
        }
    }

    public class ObjectProperty<T> extends ObjectValue<T> {
        public ObjectProperty(String key, T defaultValue, TypeTokenProvider<?> typeProvider) {
            super(key, defaultValue, typeProvider);
        }
    }

    public class JsonProperty<T> extends ObjectValue<T> {
        public JsonProperty(String key, T defaultValue, TypeTokenProvider<?> typeProvider) {
            super(key, defaultValue, typeProvider);
        }
    }

    public class ListPref<T> extends ObjectValue<T> {
        public ListPref(String key, T defaultValue, TypeTokenProvider<?> typeProvider) {
            super(key, defaultValue, typeProvider);
        }
    }
}
