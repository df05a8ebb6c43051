/*
 * The cloud store of the stub backend, for the signed-in account: sync push (rows merged by id, a
 * table at a time, and the shop profile), replace (the same after emptying every table and the
 * profile), pull (everything the account has, as SyncPullData) and the cloud backup snapshot with its time.
 */
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

internal fun StubServer.installCloudRoutes() {
    for (path in listOf("/cloud/push", "/cloud/replace")) route("POST", path) { req ->
        val account = accountOrThrow(req)
        if (path == "/cloud/replace") { account.tables.clear(); account.profile = null }
        for ((table, rows) in req.body.entrySet()) {
            if (table == "shop_profile") {
                val profile = account.profile ?: JsonObject()
                rows.asJsonObject.entrySet().forEach { (key, value) -> profile.add(key, value) }
                account.profile = profile
                continue
            }
            val stored = account.tables.getOrPut(table) { ConcurrentHashMap() }
            rows.asJsonArray.forEach { stored[it.asJsonObject["id"].asString] = it.asJsonObject }
        }
        null
    }
    route("GET", "/cloud/pull") { req ->
        val account = accountOrThrow(req)
        JsonObject().apply {
            account.tables.forEach { (table, rows) -> add(table, JsonArray().apply { rows.values.forEach { add(it) } }) }
            account.profile?.let { add("shop_profile", it) }
        }
    }
    route("POST", "/cloud/backup") { req ->
        val account = accountOrThrow(req)
        account.backup = req.body
        account.backupAt = clock()
        mapOf("backup_at" to account.backupAt)
    }
    route("GET", "/cloud/backup") { req ->
        val account = accountOrThrow(req)
        val backup = account.backup ?: throw StubServer.HttpError(404, "No cloud backup yet")
        JsonObject().apply { addProperty("backup_at", account.backupAt); add("data", backup) }
    }
}
