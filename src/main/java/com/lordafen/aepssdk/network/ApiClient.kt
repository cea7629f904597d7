/*
 * Builds the one Retrofit ApiService the SDK uses, aimed at the session's configured domain plus
 * the mobile API path. The pinning settings and base URL are read from the session config once,
 * when the object first loads, so the config must be in place before anything touches ApiClient.
 * buildRetrofit runs createHttpClient and then createRetrofit. The client adds body logging only
 * when asked, and adds certificate pins only when both the caller and the config request them.
 */
package com.lordafen.aepssdk.network

import com.lordafen.aepssdk.app.SdkSessionHolder
import com.lordafen.aepssdk.util.config.SslPinningConfiguration
import com.google.gson.Gson
import okhttp3.CertificatePinner
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * The non-null cast throws on first access if the config, or its pinning setting, is null.
     */
    private val pinning = SdkSessionHolder.instance.session().config()?.sslPinningConfiguration as SslPinningConfiguration

    // The domain is a host served over https, or a root with its own scheme (the melbevio.server setting).
    private val baseUrl = (if (pinning.domain.contains("://")) pinning.domain else "https://${pinning.domain}") + "/ws/mobile/v5/"

    /**
     * Built eagerly with pinning requested, so the pins here depend only on the config's
     * checkSslPinning flag.
     */
    val apiService: ApiService =
        buildRetrofit(
            baseUrl = baseUrl,
            enableSslPinning = true
        ).create(ApiService::class.java)

    fun buildRetrofit(
        baseUrl: String,
        logEnabled: Boolean = false,
        enableSslPinning: Boolean = false
    ): Retrofit {
        val client = createHttpClient(logEnabled, enableSslPinning)
        return createRetrofit(baseUrl, client)
    }

    fun createHttpClient(
        logEnabled: Boolean,
        enableSslPinning: Boolean
    ): OkHttpClient {
        // The logger is always created but is attached only when logEnabled is true.
        val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
        val okHttpClientBuilder = OkHttpClient.Builder()

        if (logEnabled) {
            logging.level = HttpLoggingInterceptor.Level.BODY
            okHttpClientBuilder.addInterceptor(logging)
        }
        // The pinned host comes from the object's own baseUrl field, not from the baseUrl passed
        // to buildRetrofit, and every configured public key is pinned to that one host.
        if (enableSslPinning && pinning.checkSslPinning) {
            okHttpClientBuilder.certificatePinner(
                CertificatePinner.Builder().add(baseUrl.toHttpUrl().host, *pinning.publicKey.toTypedArray()).build()
            )
        }

        return okHttpClientBuilder.build()
    }

    fun createRetrofit(baseUrl: String, client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
    }
}
