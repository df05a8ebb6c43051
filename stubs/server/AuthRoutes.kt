/*
 * The sign-in stand-in of the stub backend: password accounts and the account's subscription,
 * which the server's clock decides (a 7-day trial from registration, or a paid plan's end).
 */
package stub.server

import java.security.MessageDigest
import java.util.UUID

internal const val TRIAL_MILLIS = 7L * 24 * 60 * 60 * 1000

internal fun hash(password: String): String =
    MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

internal fun StubServer.session(account: StubServer.Account): Map<String, String> {
    val token = UUID.randomUUID().toString()
    sessions[token] = account.email
    return mapOf("token" to token, "email" to account.email, "fullName" to account.fullName, "shopName" to account.shopName, "phone" to account.phone)
}

internal fun StubServer.installAuthRoutes() {
    route("POST", "/auth/login") { req ->
        val email = req.body.get("email")?.asString?.trim()?.lowercase() ?: ""
        val account = accounts[email]
        if (account?.passwordHash == null || account.passwordHash != hash(req.body.get("password")?.asString ?: "")) {
            throw StubServer.HttpError(401, "Invalid e-mail or password")
        }
        session(account)
    }
    route("GET", "/account/subscription") { req ->
        val account = accountOrThrow(req)
        val now = clock()
        val trialEnd = account.registeredAt + TRIAL_MILLIS
        when {
            account.planEndsAt > now -> mapOf("status" to "ACTIVE", "planId" to account.planId, "endsAt" to account.planEndsAt,
                "daysLeft" to ((account.planEndsAt - now) / 86_400_000L).toInt())
            trialEnd > now -> mapOf("status" to "TRIAL", "endsAt" to trialEnd, "daysLeft" to ((trialEnd - now + 86_399_999L) / 86_400_000L).toInt())
            else -> mapOf("status" to "EXPIRED")
        }
    }
}
