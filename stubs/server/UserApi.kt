// Stand-in server part (runs and tests only): the app's own API under /YTApp_Api/api/ (what
// YTAppHttpManager calls), in the ResultMessage shape the app parses ({"code", "message", "result"}).
// POST user: the body is the app's User; action "reg" stores the user (a second register of an
// e-mail is refused with 1007), action "login" checks the stored MD5 password; 1010 is success.
// POST favs?email=: the body is the device's favourites (a YoutubeFeed); they join the favourites
// stored for that e-mail and the joined list comes back with code 0. Users and favourites live
// as long as the server.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.ConcurrentHashMap

object UserApi {
    const val OK = 1010
    const val USER_EXISTS = 1007
    const val NO_USER = 1008
    const val WRONG_PASSWORD = 1009
    const val BAD_ACTION = 1000

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val users = ConcurrentHashMap<String, JsonObject>()
    private val favs = ConcurrentHashMap<String, List<JsonObject>>()

    fun register(s: StandInServer) {
        s.http.createContext("/YTApp_Api/api/") { ex ->
            try {
                if (ex.requestMethod != "POST") return@createContext StandInServer.reply(ex, 405, "{}")
                val body = JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject
                when (ex.requestURI.path.removePrefix("/YTApp_Api/api/")) {
                    "user" -> user(ex, body)
                    "favs" -> favs(ex, StandInServer.query(ex)["email"] ?: "", body)
                    else -> StandInServer.reply(ex, 404, "{}")
                }
            } catch (e: Exception) {
                StandInServer.reply(ex, 400, gson.toJson(mapOf("error" to e.toString())))
            }
        }
    }

    private fun answer(ex: HttpExchange, code: Int, message: String, result: Any? = null) =
        StandInServer.reply(ex, 200, gson.toJson(mapOf("code" to code, "message" to message, "result" to result)))

    private fun JsonObject.text(name: String) = get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    /** The user as answered: without the password. */
    private fun public(user: JsonObject) = mapOf("name" to user.text("name"), "email" to user.text("email"))

    private fun user(ex: HttpExchange, body: JsonObject) {
        val email = body.text("email")
        when (body.text("action")) {
            "reg" -> {
                val stored = JsonObject().apply {
                    addProperty("name", body.text("name"))
                    addProperty("email", email)
                    addProperty("password", body.text("password"))
                }
                if (users.putIfAbsent(email, stored) != null) answer(ex, USER_EXISTS, "$email is already registered")
                else answer(ex, OK, "registered", public(stored))
            }
            "login" -> {
                val stored = users[email]
                when {
                    stored == null -> answer(ex, NO_USER, "no user with the e-mail $email")
                    stored.text("password") != body.text("password") -> answer(ex, WRONG_PASSWORD, "wrong password")
                    else -> answer(ex, OK, "logged in", public(stored))
                }
            }
            else -> answer(ex, BAD_ACTION, "unknown action")
        }
    }

    /** Items are the same video when their ids share the first 11 characters, as in the app. */
    private fun key(item: JsonObject) = item.text("id").take(11)

    private fun favs(ex: HttpExchange, email: String, feed: JsonObject) {
        if (!users.containsKey(email)) return answer(ex, NO_USER, "no user with the e-mail $email")
        val sent = feed.getAsJsonArray("items")?.map { it.asJsonObject } ?: emptyList()
        val joined = favs.compute(email) { _, old ->
            (sent + (old ?: emptyList())).distinctBy { key(it) }
        }!!
        answer(ex, 0, "ok", mapOf("items" to joined))
    }
}
