/*
 * An empty BaseModel subtype: serializable, but with no fields of its own.
 */
package com.melbevio.model;

public class DefaultModel extends BaseModel{
}
