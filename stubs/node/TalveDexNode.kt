// Stand-in for the TalveDex node, which can't be had here: an HTTP server on loopback with an
// in-memory ledger. A new wallet gets the grant; a transfer is refused without funds or wallets.
package talvedex.node

import com.sun.net.httpserver.*
import java.net.*
import java.util.*

class TalveDexNode(url: String, grant: Long) {
    init {
        val balances = HashMap<String, Long>() // only the server's one thread touches it
        val server = HttpServer.create(URL(url).run { InetSocketAddress(host, port) }, 0)
        server.createContext("/") { exchange ->
            // "/", "/wallets", "/wallets/{id}" or "/transfer/{from}/{to}/{amount}"
            val (_, route, from, to, amount) = exchange.requestURI.path.split("/") + List(3) { "" }
            val (code, body) = when {
                route == "" -> 200 to "ok"
                from == "" -> UUID.randomUUID().toString().also { balances[it] = grant }.let { 200 to it }
                route == "wallets" -> balances[from]?.let { 200 to "$it" } ?: (404 to "unknown wallet")
                from !in balances || to !in balances -> 404 to "unknown wallet"
                amount.toLong() > balances[from]!! -> 402 to "insufficient funds"
                else -> {
                    balances.merge(from, -amount.toLong(), Long::plus)
                    balances.merge(to, amount.toLong(), Long::plus)
                    200 to UUID.randomUUID().toString()
                }
            }
            exchange.sendResponseHeaders(code, 0)
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
    }
}
