package com.lordafen.aepssdk.data

/**
 * A fingerprint scanner from the "device.json" asset.
 */
data class Device(val device_name: String)
