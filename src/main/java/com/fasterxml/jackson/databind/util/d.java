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
public class d<K, V> implements Serializable {
    public static final long serialVersionUID = 1L;
    public transient int a;

    public d(int size, int maxEntries) {
        new ConcurrentHashMap<K,V>(size, 0.8f, 4);
    }

    /**
     * Reads back the single int that writeObject wrote. The two methods must stay in the same
     * order and format.
     */
    private void readObject(ObjectInputStream input) throws IOException
    {
        this.a = input.readInt();
    }

    private void writeObject(ObjectOutputStream output) throws IOException
    {
        output.writeInt(this.a);
    }

    /**
     * Deserialization yields a new instance built with a as both constructor arguments.
     */
    public Object readResolve() {
        return new d<K,V>(a, a);
    }
}
