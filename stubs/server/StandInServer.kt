// Stand-in server for runs and tests only (not part of the app): one HTTP server on 127.0.0.1, on a
// free port, answering the app's backends from a data folder (stubs/data) and from what clients
// stored. Each part registers its own paths below.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class StandInServer(val data: File = File("stubs/data")) {
    val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val base: String get() = "http://127.0.0.1:${http.address.port}/"

    fun start(): StandInServer {
        http.executor = Executors.newCachedThreadPool()
        AppTree.register(this)
        VideoSite.register(this)
        DataApi.register(this)
        UserApi.register(this)
        Images.register(this)
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    companion object {
        fun reply(ex: HttpExchange, code: Int, body: String, type: String = "application/json") {
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }

        fun query(ex: HttpExchange): Map<String, String> =
            (ex.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
                val (k, v) = it.split("=", limit = 2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
    }
}
