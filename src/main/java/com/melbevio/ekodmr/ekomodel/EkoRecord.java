/*
 * Holds one recipient's fields; the Eko screen shows name, bank and account and sends recipientId.
 */
package com.melbevio.ekodmr.ekomodel;

/**
 * One recipient of an Eko customer (AppDataHolder.ekoRecords).
 */
public class EkoRecord {
    public String recipientId;
    public String name;
    public String bank;
    public String accountNumber;
    public String ifsc;
}
