/*
 * The backend's sign-in and account calls, and the Cashfree orders of its billing.
 */
package com.example.footwearmanager.data.remote

import com.example.footwearmanager.data.remote.dto.SessionDto
import com.example.footwearmanager.data.remote.dto.SubscriptionStatusDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthApi {
    @POST("auth/login")
    suspend fun login(@Body body: Map<String, String>): SessionDto

    @GET("account/subscription")
    suspend fun subscription(): SubscriptionStatusDto

    @POST("auth/otp/send")
    suspend fun sendOtp(@Body body: Map<String, String>)

    /** A session for an existing account; for a new e-mail only isNewUser (the code then registers it). */
    @POST("auth/otp/verify")
    suspend fun verifyOtp(@Body body: Map<String, String>): SessionDto

    @POST("auth/register")
    suspend fun register(@Body body: Map<String, String>): SessionDto

    @POST("auth/password/reset")
    suspend fun resetPassword(@Body body: Map<String, String>)

    /** orderId, planId, amount, status (ACTIVE unpaid, PAID) and checkoutUrl. */
    @POST("billing/orders")
    suspend fun createOrder(@Body body: Map<String, String>): Map<String, String>

    @GET("billing/orders/status")
    suspend fun orderStatus(@Query("orderId") orderId: String): Map<String, String>
}
