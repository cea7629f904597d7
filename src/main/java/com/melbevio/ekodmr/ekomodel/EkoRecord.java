package com.melbevio.ekodmr.ekomodel;

public class EkoRecord {
}
