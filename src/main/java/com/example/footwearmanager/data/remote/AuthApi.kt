/*
 * The backend's sign-in and account calls.
 */
package com.example.footwearmanager.data.remote

import com.example.footwearmanager.data.remote.dto.SessionDto
import com.example.footwearmanager.data.remote.dto.SubscriptionStatusDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {
    @POST("auth/login")
    suspend fun login(@Body body: Map<String, String>): SessionDto

    @GET("account/subscription")
    suspend fun subscription(): SubscriptionStatusDto
}
