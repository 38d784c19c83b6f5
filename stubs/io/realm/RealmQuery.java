package io.realm;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's query (see {@link Realm}): conditions on the stored fields of one class.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<String[]> equalToConditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * Keeps the objects whose field holds exactly the value.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        equalToConditions.add(new String[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject record : Realm.snapshot(clazz)) {
            boolean keep = true;
            for (String[] condition : equalToConditions) {
                Object value = record.opt(condition[0]);
                if (value == null || value == JSONObject.NULL || !value.toString().equals(condition[1])) {
                    keep = false;
                    break;
                }
            }
            if (keep) matching.add(record);
        }
        return new RealmResults<>(clazz, matching);
    }
}
