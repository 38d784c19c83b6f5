package io.realm;

/**
 * Stand-in for Realm's RealmObject (Realm runs only on devices): the base of the classes kept in
 * the {@link Realm} stand-in. Their non-static fields are what is stored.
 */
public abstract class RealmObject {
}
