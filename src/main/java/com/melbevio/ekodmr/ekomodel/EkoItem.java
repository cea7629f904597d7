package com.melbevio.ekodmr.ekomodel;

public class EkoItem {
}
