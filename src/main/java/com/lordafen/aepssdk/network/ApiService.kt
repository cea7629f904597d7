/*
 * A Retrofit interface for the SDK's one server call, sent as a form-encoded POST to
 * aepstransaction, relative to the client's base URL.
 */
package com.lordafen.aepssdk.network

import com.lordafen.aepssdk.data.AepsResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {
    /**
     * One AEPS transaction of type txntype (WAP withdrawal, BAP balance enquiry, SAP mini statement,
     * DAP deposit) for the customer's Aadhaar number at the bank with this IIN, proved by the PID
     * block the RD service captured.
     */
    @FormUrlEncoded
    @POST("aepstransaction")
    fun transaction(
        @Field("apiToken") apiToken: String,
        @Field("txntype") txnType: String,
        @Field("amount") amount: String,
        @Field("aadhaar") aadhaar: String,
        @Field("mobile") mobile: String,
        @Field("iin") iin: String,
        @Field("device") device: String,
        @Field("piddata") pidData: String
    ): Call<AepsResponse>
}
