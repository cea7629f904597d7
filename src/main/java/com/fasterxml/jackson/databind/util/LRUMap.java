/*
 * A Serializable holder that writes one int, _jdkSerializeMaxEntries, and on reading builds a new
 * LRUMap from it through readResolve. The constructor never sets the field, so it keeps Java's
 * default 0 unless readObject filled it.
 */
package com.fasterxml.jackson.databind.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps only its size across Java serialization; the map built in the
 * constructor is not retained.
 */
public class LRUMap<K, V> implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * transient, so default serialization skips this field; writeObject and readObject carry it by
     * hand instead.
     */
    public transient int _jdkSerializeMaxEntries;

    public LRUMap(int size, int maxEntries) {
        new ConcurrentHashMap<K,V>(size, 0.8f, 4);
    }

    /**
     * Reads back the single int that writeObject wrote. The two methods must stay in the same
     * order and format.
     */
    private void readObject(ObjectInputStream input) throws IOException
    {
        // Reading and writing each use a single readInt or writeInt, so the stream holds exactly
        // four bytes of state.
        this._jdkSerializeMaxEntries = input.readInt();
    }

    private void writeObject(ObjectOutputStream output) throws IOException
    {
        output.writeInt(this._jdkSerializeMaxEntries);
    }

    /**
     * Deserialization yields a new instance built with _jdkSerializeMaxEntries as both constructor arguments.
     */
    public Object readResolve() {
        return new LRUMap<K,V>(_jdkSerializeMaxEntries, _jdkSerializeMaxEntries);
    }
}
