/*
 * Keeps every stored object as a JSON record in one file that all instances on any thread share.
 * beginTransaction takes a single lock, and commitTransaction writes all records to the file and
 * then releases it. Reads work on copies of the record lists.
 */
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the Realm database, whose library runs only on devices. A small object store: the
 * fields of each stored object are kept as a JSON record in "default.realm.json" in the app's
 * files folder. Every instance, on any thread, works on the same records; a transaction holds the
 * one write lock and its commit writes the file.
 */
public class Realm {

    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    private static File storeFile;
    /** Records by stored class name. Guarded by Realm.class. */
    private static Map<String, List<JSONObject>> records = new HashMap<>();

    public static void init(Context context) {
        File file = new File(context.getFilesDir(), "default.realm.json");
        synchronized (Realm.class) {
            if (!file.equals(storeFile)) {
                storeFile = file;
                records = load(file);
            }
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (Realm.class) {
            if (storeFile == null) {
                throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
            }
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        try {
            save();
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    /**
     * Unlike Realm, which throws outside a write transaction and returns a managed copy, this stub
     * adds the record without checking for a transaction and returns the same object it was given.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        JSONObject record = new JSONObject();
        try {
            for (Field field : storedFields(object.getClass())) {
                Object value = field.get(object);
                record.put(field.getName(), value == null ? JSONObject.NULL : value);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot store " + object.getClass().getName(), e);
        }
        synchronized (Realm.class) {
            classRecords(object.getClass()).add(record);
        }
        return object;
    }

    /**
     * Unlike Realm, closing does nothing here, so an instance keeps working after close.
     */
    public void close() {
        // Nothing is held per instance.
    }

    // Used by RealmQuery and RealmResults.

    static synchronized List<JSONObject> snapshot(Class<?> clazz) {
        return new ArrayList<>(classRecords(clazz));
    }

    static synchronized void delete(Class<?> clazz, List<JSONObject> toDelete) {
        List<JSONObject> stored = classRecords(clazz);
        for (JSONObject record : toDelete) {
            for (int i = 0; i < stored.size(); i++) {
                if (stored.get(i) == record) {
                    stored.remove(i);
                    break;
                }
            }
        }
    }

    static <E> E instantiate(Class<E> clazz, JSONObject record) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Field field : storedFields(clazz)) {
                Object value = record.opt(field.getName());
                if (value == null || value == JSONObject.NULL) continue;
                if (field.getType() == int.class) field.setInt(object, ((Number) value).intValue());
                else field.set(object, value);
            }
            return object;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + clazz.getName(), e);
        }
    }

    private static List<JSONObject> classRecords(Class<?> clazz) {
        List<JSONObject> list = records.get(clazz.getName());
        if (list == null) {
            list = new ArrayList<>();
            records.put(clazz.getName(), list);
        }
        return list;
    }

    private static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Map<String, List<JSONObject>> load(File file) {
        Map<String, List<JSONObject>> loaded = new HashMap<>();
        if (!file.exists()) return loaded;
        try (FileInputStream in = new FileInputStream(file)) {
            JSONObject root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> names = root.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray array = root.getJSONArray(name);
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
                loaded.put(name, list);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        return loaded;
    }

    private static synchronized void save() {
        try {
            JSONObject root = new JSONObject();
            for (Map.Entry<String, List<JSONObject>> entry : records.entrySet()) {
                root.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
            storeFile.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(storeFile)) {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write " + storeFile, e);
        }
    }
}
