/*
 * Root type for the model classes; every subclass inherits java.io.Serializable from it.
 */
package com.melbevio.model;

import java.io.Serializable;

@SuppressWarnings("UnknownNullness")
public class BaseModel implements Serializable {
    public static final long serialVersionUID = 1l;
}
