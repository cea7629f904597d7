package com.melbevio.micro;

public class MicroItem {
}
