/*
 * Holds the options the host hands the SDK and is built through a fluent Builder. Each setter
 * changes one field and returns the same builder, so calls chain. build copies the builder's
 * current values into a new configuration; SSL pinning and retailer detail stay null unless their
 * setters are called.
 */
package com.lordafen.aepssdk.util.config

import com.lordafen.aepssdk.data.RetailerDetail

/**
 * What the host starts the SDK with. The three checks are on unless the builder turns them off.
 */
class AepsConfiguration private constructor(
    val doRootCheck: Boolean,
    val doTestDeviceCheck: Boolean,
    val doVersionCheck: Boolean,
    val sslPinningConfiguration: SslPinningConfiguration?,
    val retailerDetail: RetailerDetail?
) {
    class Builder {
        private var doRootCheck = true
        private var doTestDeviceCheck = true
        private var doVersionCheck = true
        private var sslPinningConfiguration: SslPinningConfiguration? = null
        private var retailerDetail: RetailerDetail? = null

        fun doRootCheck(check: Boolean) = apply { doRootCheck = check }
        fun doTestDeviceCheck(check: Boolean) = apply { doTestDeviceCheck = check }
        fun doVersionCheck(check: Boolean) = apply { doVersionCheck = check }
        fun sslPinning(configuration: SslPinningConfiguration) = apply { sslPinningConfiguration = configuration }
        fun retailerDetail(detail: RetailerDetail) = apply { retailerDetail = detail }

        /**
         * Each call makes a fresh configuration, so the builder can be changed and built again.
         */
        fun build() = AepsConfiguration(doRootCheck, doTestDeviceCheck, doVersionCheck, sslPinningConfiguration, retailerDetail)
    }
}
