/*
 * Stand-in for the shop's backend, which can't be had here: one small HTTP+JSON server that keeps
 * everything in memory for any number of shop accounts. AuthRoutes.kt is the sign-in stand-in,
 * BillingRoutes.kt the Cashfree billing stand-in and CloudRoutes.kt the cloud store (sync and
 * backup). Tests start it in-process on a free port; `main` runs it on its own.
 */
package stub.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class StubServer(private val port: Int = 0) {
    class Account(val email: String) {
        var passwordHash: String? = null
        var fullName = ""
        var shopName = ""
        var phone = ""
        var registeredAt = 0L
        var planId: String? = null
        var planEndsAt = 0L
        /** Cloud store: table name to rows by id. */
        val tables = ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>>()
        var profile: JsonObject? = null
        var backup: JsonObject? = null
        var backupAt = 0L
    }

    class Request(val method: String, val path: String, val query: Map<String, String>, val body: JsonObject, val account: Account?)

    class HttpError(val code: Int, message: String) : Exception(message)

    val gson = Gson()
    val accounts = ConcurrentHashMap<String, Account>()
    /** Session token to account e-mail. */
    val sessions = ConcurrentHashMap<String, String>()
    /** The "mail" sent: e-mail address to the last code sent to it. */
    val mailbox = ConcurrentHashMap<String, String>()
    /** The server's clock; the trial and plans run by it, never by the device's. */
    var clock: () -> Long = System::currentTimeMillis
    private val routes = ConcurrentHashMap<String, (Request) -> Any?>()
    private var server: HttpServer? = null

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"

    init {
        installAuthRoutes()
        installBillingRoutes()
        installCloudRoutes()
    }

    fun route(method: String, path: String, handler: (Request) -> Any?) {
        routes["$method $path"] = handler
    }

    fun accountOrThrow(request: Request): Account = request.account ?: throw HttpError(401, "Session expired. Please sign in again.")

    fun start(): StubServer {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { ex ->
            val (code, payload) = try {
                val handler = routes["${ex.requestMethod} ${ex.requestURI.path}"] ?: throw HttpError(404, "No such route")
                val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                val body = if (text.isBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java)
                val query = ex.requestURI.rawQuery?.split("&")?.mapNotNull {
                    it.split("=", limit = 2).takeIf { p -> p.size == 2 }?.let { p -> p[0] to java.net.URLDecoder.decode(p[1], "UTF-8") }
                }?.toMap() ?: emptyMap()
                val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                val account = token?.let { sessions[it] }?.let { accounts[it] }
                200 to (handler(Request(ex.requestMethod, ex.requestURI.path, query, body, account)) ?: mapOf("ok" to true))
            } catch (e: HttpError) {
                e.code to mapOf("error" to e.message)
            } catch (e: Exception) {
                400 to mapOf("error" to (e.message ?: e.toString()))
            }
            val bytes = gson.toJson(payload).toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
    }
}

fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 8765).start()
    println("Stub backend listening on ${server.baseUrl}")
}
