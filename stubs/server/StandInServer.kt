/*
 * Stand-in for the TV API and the sign-in (auth) servers that the app talks to: a small HTTP server
 * on 127.0.0.1 that serves its data file stubs/server/data.json (and a plain image for each member
 * icon) and keeps what the app changes
 * (pairings, push registrations, devices, members, favourites, bookmarks, reminders, recordings,
 * settings) in memory; a POST {"remove": [ids]} to a user list takes those ids out. Sign-in accepts only the pairings in the data file and answers 403 to any
 * other secret. Its SMS step stands in for sending a code: a challenge naming a 9-digit number answers
 * the number encrypted, and one naming that answer with the data file's smsCode answers a new pairing.
 * Renting answers unpaid (402) and there is no entitlement unless a test grants one
 * with grantEntitlement(). Playing hands out a media URL, with its DRM licence URL and heartbeat
 * token, only for free or entitled assets; the heartbeat server renews only the tokens it handed out.
 * Free or entitled assets have a media file (served at a modest pace, as over a real network) and an
 * offline licence that runs licenceSeconds from when it is asked for.
 * Collections come in pages of at most maxPageSize assets; the "recordings"
 * collection holds the recorded assets. The details page's "episodes" and "related" are of the asset
 * named: its series' episodes, or the collection less the asset itself.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.imageio.ImageIO

class StandInServer(
    port: Int = 0,
    dataFile: File = File("stubs/server/data.json"),
    private val maxPageSize: Int = Int.MAX_VALUE,
) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    /** The data file, with "{server}" standing for this server's address (as in the member icons' URLs). */
    private val data = JsonParser.parseString(dataFile.readText().replace("{server}", url)).asJsonObject
    private val entitlements = JsonArray()
    private val userData = ConcurrentHashMap<String, JsonArray>()
    private val smsKey = KeyGenerator.getInstance("AES").generateKey()

    /** Each request as "METHOD /path", in the order they came. */
    val requests = CopyOnWriteArrayList<String>()
    /** Push token per app id. */
    val pushRegistrations = ConcurrentHashMap<String, String>()
    /** MSISDN of each token that msisdnauth handed out. */
    val msisdnTokens = ConcurrentHashMap<String, String>()
    /** The token msisdnauth hands out: a new random one unless a test names one (the network's number, say). */
    @Volatile var msisdnToken: String? = null
    val url get() = "http://127.0.0.1:${http.address.port}/"
    /** How long an offline licence runs from when it is handed out. */
    @Volatile var licenceSeconds = 48 * 3600L
    /** The status that the assets' trailer media answer with. */
    @Volatile var trailerStatus = 200

    fun start() = apply { http.createContext("/") { handle(it) }; http.start() }

    fun stop() = http.stop(0)

    /** Heartbeat tokens handed out, each renewed into the next. */
    val heartbeatTokens = CopyOnWriteArrayList<String>()

    /** The only way to an entitlement: a test's own call. */
    fun grantEntitlement(assetId: String) = synchronized(this) { entitlements.add(assetId) }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        requests += "${exchange.requestMethod} /$path"
        val body = exchange.requestBody.readBytes().decodeToString()
        val (status, answer) = try {
            synchronized(this) { route(exchange.requestMethod, path.split('/'), form(exchange.requestURI.rawQuery), body) }
        } catch (e: RuntimeException) {
            400 to message(e.toString())
        }
        val bytes = answer as? ByteArray ?: answer.toString().toByteArray()
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { out ->
            for (i in bytes.indices step MEDIA_CHUNK) {
                out.write(bytes, i, minOf(MEDIA_CHUNK, bytes.size - i))
                if (answer is ByteArray) Thread.sleep(MEDIA_CHUNK_MS)
            }
        }
    }

    private fun route(method: String, p: List<String>, query: Map<String, String>, body: String): Pair<Int, Any> {
        val id = p.getOrNull(1)
        return when {
            p[0] == "login.aspx" -> {
                val secret = form(body)["secret"].orEmpty().split('\t', limit = 2)
                pairing { it["id"] == secret[0] && it["secret"] == secret.getOrNull(1) }
                    ?.let { 200 to "OK ${it["id"]}" } ?: forbidden()
            }
            p[0] == "msisdnauth" -> {
                val token = msisdnToken ?: UUID.randomUUID().toString()
                msisdnTokens[token] = data.str("msisdn")
                200 to JsonObject().apply { addProperty("token", token) }
            }
            p[0] == "idx.aspx" -> pairing { it["id"] == query["zs"] }?.let { 200 to it["serial"]!! } ?: forbidden()
            p[0] == "challenge.aspx" -> {
                val request = JsonParser.parseString(body).asJsonObject
                if (request.has("msisdn")) return sms(request)
                val found = data["pairings"].asJsonArray.map { it.asJsonObject }
                    .find { it.str("serial") == request.str("oldserial") && it.str("secret") == request.str("secret") }
                    ?: return forbidden()
                found.addProperty("serial", request.str("serial"))
                found.addProperty("secret", UUID.randomUUID().toString())
                200 to JsonObject().apply { addProperty("id", found.str("id")); addProperty("secret", found.str("secret")) }
            }
            p[0] == "pushregistration" && method == "PUT" -> {
                pushRegistrations[query["apnsAppId"].orEmpty()] = JsonParser.parseString(body).asJsonObject.str("token")
                200 to JsonObject()
            }
            p[0] == "pushregistration" && method == "DELETE" ->
                if (pushRegistrations.remove(query["apnsAppId"]) != null) 200 to JsonObject() else 404 to message("Not registered")
            p[0] == "devices" && method == "DELETE" ->
                if (data["pairings"].asJsonArray.removeAll { it.asJsonObject.str("id") == id }) 200 to JsonObject() else 404 to message("No such device")
            p[0] == "mirror" -> 200 to JsonObject().apply { addProperty("token", "mirror-${UUID.randomUUID()}") }
            p[0] == "provision" -> 200 to wrap("provision", JsonObject().apply { addProperty("provisioned", true) })
            p[0] == "heartbeat" -> if (JsonParser.parseString(body).asJsonObject.str("token") in heartbeatTokens)
                200 to JsonObject().apply { addProperty("token", token()) } else forbidden()
            p[0] == "devices" -> 200 to wrap("devices", JsonArray().apply {
                data["pairings"].asJsonArray.forEach { d -> add(JsonObject().apply { add("serial", d.asJsonObject["serial"]); add("name", d.asJsonObject["name"]) }) }
            })
            p[0] == "members" -> members(method, id, body)
            p[0] == "member_icons" -> 200 to wrap("icons", data["memberIcons"])
            p[0] == "icons" -> 200 to ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
            p[0] == "assets" && id == null ->
                200 to wrap("assets", JsonArray().apply { assets().filter { it.str("title").contains(query["query"].orEmpty(), true) }.forEach(::add) })
            p[0] == "assets" -> asset(method, id!!, p.getOrNull(2), p.getOrNull(3))
            p[0] == "collections" -> {
                val recordings = id == "recordings"
                // "episodes" and "related" are of the asset named; other collections page from the asset named
                val ofAsset = id == "episodes" || id == "related"
                val named = assets().find { it.str("id") == query["asset"] }
                val ids = when {
                    recordings -> (userData["recordings"] ?: JsonArray()).map { it.asJsonObject.str("id") }
                    id == "episodes" -> named?.let { a -> assets().find { it.str("id") == a.str("seriesId") } ?: a }?.get("episodes")?.asJsonArray?.map { it.asString }
                    else -> data["collections"].asJsonObject[id]?.asJsonArray?.map { it.asString }?.filter { !ofAsset || it != query["asset"] }
                } ?: return 404 to message("No such collection")
                val all = (assets() + data["channels"].asJsonArray.map { it.asJsonObject }).let { pool -> ids.mapNotNull { i -> pool.find { it.str("id") == i } } }
                // A page starts at the asset named by "asset" and holds at most limit and maxPageSize assets.
                val start = if (ofAsset) 0 else all.indexOfFirst { it.str("id") == query["asset"] }.coerceAtLeast(0)
                val page = all.drop(start).take(minOf(query["limit"]?.toIntOrNull() ?: maxPageSize, maxPageSize))
                200 to wrap("assets", JsonArray().apply { page.forEach(::add) }).apply {
                    all.getOrNull(start + page.size)?.let { addProperty("nextAsset", it.str("id")) }
                    if (recordings) addProperty("deletableType", "RECORDINGS")
                }
            }
            p[0] == "stopmarkers" -> 200 to wrap("markers", data["stopMarkers"])
            p[0] == "discovery" -> data["discovery"].asJsonObject[id]?.let { 200 to it } ?: (404 to message("No such page"))
            p[0] == "entitlements" -> 200 to wrap("entitlements", entitlements)
            p[0] in listOf("favourites", "bookmarks", "reminders", "recordings") -> {
                val list = userData.getOrPut(p[0]) { JsonArray() }
                // a POST {"remove": [ids]} takes those ids out; other POSTs are added
                val posted = if (method == "POST") JsonParser.parseString(body) else null
                val removed = posted?.asJsonObject?.get("remove")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
                if (removed != null) list.removeAll { it.isJsonObject && it.asJsonObject.str("id") in removed } else if (posted != null) list.add(posted)
                if (method == "DELETE") list.removeAll { it.isJsonObject && p.last() in listOf(it.asJsonObject.str("series"), it.asJsonObject.str("id")) }
                200 to wrap(p[0], list)
            }
            p[0] == "settings" -> {
                val settings = data["settings"].asJsonObject
                if (method == "PUT") JsonParser.parseString(body).asJsonObject.entrySet().forEach { settings.add(it.key, it.value) }
                200 to settings
            }
            p[0] == "media" -> media(id!!, p.getOrNull(2))
            else -> 404 to message("Unknown path")
        }
    }

    private fun sms(request: JsonObject): Pair<Int, Any> {
        val cipher = Cipher.getInstance("AES")
        if (request.str("code").isEmpty()) {
            if (!request.str("msisdn").matches(Regex("\\d{9}"))) return 400 to message("Invalid number")
            cipher.init(Cipher.ENCRYPT_MODE, smsKey)
            return 200 to JsonObject().apply { addProperty("id", Base64.getEncoder().encodeToString(cipher.doFinal(request.str("msisdn").toByteArray()))) }
        }
        cipher.init(Cipher.DECRYPT_MODE, smsKey)
        val msisdn = runCatching { String(cipher.doFinal(Base64.getDecoder().decode(request.str("msisdn")))) }.getOrNull()
        if (msisdn == null || request.str("code") != data.str("smsCode")) return forbidden()
        val pairing = JsonObject().apply {
            addProperty("id", msisdn)
            addProperty("secret", UUID.randomUUID().toString())
            addProperty("serial", request.str("serial"))
            addProperty("name", msisdn)
        }
        data["pairings"].asJsonArray.add(pairing)
        return 200 to JsonObject().apply { add("id", pairing["id"]); add("secret", pairing["secret"]) }
    }

    private fun members(method: String, id: String?, body: String): Pair<Int, Any> {
        val members = data["members"].asJsonArray
        val existing = members.map { it.asJsonObject }.find { it.str("id") == id }
        return when (method) {
            "GET" -> 200 to wrap("members", members)
            "POST" -> {
                val member = JsonParser.parseString(body).asJsonObject
                member.addProperty("id", ((members.maxOfOrNull { it.asJsonObject.str("id").toInt() } ?: 0) + 1).toString())
                members.add(member)
                200 to wrap("member", member)
            }
            "PUT" -> existing?.let { found ->
                JsonParser.parseString(body).asJsonObject.entrySet().filter { it.key != "id" }.forEach { found.add(it.key, it.value) }
                200 to wrap("member", found)
            } ?: (404 to message("No such member"))
            else -> if (members.remove(existing)) 200 to JsonObject() else 404 to message("No such member")
        }
    }

    private fun asset(method: String, id: String, action: String?, deal: String?): Pair<Int, Any> {
        val asset = assets().find { it.str("id") == id } ?: return 404 to message("No such asset")
        return when (action) {
            null -> 200 to wrap("asset", asset)
            "next_episode" -> {
                val series = assets().find { it.str("id") == asset.str("series") } ?: asset
                val episodes = series["episodes"]?.asJsonArray?.map { it.asString } ?: return 404 to message("No episodes")
                val next = episodes.getOrNull(episodes.indexOf(id) + 1) ?: return 404 to message("No next episode")
                200 to wrap("asset", assets().first { it.str("id") == next })
            }
            "play" -> if (asset["free"]?.asBoolean == true || entitlements.contains(asset["id"])) 200 to JsonObject().apply {
                addProperty("url", "${url}media/$id.mpd")
                addProperty("mediaType", "dash")
                addProperty("externalId", id)
                add("drm", JsonObject().apply { addProperty("licenseUrl", "${url}licence?asset=$id") })
                add("heartbeat", JsonObject().apply { addProperty("heartbeatUrl", "${url}heartbeat"); addProperty("heartbeatToken", token()) })
            } else 403 to message("sg.ui.error.not_in_offer").apply {
                addProperty("userCode", "952")
                addProperty("errorLevel", "FATAL")
                add("solution", JsonObject().apply { add("products", data["products"]) })
            }
            "next" -> {
                val episodes = assets().find { it.str("id") == asset.str("series") }?.get("episodes")?.asJsonArray?.map { it.asString }
                val next = episodes?.getOrNull(episodes.indexOf(id) + 1) ?: return 404 to message("No next episode")
                200 to wrap("next", wrap("asset", assets().first { it.str("id") == next }))
            }
            "rent" -> if (asset["deals"]?.asJsonArray?.any { it.asJsonObject.str("name") == deal } == true)
                402 to message("Payment required") else 404 to message("No such deal")
            "trailer" -> if (asset["trailer"]?.asBoolean == true)
                200 to JsonObject().apply { addProperty("url", "${url}media/$id/trailer.mp4"); addProperty("mediaType", "mp4") } else 404 to message("No trailer")
            "record", "remind" -> {
                val kind = if (action == "record") "recordings" else "reminders"
                userData.getOrPut(kind) { JsonArray() }.add(JsonObject().apply { addProperty("id", id) })
                200 to JsonObject().apply { addProperty("id", id) }
            }
            else -> 404 to message("Unknown action $method $action")
        }
    }

    private fun media(id: String, file: String?): Pair<Int, Any> {
        val asset = assets().find { it.str("id") == id } ?: return 404 to message("No such asset")
        if (asset["free"]?.asBoolean != true && entitlements.none { it.asString == id }) return 403 to message("Not entitled")
        if (file == "trailer.mp4" && trailerStatus != 200) return trailerStatus to message("No trailer media")
        return if (file == "licence") 200 to JsonObject().apply { addProperty("expires", System.currentTimeMillis() + licenceSeconds * 1000) }
        else 200 to ByteArray(MEDIA_SIZE) { (it % 251).toByte() }
    }

    private fun pairing(match: (Map<String, String>) -> Boolean): Map<String, String>? = data["pairings"].asJsonArray
        .map { p -> p.asJsonObject.entrySet().associate { it.key to it.value.asString } }.find(match)

    private fun assets() = data["assets"].asJsonArray.map { it.asJsonObject }

    private fun forbidden() = 403 to "Forbidden"

    private fun token() = "hb-${UUID.randomUUID()}".also { heartbeatTokens += it }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private fun wrap(name: String, value: JsonElement) = JsonObject().apply { add(name, value) }

    private fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun form(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    companion object {
        private const val MEDIA_SIZE = 1 shl 20
        private const val MEDIA_CHUNK = 16 shl 10
        private const val MEDIA_CHUNK_MS = 60L

        /** Starts the stand-in on 127.0.0.1 at the port given as the first argument (8080 without one). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("Stand-in server at ${server.url}")
        }
    }
}
