/*
 * Base of the Robolectric tests: the stub backend on a free port with the app pointed at it, and
 * a fresh database for every test (the app's database singleton outlives one test's application).
 */
package com.example.footwearmanager

import android.os.Looper
import androidx.test.core.app.ActivityScenario
import com.example.footwearmanager.data.local.AppDatabase
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.remote.RemoteClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import stub.server.hash

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: ShopApplication get() = ShopApplication.instance
    val db: AppDatabase get() = app.database

    @Before
    fun pointAtStub() = RemoteClient.setBaseUrl(app, server.baseUrl)

    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    @After
    fun resetDatabase() {
        scenarios.forEach { it.close() }
        // Left open: closing it would fail queries still running on IO threads (each test has its own files).
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** An account on the stub backend, registered now (its trial runs), signed in through the app. */
    fun signInOwner(email: String = "owner@shop.test", password: String = "secret123"): UserEntity {
        server.accounts[email] = StubServer.Account(email).apply {
            passwordHash = hash(password); fullName = "Shop Owner"; shopName = "Test Shoes"; registeredAt = server.clock()
        }
        return runBlocking { app.authRepository.loginWithPassword(email, password) }.getOrThrow()
    }

    /** Starts MainActivity (closed after the test, so that its composition can't hold up the next test's); use with createEmptyComposeRule() when the test signs in first. */
    fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }

    /** Waits, running the main looper, until [check] holds. */
    fun waitFor(timeoutMs: Long = 10_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!check()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        val server: StubServer by lazy { StubServer().start() }
    }
}
