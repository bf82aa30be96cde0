package gg.galrazo.worldmc.installer

import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.nio.file.Path
import java.security.MessageDigest
import java.util.HexFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An HTTP server on localhost that answers each path with its bytes in [routes], and 404 otherwise.
 */
class TestServer {
    val routes = ConcurrentHashMap<String, ByteArray>()
    val requests = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.toString()
            val body = routes[exchange.requestURI.path]
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }

    fun url(path: String) = "http://localhost:${server.address.port}$path"
}

fun sha1(bytes: ByteArray): String = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes))

/**
 * Runs [mainClass] of the test class path in a JVM of its own, and returns its exit code and output.
 */
fun runJava(options: List<String>, mainClass: String, vararg args: String): Pair<Int, String> {
    val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
    val process = ProcessBuilder(listOf(java, "-cp", System.getProperty("java.class.path")) + options + mainClass + args)
        .redirectErrorStream(true)
        .start()
    val output = process.inputStream.readAllBytes().decodeToString()
    return process.waitFor() to output
}
