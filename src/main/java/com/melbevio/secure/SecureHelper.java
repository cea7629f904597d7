package com.melbevio.secure;

/**
 * Type of AppConfig.secureHelper, which nothing assigns.
 */
public class SecureHelper {
}
