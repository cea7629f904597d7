/*
 * A Serializable object whose deserialization hands back a newly constructed instance through
 * readResolve, so no state read from the stream survives.
 */
package com.fasterxml.jackson.databind.util;

import java.io.Serializable;

/**
 * Serializable helper that is rebuilt fresh on deserialization.
 */
public class RootNameLookup implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Builds an LRUMap with 20 and 200, then discards it.
     */
    public RootNameLookup() {
        new LRUMap<Object, Object>(20, 200);
    }

    public Object readResolve() {
      // The class has no fields, so the resolved instance is the same as any other new one.
      return new RootNameLookup();
    }
}
