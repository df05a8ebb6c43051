/*
 * Runs the cloud sync of ShopApplication's SyncRepository off the main thread: once on request,
 * and repeatedly while the app runs.
 */
package com.example.footwearmanager.service.sync

import android.content.Context
import com.example.footwearmanager.ShopApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object SyncManager {
    /** Time between periodic runs. */
    var periodMillis: Long = 15 * 60 * 1000L
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    private var periodicJob: Job? = null

    fun schedulePeriodicSync(context: Context) {
        periodicJob?.cancel()
        periodicJob = scope.launch {
            while (isActive) {
                delay(periodMillis)
                runSync()
            }
        }
    }

    fun triggerOneTimeSync(context: Context): Job = scope.launch { runSync() }

    private suspend fun runSync() = mutex.withLock {
        ShopApplication.instance.syncRepository.performSync()
    }
}
