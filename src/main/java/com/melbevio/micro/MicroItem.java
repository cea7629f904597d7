/*
 * A plain holder filled field by field in AepsReportActivity.onResponse; every value stays the raw
 * reply text.
 */
package com.melbevio.micro;

/**
 * One AEPS transaction of the AEPS report (AppConfig.aepTxnsUrl).
 */
public class MicroItem {
    public String tranId;
    public String type;
    public String aadhaar;
    public String bank;
    public String amount;
    public String status;
    public String rrn;
    public String timestamp;
}
