/*
 * The backend's cloud store for the signed-in account: sync push and pull, replacing all its shop
 * data (a reset or a restored backup), and the backup snapshot.
 */
package com.example.footwearmanager.data.remote

import com.example.footwearmanager.data.remote.dto.CloudBackupDto
import com.example.footwearmanager.data.remote.dto.SyncPullData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface CloudApi {
    @POST("cloud/push")
    suspend fun push(@Body data: SyncPullData)

    @GET("cloud/pull")
    suspend fun pull(): SyncPullData

    @POST("cloud/replace")
    suspend fun replace(@Body data: SyncPullData)

    @POST("cloud/backup")
    suspend fun storeBackup(@Body data: SyncPullData): CloudBackupDto

    @GET("cloud/backup")
    suspend fun fetchBackup(): CloudBackupDto
}
