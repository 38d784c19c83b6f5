package io.realm;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's query (see {@link Realm}): conditions on the stored fields of one class.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<String[]> containsConditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * Keeps the objects whose field holds the value as a substring.
     */
    public RealmQuery<E> contains(String fieldName, String value) {
        containsConditions.add(new String[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject record : Realm.snapshot(clazz)) {
            boolean keep = true;
            for (String[] condition : containsConditions) {
                Object value = record.opt(condition[0]);
                if (value == null || value == JSONObject.NULL || !value.toString().contains(condition[1])) {
                    keep = false;
                    break;
                }
            }
            if (keep) matching.add(record);
        }
        return new RealmResults<>(clazz, matching);
    }
}
