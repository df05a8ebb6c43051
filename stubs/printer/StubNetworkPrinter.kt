/*
 * Stand-in for a network receipt printer (raw TCP as on port 9100), which can't be had here: it
 * listens on a free loopback port and keeps the bytes of each connection as one print job.
 */
package stub.printer

import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class StubNetworkPrinter : Closeable {
    private val server = ServerSocket(0, 10, InetAddress.getLoopbackAddress())
    val host: String = server.inetAddress.hostAddress!!
    val port: Int = server.localPort
    private val jobs = LinkedBlockingQueue<ByteArray>()

    init {
        thread(isDaemon = true) {
            while (!server.isClosed) runCatching { server.accept().use { jobs += it.getInputStream().readBytes() } }
        }
    }

    /** The next job received, waiting up to [timeoutMs]; null when none came. */
    fun nextJob(timeoutMs: Long = 10_000): ByteArray? = jobs.poll(timeoutMs, TimeUnit.MILLISECONDS)

    override fun close() = server.close()
}
