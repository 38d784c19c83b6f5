package io.realm;

import org.json.JSONObject;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's query results (see {@link Realm}): the objects found, as a list.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<JSONObject> records;
    private final List<E> objects = new ArrayList<>();

    RealmResults(Class<E> clazz, List<JSONObject> records) {
        this.clazz = clazz;
        this.records = records;
        for (JSONObject record : records) objects.add(Realm.instantiate(clazz, record));
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Removes the found objects from the store; call it inside a transaction.
     */
    public boolean deleteAllFromRealm() {
        boolean hadObjects = !objects.isEmpty();
        Realm.delete(clazz, records);
        objects.clear();
        return hadObjects;
    }
}
