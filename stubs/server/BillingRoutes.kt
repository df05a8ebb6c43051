/*
 * The Cashfree billing stand-in of the stub backend: it creates orders for the signed-in account
 * with a checkout link on this server and always answers that they are unpaid; only the tests,
 * in their own code, mark an order paid.
 */
package stub.server

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Plan id to price (rupees) and days. */
internal val PLANS = mapOf("monthly" to (299 to 30), "yearly" to (2999 to 365))

class Order(val id: String, val account: StubServer.Account, val planId: String) {
    @Volatile var paid = false
}

internal val orders = ConcurrentHashMap<String, Order>()

private fun order(req: StubServer.Request, id: String?): Map<String, Any> {
    val order = orders[id] ?: throw StubServer.HttpError(404, "No such order")
    if (req.account != null && order.account !== req.account) throw StubServer.HttpError(404, "No such order")
    return mapOf("orderId" to order.id, "planId" to order.planId, "amount" to "${PLANS.getValue(order.planId).first}",
        "status" to if (order.paid) "PAID" else "ACTIVE")
}

internal fun StubServer.installBillingRoutes() {
    route("POST", "/billing/orders") { req ->
        val account = accountOrThrow(req)
        val planId = req.body.get("planId")?.asString ?: ""
        if (planId !in PLANS) throw StubServer.HttpError(400, "Unknown plan")
        val order = Order("order_" + UUID.randomUUID().toString().take(12), account, planId)
        orders[order.id] = order
        order(req, order.id) + ("checkoutUrl" to "${baseUrl}checkout?order=${order.id}")
    }
    route("GET", "/billing/orders/status") { req -> accountOrThrow(req); order(req, req.query["orderId"]) }
    route("GET", "/checkout") { req -> order(req, req.query["order"]) }
}
