/*
 * The sign-in stand-in of the stub backend: e-mail codes ("mailed" by printing them and keeping the
 * last one in `mailbox`), registration, password accounts and reset, and the account's
 * subscription, which the server's clock decides (a 7-day trial from registration, or a paid plan's end).
 */
package stub.server

import java.security.SecureRandom
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

internal const val TRIAL_MILLIS = 7L * 24 * 60 * 60 * 1000

/** "salt:key": PBKDF2 over [password] with a new random salt unless one is given. */
internal fun hash(password: String, salt: String = UUID.randomUUID().toString()): String = salt + ":" + SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
    .generateSecret(PBEKeySpec(password.toCharArray(), salt.toByteArray(), 120_000, 256)).encoded.joinToString("") { "%02x".format(it) }

internal fun StubServer.session(account: StubServer.Account): Map<String, String> {
    val token = UUID.randomUUID().toString()
    sessions[token] = account.email
    return mapOf("token" to token, "email" to account.email, "fullName" to account.fullName, "shopName" to account.shopName, "phone" to account.phone)
}

private fun StubServer.Request.str(key: String) = body.get(key)?.asString?.trim() ?: ""

private fun StubServer.Request.email() = str("email").lowercase()

private fun StubServer.checkCode(req: StubServer.Request) {
    if (req.str("code").isEmpty() || mailbox[req.email()] != req.str("code")) throw StubServer.HttpError(401, "Invalid or expired code")
}

private fun StubServer.Request.password(): String =
    str("password").takeIf { it.length >= 6 } ?: throw StubServer.HttpError(400, "Password must have at least 6 characters")

internal fun StubServer.installAuthRoutes() {
    route("POST", "/auth/otp/send") { req ->
        val email = req.email()
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw StubServer.HttpError(400, "Enter a valid e-mail address")
        val code = "%06d".format(SecureRandom().nextInt(1_000_000))
        mailbox[email] = code
        println("[stub mail] code for $email: $code")
        null
    }
    route("POST", "/auth/otp/verify") { req ->
        checkCode(req)
        val account = accounts[req.email()]
        if (account == null) mapOf("token" to "", "email" to req.email(), "isNewUser" to true)
        else session(account).also { mailbox.remove(account.email) }
    }
    route("POST", "/auth/register") { req ->
        checkCode(req)
        if (accounts.containsKey(req.email())) throw StubServer.HttpError(409, "An account with this e-mail already exists")
        if (req.str("fullName").isEmpty() || req.str("shopName").isEmpty()) throw StubServer.HttpError(400, "Name and shop name are required")
        val account = StubServer.Account(req.email()).apply {
            passwordHash = hash(req.password()); fullName = req.str("fullName"); shopName = req.str("shopName"); phone = req.str("phone"); registeredAt = clock()
        }
        accounts[account.email] = account
        mailbox.remove(account.email)
        session(account)
    }
    route("POST", "/auth/password/reset") { req ->
        val account = accounts[req.email()] ?: throw StubServer.HttpError(404, "No account with this e-mail")
        checkCode(req)
        account.passwordHash = hash(req.password())
        mailbox.remove(account.email)
        null
    }
    route("POST", "/auth/login") { req ->
        val email = req.body.get("email")?.asString?.trim()?.lowercase() ?: ""
        val account = accounts[email]
        if (account?.passwordHash?.let { it == hash(req.body.get("password")?.asString ?: "", it.substringBefore(':')) } != true) {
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
