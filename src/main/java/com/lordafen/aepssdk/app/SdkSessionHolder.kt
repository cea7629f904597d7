/*
 * A process-wide holder of the SDK's one SdkSession. Callers reach it through
 * SdkSessionHolder.instance.session() and read or replace the config and the last reply there.
 */
package com.lordafen.aepssdk.app

import com.lordafen.aepssdk.data.AepsResponse
import com.lordafen.aepssdk.util.config.AepsConfiguration

/**
 * Holds the SDK's one session for the life of the process.
 */
class SdkSessionHolder private constructor() {
    /**
     * Created together with the holder, so every caller shares this one session.
     */
    private val session = SdkSession()

    fun session(): SdkSession = session

    companion object {
        val instance = SdkSessionHolder()
    }
}

/**
 * The configuration the host started the SDK with, and the server's reply to the last transaction.
 */
class SdkSession {
    /**
     * Both fields start as null and stay that way until their setters run. SplashActivity.start
     * sets config, and ScanFingerPrintActivity sets lastResponse after a reply.
     */
    private var config: AepsConfiguration? = null
    private var lastResponse: AepsResponse? = null

    fun config(): AepsConfiguration? = config

    fun setConfig(config: AepsConfiguration?) {
        this.config = config
    }

    fun lastResponse(): AepsResponse? = lastResponse

    fun setLastResponse(response: AepsResponse?) {
        lastResponse = response
    }
}
