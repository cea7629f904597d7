package com.melbevio.clare.claremodel;

public class ClareData {
}
