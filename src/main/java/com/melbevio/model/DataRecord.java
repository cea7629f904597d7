package com.melbevio.model;

/**
 * Element type of an AppDataHolder list. Nothing reads or writes a member of it.
 */
public class DataRecord extends BaseModel {
}
