// Stand-in server part (runs and tests only): the pictures a push carries, under /images/, served as
// files from stubs/data/images.
package stubs.server

import java.io.File

object Images {
    fun register(s: StandInServer) {
        s.http.createContext("/images/") { ex ->
            val file = File(s.data, "images/" + ex.requestURI.path.removePrefix("/images/"))
            if (file.isFile && file.canonicalPath.startsWith(File(s.data, "images").canonicalPath)) {
                val bytes = file.readBytes()
                ex.responseHeaders.add("Content-Type", "image/png")
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            } else {
                StandInServer.reply(ex, 404, "{}")
            }
        }
    }
}
