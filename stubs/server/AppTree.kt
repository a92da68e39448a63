// Stand-in server part (runs and tests only): the app's own JSON tree under /tree/ (menu, categories,
// feeds), served as files from stubs/data/tree, and the remote-config values under /remoteconfig
// from stubs/data/remoteconfig.json. Paths are taken leniently, as the app builds them: "//" counts
// as "/", and "<folder>/.json" is the folder's own "<folder>.json".
package stubs.server

import java.io.File

object AppTree {
    fun register(s: StandInServer) {
        s.http.createContext("/tree/") { ex ->
            val path = ex.requestURI.path.removePrefix("/tree/").replace(Regex("/+"), "/").replace("/.json", ".json").trim('/')
            val file = File(s.data, "tree/$path")
            if (file.isFile && file.canonicalPath.startsWith(File(s.data, "tree").canonicalPath)) {
                StandInServer.reply(ex, 200, file.readText())
            } else {
                StandInServer.reply(ex, 404, "{}")
            }
        }
        s.http.createContext("/remoteconfig") { ex ->
            StandInServer.reply(ex, 200, File(s.data, "remoteconfig.json").readText())
        }
    }
}
