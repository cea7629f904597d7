package com.melbevio.dthconnmodel;

public class DthConnItem {
}
