/*
 * Builds the Retrofit services for the shop's backend. The base URL is a setting
 * ("server_prefs"/"base_url", defaulting to R.string.server_base_url); the signed-in session's
 * token goes with every call.
 */
package com.example.footwearmanager.data.remote

import android.content.Context
import com.example.footwearmanager.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state of its own; everything lives in the private "server_prefs" file.
 */
object RemoteClient {
    /**
     * A saved value wins; the resource is used only while no base_url is stored.
     */
    fun baseUrl(context: Context): String =
        prefs(context).getString("base_url", null) ?: context.getString(R.string.server_base_url)

    /**
     * apply() writes in the background; services already built keep the URL they were created
     * with.
     */
    fun setBaseUrl(context: Context, url: String) = prefs(context).edit().putString("base_url", url).apply()

    /**
     * Null when no session is stored, in which case no Authorization header is sent.
     */
    fun sessionToken(context: Context): String? = prefs(context).getString("session_token", null)

    /**
     * A null token removes the key, as SharedPreferences treats a null value as remove.
     */
    fun setSessionToken(context: Context, token: String?) = prefs(context).edit().putString("session_token", token).apply()

    /**
     * Each call builds a new OkHttpClient and Retrofit instance.
     */
    fun <T> create(context: Context, service: Class<T>): T {
        // The application context is captured instead of the caller's, so the interceptor does not
        // hold an Activity.
        val app = context.applicationContext
        // The token is read on every request, so signing in or out takes effect without rebuilding
        // the service.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = sessionToken(app)
            val request = chain.request().newBuilder()
            // The token is sent as "Bearer <token>".
            if (token != null) request.header("Authorization", "Bearer $token")
            chain.proceed(request.build())
        }.build()
        // The base URL is read once here; Retrofit rejects one whose path does not end in "/".
        return Retrofit.Builder().baseUrl(baseUrl(app)).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(service)
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences("server_prefs", Context.MODE_PRIVATE)
}
