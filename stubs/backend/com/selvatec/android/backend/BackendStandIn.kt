// Stand-in for the SDK's backend (its ad and sign-in service), which cannot be had here: a plain
// HTTP server on this machine, built on okhttp's mockwebserver 3.12.12, answering every path of
// network/ApiClient.kt, network/AnonApiClient.kt and network/InstagramClient.kt (oembed) with the
// JSON names the SDK reads. Its state is kept in memory (BackendState), seeded from
// stubs/backend/seed.json, so what a request changes is what the next one reads. The SDK gets its
// address through The8CloudSdkInfo.customAPI (baseUrl); Instagram's oembed is served at the same
// base, <baseUrl>oembed. It also serves the pages, images and layouts its answers link to.
package com.selvatec.android.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import javax.imageio.ImageIO

/**
 * Requests go through one path: start installs a dispatcher that runs serve while holding the lock
 * on state, so handlers and tests that lock state never see a half-applied change, and it records
 * rootUrl before any answer needs it. serve logs each request, sends pages/ and media/ to
 * generated content, and tries the api/ routes in the order the init block registers them, so the
 * first match wins: the fixed incoming/proposal path is registered ahead of incoming/{id}. Routes
 * marked auth need a bearer token issued by session/sdk, and a handler that throws becomes a 400
 * answer.
 */
class BackendStandIn(seedFile: File = File(System.getProperty("backend.seed", "stubs/backend/seed.json"))) {

    /** The whole in-memory state; tests may read it (and set it up) directly. */
    val state: BackendState = BackendState.load(seedFile)

    private val server = MockWebServer()
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    fun start(): BackendStandIn {
        // mockwebserver logs every request at INFO; only its warnings are kept.
        serverLog.level = Level.WARNING
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(state) { serve(request) }
        })
        server.start()
        rootUrl = server.url("/").toString()
        return this
    }

    fun shutdown() = server.shutdown()

    private companion object {
        /** Held here so the level set on it is not lost with a collected logger. */
        val serverLog: Logger = Logger.getLogger(MockWebServer::class.java.name)
    }

    /** The API base for The8CloudSdkInfo.customAPI, e.g. http://localhost:PORT/api/ (ends with '/'). */
    val baseUrl: String get() = rootUrl + "api/"

    /**
     * The server's root, under which /pages/ and /media/ are served. Kept from start: answers are
     * made without calling into the server, whose shutdown holds its lock until every answer is done.
     */
    lateinit var rootUrl: String
        private set

    // --- a few plain accessors for tests -------------------------------------------------------

    /** The token issued by the last log-in, or null. */
    val lastToken: String? get() = synchronized(state) { state.tokens.lastOrNull() }

    fun offerStatus(offerId: Long): String? = synchronized(state) { state.offerById(offerId)?.status }

    /** incoming, accepted, declined or removed. */
    fun offerList(offerId: Long): String? = synchronized(state) { state.offerById(offerId)?.list }

    fun setOfferStatus(offerId: Long, status: String) = synchronized(state) { state.offerById(offerId)!!.status = status }

    val profile: JsonObject get() = synchronized(state) { state.profile.deepCopy() }

    val balance: JsonObject get() = synchronized(state) { state.balance.deepCopy() }

    val trackedAdViews: List<Long> get() = synchronized(state) { state.trackedAdViews.toList() }

    // --- routing ---------------------------------------------------------------------------------

    private class Call(val request: RecordedRequest, val url: HttpUrl, val params: Map<String, String>) {
        val bodyBytes: ByteArray by lazy { request.body.clone().readByteArray() }
        fun query(name: String): String? = url.queryParameter(name)
        fun longParam(name: String): Long? = params[name]?.toLongOrNull()
        fun json(): JsonObject? = try {
            JsonParser().parse(String(bodyBytes, Charsets.UTF_8)).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        }
    }

    private class Route(val method: String, path: String, val auth: Boolean, val handler: (Call) -> MockResponse) {
        val segments = path.split('/')
        fun match(method: String, path: List<String>): Map<String, String>? {
            if (method != this.method || path.size != segments.size) return null
            val params = HashMap<String, String>()
            for (i in segments.indices) {
                val s = segments[i]
                if (s.startsWith("{")) params[s.trim('{', '}')] = path[i]
                else if (s != path[i]) return null
            }
            return params
        }
    }

    private val routes = mutableListOf<Route>()
    private fun get(path: String, auth: Boolean = true, h: (Call) -> MockResponse) { routes += Route("GET", path, auth, h) }
    private fun post(path: String, auth: Boolean = true, h: (Call) -> MockResponse) { routes += Route("POST", path, auth, h) }
    private fun put(path: String, auth: Boolean = true, h: (Call) -> MockResponse) { routes += Route("PUT", path, auth, h) }
    private fun delete(path: String, auth: Boolean = true, h: (Call) -> MockResponse) { routes += Route("DELETE", path, auth, h) }

    private fun serve(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val segments = url.pathSegments().filter { it.isNotEmpty() }
        state.requestLog += "${request.method} ${url.encodedPath()}"
        if (segments.firstOrNull() == "pages" && request.method == "GET") return page(segments.drop(1).joinToString("/"))
        if (segments.firstOrNull() == "media" && request.method == "GET") return media(segments.drop(1).joinToString("/"))
        if (segments.firstOrNull() != "api") return error(404, "Not found")
        val path = segments.drop(1)
        for (route in routes) {
            val params = route.match(request.method ?: "", path) ?: continue
            // The anonymous static-pages call is told apart by its hostAppId.
            val anonymous = !route.auth || (path == listOf("layout-urls", "static-pages") && url.queryParameter("hostAppId") != null)
            if (!anonymous && !authorized(request)) return error(401, "Unauthorized")
            return try {
                route.handler(Call(request, url, params))
            } catch (e: Exception) {
                error(400, "Bad request: ${e.message}")
            }
        }
        return error(404, "Not found")
    }

    /** Authenticated calls carry `Authorization: Bearer <token>` with a token issued by session/sdk. */
    private fun authorized(request: RecordedRequest): Boolean {
        val header = request.getHeader("Authorization") ?: return false
        return header.startsWith("Bearer ") && header.removePrefix("Bearer ").trim() in state.tokens
    }

    // --- responses -------------------------------------------------------------------------------

    /** JSON answers; "{server}" in seeded values becomes this server's root URL. */
    private fun ok(body: JsonElement): MockResponse = MockResponse()
        .setResponseCode(200)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(resolve(gson.toJson(body)))

    private fun empty(): MockResponse = MockResponse().setResponseCode(200).setHeader("Content-Length", "0")

    private fun error(code: Int, message: String): MockResponse {
        val body = JsonObject().apply { addProperty("message", message) }
        return MockResponse().setResponseCode(code)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(body))
    }

    private fun resolve(text: String) = text.replace("{server}", rootUrl)

    private fun page(name: String): MockResponse {
        val html = state.pages.str(name)
            ?: "<html><body><h1>${name.replace('<', ' ')}</h1><p>A page of the backend stand-in.</p></body></html>"
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8").setBody(resolve(html))
    }

    private fun media(name: String): MockResponse {
        state.media[name]?.let { return bytes(it, "image/png") }
        if (name.startsWith("drafts/")) {
            // drafts/ID is the uploaded file; drafts/ID/thumbnail.png is that photo too, or a made-up image.
            val draft = state.drafts[name.removePrefix("drafts/").substringBefore('/').toLongOrNull()]
            val file = draft?.fileBytes
            if (file != null && ('/' !in name.removePrefix("drafts/") || draft.mediaType == "Photo"))
                return bytes(file, draft.fileType ?: "application/octet-stream")
        }
        if (name.endsWith(".mp4")) return bytes(ByteArray(64), "video/mp4")
        return bytes(png(name.hashCode()), "image/png")
    }

    private fun bytes(data: ByteArray, type: String) =
        MockResponse().setResponseCode(200).setHeader("Content-Type", type).setBody(Buffer().write(data))

    /** A small one-colour PNG, its colour taken from the name, so each image tells itself apart. */
    private fun png(seed: Int): ByteArray {
        val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until 16) for (x in 0 until 16) image.setRGB(x, y, seed and 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun list(items: Iterable<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    private fun round(v: Double) = Math.round(v * 100) / 100.0

    // --- the API ---------------------------------------------------------------------------------

    init {
        // Session
        post("session/sdk", auth = false) { c ->
            val body = c.json() ?: return@post error(400, "No body")
            if (body.str("device-id").isNullOrEmpty()) return@post error(400, "device-id is required")
            val token = UUID.randomUUID().toString()
            state.tokens += token
            state.lastLogin = body
            body.str("push-token")?.takeIf { it.isNotEmpty() }?.let { state.pushToken = it }
            ok(state.signIn.deepCopy().apply { addProperty("token", token) })
        }
        delete("session/sdk") { c ->
            state.tokens -= c.request.getHeader("Authorization")!!.removePrefix("Bearer ").trim()
            empty()
        }
        put("session/device-info") { c ->
            state.deviceInfo = c.json() ?: return@put error(400, "No body")
            state.deviceInfo!!.str("push-token")?.takeIf { it.isNotEmpty() }?.let { state.pushToken = it }
            ok(JsonObject().apply { addProperty("update-required", false) })
        }

        // Profile and settings
        get("profiles/me") { ok(state.profile) }
        put("profiles/me") { c ->
            val body = c.json() ?: return@put error(400, "No body")
            if (body.str("user-name") in state.takenUserNames) return@put error(409, "This user name is taken")
            body.addProperty("id", state.profile.long("id"))
            // The avatar is set only through profiles/me/avatar.
            state.profile.get("avatar-url")?.let { body.add("avatar-url", it) }
            state.profile = body
            empty()
        }
        post("profiles/me/avatar") { c ->
            val base64 = c.json()?.str("base64-content") ?: return@post error(400, "base64-content is required")
            val name = "avatars/${state.newId()}.png"
            state.media[name] = Base64.getMimeDecoder().decode(base64)
            val url = "{server}media/$name"
            state.profile.addProperty("avatar-url", url)
            ok(JsonObject().apply { addProperty("url", url) })
        }
        get("profiles/me/settings") { ok(state.settings) }
        put("profiles/me/settings") { c ->
            state.settings = c.json() ?: return@put error(400, "No body")
            empty()
        }
        get("settings/content/categories") { ok(state.contentCategories) }
        get("settings/genders") { ok(state.genders) }
        get("settings/ads") { ok(state.adsSettings) }
        get("profiles/me/settings/paypal") {
            ok(JsonObject().apply { state.payPalEmail?.let { addProperty("email", it) } })
        }
        put("profiles/me/settings/paypal") { c ->
            val email = c.json()?.str("email") ?: ""
            if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) return@put error(400, "Invalid e-mail")
            state.payPalEmail = email
            empty()
        }

        // Charities
        get("charities") { c ->
            val category = c.query("categoryId")?.toLong()
            ok(list(state.charities.filter { category == null || it.obj("category")?.long("id") == category }))
        }
        get("charities/categories") { ok(list(state.charityCategories)) }
        put("profiles/me/settings/charities/{id}/prefer") { c ->
            val id = c.longParam("id") ?: return@put error(404, "No such charity")
            if (state.charityById(id) == null) return@put error(404, "No such charity")
            state.preferredCharityId = id
            empty()
        }
        get("profiles/me/settings/charities/preferred") {
            // With none chosen yet the answer has no profile, which the SDK reads as "ask the user".
            ok(state.preferredCharityId?.let { state.charityById(it) } ?: JsonObject())
        }

        // Notifications
        get("notifications/unread/count") {
            ok(JsonObject().apply { addProperty("ad", state.notifications.count { it.str("notification-type") == "Ad" && it.get("is-read")?.asBoolean != true }) })
        }
        get("notifications/Ad") { c ->
            val unreadOnly = c.query("unreadonly")?.toBoolean() ?: false
            val all = state.notifications.filter { it.str("notification-type") == "Ad" && (!unreadOnly || it.get("is-read")?.asBoolean != true) }
            val offset = c.query("offset")?.toInt() ?: 0
            val limit = c.query("limit")?.toInt() ?: all.size
            ok(list(all.drop(offset).take(limit)))
        }
        put("notifications/{type}/read") { c ->
            state.notifications.filter { it.str("notification-type") == c.params["type"] }.forEach { it.addProperty("is-read", true) }
            ok(JsonObject())
        }
        post("notifications/subscribe") { c ->
            val token = c.json()?.str("push-token")
            if (token.isNullOrEmpty()) return@post error(400, "push-token is required")
            state.pushToken = token
            ok(JsonObject())
        }

        // Social accounts
        get("profiles/me/social-accounts") {
            ok(JsonObject().apply {
                add("accounts", list(state.socialAccounts))
                add("supported-networks", state.supportedNetworks)
            })
        }
        post("profiles/me/social-accounts/{network}") { c -> connectNetwork(c.params["network"]!!, c.json() ?: JsonObject()) }
        delete("profiles/me/social-accounts/{network}") { c ->
            if (!state.socialAccounts.removeAll { it.str("social-network") == c.params["network"] }) return@delete error(404, "Not connected")
            empty()
        }
        get("profiles/social-accounts/instagram/{username}/verify") { c ->
            val name = c.params["username"]!!
            val user = state.instagramUsers.obj(name) ?: return@get error(404, "No such Instagram user")
            ok(user.deepCopy().apply { addProperty("userName", name) })
        }
        get("oembed", auth = false) { c ->
            val url = c.query("url")
            if (url.isNullOrBlank()) return@get error(400, "url is required")
            val mediaId = Integer.toHexString(url.hashCode())
            ok(JsonObject().apply {
                addProperty("media_id", mediaId)
                addProperty("thumbnail_url", "{server}media/oembed/$mediaId.png")
                addProperty("title", "Instagram post")
            })
        }

        // Layouts and static pages
        get("layouts/offer/how-to-return/json") { layout("how-to-return", emptyMap()) }
        get("layouts/offer/{id}/great-job/json") { c ->
            val offer = state.offerById(c.longParam("id") ?: -1) ?: return@get error(404, "No such offer")
            layout("great-job", mapOf("offerId" to offer.id.toString(), "brand" to (offer.json.obj("product")?.str("brand") ?: "")))
        }
        get("posts/{postId}/statistics/performance/layout/json") { c ->
            val postId = c.longParam("postId") ?: return@get error(404, "No such post")
            if (state.drafts[postId] == null) return@get error(404, "No such post")
            val networks = state.offers.filter { it.json.long("creative-id") == postId }.flatMap { it.published.keys }
            layout("performance", mapOf("postId" to postId.toString(), "networks" to networks.joinToString(", ").ifEmpty { "none yet" }))
        }
        get("layout-urls/static-pages") {
            ok(JsonObject().apply {
                for (name in listOf("contact-us", "how-it-works", "terms-and-conditions", "guidelines", "privacy-policy")) {
                    addProperty(name, "{server}pages/$name")
                }
            })
        }
        get("images/walk-through/anonymous/{appId}", auth = false) { c ->
            if (c.params["appId"].isNullOrBlank()) return@get error(404, "No such app")
            ok(JsonObject().apply { add("static-resources", state.walkthroughImages) })
        }

        // Offers
        get("profiles/me/offers/incoming/with-motivational-posts") { ok(feed()) }
        get("profiles/me/offers/incoming/proposal") { c ->
            val offer = state.offerByCampaign(c.query("campaignId")!!.toLong()) ?: return@get error(404, "No such campaign")
            ok(offer.json)
        }
        get("profiles/me/offers/incoming/{id}") { c ->
            val offer = state.offerById(c.longParam("id") ?: -1) ?: return@get error(404, "No such offer")
            ok(offer.json)
        }
        post("profiles/me/offers/incoming/decline") { c ->
            val offer = state.offerByCampaign(c.query("campaignId")!!.toLong()) ?: return@post error(404, "No such campaign")
            if (offer.list != OfferState.INCOMING) return@post error(409, "Offer is not a new one")
            offer.list = OfferState.DECLINED
            offer.status = "Declined"
            empty()
        }
        post("profiles/me/offers/incoming/accept") { c ->
            val offer = state.offerByCampaign(c.query("campaignId")!!.toLong()) ?: return@post error(404, "No such campaign")
            if (offer.list != OfferState.INCOMING) return@post error(409, "Offer is not a new one")
            offer.list = OfferState.ACCEPTED
            offer.status = "GoingToPost"
            ok(offer.json)
        }
        post("profiles/me/offers/incoming/{id}/refuse") { c ->
            val offer = state.offerById(c.longParam("id") ?: -1) ?: return@post error(404, "No such offer")
            if (offer.list == OfferState.REMOVED) return@post error(409, "Offer already removed")
            offer.list = OfferState.REMOVED
            empty()
        }
        post("profiles/me/offers/incoming/{offerId}/respond") { c -> respond(c) }
        post("profiles/me/offers/incoming/{id}/publish") { c -> publish(c) }
        post("profiles/me/offers/incoming/{id}/fulfil") { c ->
            val offer = state.offerById(c.longParam("id") ?: -1) ?: return@post error(404, "No such offer")
            if (offer.list != OfferState.ACCEPTED || offer.status !in listOf("Accepted", "GoingToPost", "Incomplete"))
                return@post error(409, "Offer cannot be fulfilled in status ${offer.status}")
            if (offer.published.isEmpty()) return@post error(409, "Offer has not been published")
            offer.status = "Unpaid"
            val cash = offer.json.obj("reward")?.obj("cash")
            if (cash != null && !cash.str("model").equals("none", true)) {
                val amount = cash.double("flat-rate")
                state.balance.addProperty("pending-balance", round(state.balance.double("pending-balance") + amount))
                state.balance.addProperty("estimated-balance", round(state.balance.double("estimated-balance") + amount))
            }
            empty()
        }
        get("profiles/me/offers/incoming/{id}/publication-status") { c ->
            val offer = state.offerById(c.longParam("id") ?: -1) ?: return@get error(404, "No such offer")
            val draft = c.query("creativeId")?.toLongOrNull()?.let { state.drafts[it] }
            ok(JsonObject().apply {
                addProperty("media-type", draft?.mediaType ?: if (isVideo(offer)) "Video" else "Photo")
                add("statuses", list(offer.published.map { (network, id) ->
                    JsonObject().apply {
                        addProperty("state", "Published")
                        add("target", JsonObject().apply { addProperty("social-network", network) })
                        add("meta", JsonObject().apply { addProperty("id", id) })
                        addProperty("code", "Ok")
                        addProperty("message", "Published")
                    }
                }))
                add("supported-platforms", platforms(offer))
            })
        }
        get("profiles/me/offers/accepted") { c ->
            val page = c.query("page")!!.toInt()
            val count = c.query("count")!!.toInt()
            if (page < 0 || count <= 0) return@get error(400, "Bad page")
            ok(list(state.offers.filter { it.list == OfferState.ACCEPTED }.drop(page * count).take(count).map { it.json }))
        }
        get("profiles/me/offers/counters") {
            val accepted = state.offers.filter { it.list == OfferState.ACCEPTED }
            ok(JsonObject().apply {
                addProperty("incoming", state.offers.count { it.list == OfferState.INCOMING })
                addProperty("unposted", accepted.count { it.status in listOf("Accepted", "GoingToPost", "Incomplete", "ChangeRequested", "CounterOffered") })
                addProperty("paid", accepted.count { it.status == "Paid" })
            })
        }
        get("profiles/me/offers/publication-permission") {
            val last = state.lastPublishAt
            val left = if (last == null) 0 else last.time + state.postingIntervalMinutes * 60_000 - System.currentTimeMillis()
            ok(JsonObject().apply {
                if (left <= 0) {
                    addProperty("status", "Ok")
                    addProperty("timer", "00:00:00")
                } else {
                    val s = left / 1000
                    addProperty("status", "TooEarly")
                    addProperty("timer", String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60))
                }
            })
        }
        get("profiles/me/offers/{id}/creatives/description") { c ->
            val offer = state.offerById(c.longParam("id") ?: -1) ?: return@get error(404, "No such offer")
            val network = c.query("network") ?: ""
            val limit = offer.json.obj("additional-requirements")?.arr("creative-descriptions")
                ?.map { it.asJsonObject }?.firstOrNull { it.str("social-network") == network }?.long("user-description-max-length") ?: 2200
            ok(JsonObject().apply {
                addProperty("description", offer.json.obj("creative")?.obj("content")?.str("description")
                    ?: offer.json.obj("product")?.str("description") ?: "")
                addProperty("user-description", "")
                addProperty("user-description-max-length", limit)
            })
        }
        post("profiles/me/offers/incoming/track-view") { c ->
            val metrics = c.json()?.arr("metrics") ?: return@post error(400, "metrics are required")
            metrics.forEach { state.trackedAdViews += it.asJsonObject.long("campaign-id") }
            empty()
        }

        // Drafts (creatives)
        post("posts/drafts") { c -> createDraft(c) }
        post("posts/drafts/{draftId}/media/external") { c ->
            val draft = state.drafts[c.longParam("draftId") ?: -1] ?: return@post error(404, "No such draft")
            val url = c.query("externalVideoUrl")
            if (url.isNullOrEmpty()) return@post error(400, "externalVideoUrl is required")
            draft.externalVideoUrl = url
            draft.post.obj("content")?.obj("media")?.apply { addProperty("type", "Video"); addProperty("content-url", url) }
            empty()
        }
        put("posts/drafts/{draftId}") { c ->
            val id = c.longParam("draftId") ?: -1
            val draft = state.drafts[id] ?: return@put error(404, "No such draft")
            draft.post = merge(draft.post, c.json() ?: return@put error(400, "No body")).apply { addProperty("id", id) }
            state.offers.filter { it.json.long("creative-id") == id }.forEach { it.json.add("creative", draft.post.deepCopy()) }
            empty()
        }

        // Money
        get("accounts/my/balance") { ok(state.balance) }
        get("profiles/me/ads/history/earned") { ok(JsonObject().apply { add("events", list(state.historyEarned)) }) }
        get("profiles/me/ads/history/donated") { ok(JsonObject().apply { add("events", list(state.historyDonated)) }) }
        // The images a payout or a donation is shared with; the SDK downloads them without a token.
        get("payments/images/shared-payout", auth = false) { bytes(png("shared-payout".hashCode()), "image/png") }
        get("payments/images/shared-payforward/{id}", auth = false) { c ->
            val id = c.longParam("id") ?: -1
            if (state.charityById(id) == null) error(404, "No such charity") else bytes(png("shared-payforward/$id".hashCode()), "image/png")
        }
        post("payments/my/payout") { c ->
            val body = c.json() ?: return@post error(400, "No body")
            val amount = body.double("amount")
            val total = state.balance.double("total-balance")
            val minimum = state.balance.obj("settings")?.double("minimal-payout-amount") ?: 0.0
            val email = state.payPalEmail
            when {
                body.str("method") != "paypal" -> return@post error(400, "Unknown payout method")
                email.isNullOrEmpty() -> return@post error(400, "No PayPal e-mail set")
                amount <= 0 || amount > total -> return@post error(400, "Amount exceeds the balance")
                // As the SDK reads the setting (FPayout): the balance, not each payout, must reach the minimal payout.
                total < minimum -> return@post error(400, "The balance is below the minimal payout")
            }
            val remaining = round(total - amount)
            state.balance.addProperty("total-balance", remaining)
            state.historyEarned.add(0, event("Withdrawal", amount, remaining, "Pending").apply {
                addProperty("destination", email)
                addProperty("recipient-name", email)
            })
            empty()
        }
        post("payments/my/donation") { c ->
            val body = c.json() ?: return@post error(400, "No body")
            val amount = body.double("amount")
            val total = state.balance.double("total-balance")
            val charity = state.charityById(body.long("receiver-user-id")) ?: return@post error(404, "No such charity")
            if (amount <= 0 || amount > total) return@post error(400, "Amount exceeds the balance")
            val remaining = round(total - amount)
            state.balance.addProperty("total-balance", remaining)
            state.balance.addProperty("total-donated", round(state.balance.double("total-donated") + amount))
            val profile = charity.obj("profile")!!
            state.historyDonated.add(0, event("Donation", amount, remaining, "Completed").apply {
                addProperty("recipient-name", profile.str("user-name"))
                addProperty("recipient-logo-url", profile.str("avatar-url"))
                addProperty("destination", profile.str("user-name"))
            })
            empty()
        }

        // Native ads (anonymous): one creative for each new offer.
        get("native-ads", auth = false) { c ->
            if (c.query("vendorid").isNullOrEmpty()) return@get error(400, "vendorid is required")
            ok(JsonObject().apply {
                add("ads", list(state.offers.filter { it.list == OfferState.INCOMING }.map { nativeAd(it) }))
            })
        }
    }

    /** The update over what is stored: a field the update leaves out or null keeps its stored value. */
    private fun merge(stored: JsonObject, update: JsonObject): JsonObject = stored.deepCopy().apply {
        for ((key, value) in update.entrySet()) {
            val old = get(key)
            if (!value.isJsonNull) add(key, if (value.isJsonObject && old?.isJsonObject == true) merge(old.asJsonObject, value.asJsonObject) else value)
        }
    }

    private fun layout(name: String, values: Map<String, String>): MockResponse {
        var html = state.layouts.str(name) ?: return error(404, "No such layout")
        values.forEach { (k, v) -> html = html.replace("{$k}", v) }
        return ok(JsonObject().apply { addProperty("layout", html) })
    }

    private fun event(type: String, amount: Double, remaining: Double, status: String) = JsonObject().apply {
        addProperty("transaction-id", state.newId())
        addProperty("type", type)
        addProperty("amount", amount)
        addProperty("remaining-balance", remaining)
        addProperty("date", BackendState.isoDate(Date()))
        addProperty("transaction-status", status)
    }

    /** New offers with the motivational posts set in at their positions. */
    private fun feed(): JsonArray {
        val items = state.offers.filter { it.list == OfferState.INCOMING }.map { offer ->
            JsonObject().apply {
                addProperty("type", "SponsorOffer")
                add("sponsor-offer", offer.json)
            }
        }.toMutableList()
        for (post in state.motivationalPosts.sortedBy { it.long("position") }) {
            val item = JsonObject().apply {
                addProperty("type", "MotivationalPost")
                add("motivational-post", post)
            }
            items.add(post.long("position").toInt().coerceIn(0, items.size), item)
        }
        return list(items)
    }

    private fun isVideo(offer: OfferState) =
        offer.json.arr("theme-media")?.firstOrNull()?.asJsonObject?.str("media-type")?.startsWith("video") == true

    private fun platforms(offer: OfferState): JsonArray =
        offer.json.obj("additional-requirements")?.arr("preferred-platforms")?.takeIf { it.size() > 0 } ?: state.supportedNetworks

    /** Connects a network from SocialNetworkCreds (access-token, token-secret, social-user-id, user-name, expire-token-date). */
    private fun connectNetwork(network: String, creds: JsonObject): MockResponse {
        if (state.knownNetworks.none { it.asString == network }) return error(400, "Unknown network $network")
        val userName = creds.str("user-name")?.takeIf { it.isNotEmpty() }
        val token = creds.str("access-token")?.takeIf { it.isNotEmpty() }
        var fullName = userName ?: "${state.profile.str("first-name") ?: ""} ${state.profile.str("last-name") ?: ""}".trim()
        var avatar = state.profile.str("avatar-url") ?: ""
        if (network == "Instagram") {
            // Instagram is connected by a verified user name rather than a token.
            val user = userName?.let { state.instagramUsers.obj(it) } ?: return error(404, "No such Instagram user")
            // What Instagram shows of the user: a private account, or no comment with the emoji on the post.
            if (user.get("is-private")?.asBoolean == true) return error(496, "This Instagram account is private")
            if (user.get("emoji-commented")?.asBoolean == false) return error(497, "No comment with the emoji yet")
            avatar = user.str("profile-image-url") ?: avatar
        } else if (token == null) {
            return error(400, "access-token is required")
        }
        if ("$network:${creds.str("social-user-id") ?: userName}" in state.otherProfilesAccounts)
            return error(499, "This $network account is connected to another profile")
        state.socialAccounts.removeAll { it.str("social-network") == network }
        val account = JsonObject().apply {
            addProperty("id", state.newId())
            addProperty("user-id", state.profile.long("id"))
            addProperty("access-token", token ?: "")
            creds.str("token-secret")?.let { addProperty("token-secret", it) }
            addProperty("social-network", network)
            addProperty("social-user-id", creds.str("social-user-id") ?: userName ?: "")
            addProperty("expire-token-date", creds.str("expire-token-date")
                ?: BackendState.isoDate(Date(System.currentTimeMillis() + 60L * 86_400_000)))
            add("user-info", JsonObject().apply {
                addProperty("full-name", fullName)
                addProperty("user-name", userName ?: fullName)
                addProperty("avatar-url", avatar)
            })
        }
        state.socialAccounts += account
        return ok(account)
    }

    private fun respond(c: Call): MockResponse {
        val offer = state.offerById(c.longParam("offerId") ?: -1) ?: return error(404, "No such offer")
        if (c.query("campaignId")?.toLongOrNull() != offer.campaignId) return error(400, "campaignId does not match the offer")
        if (offer.list != OfferState.ACCEPTED) return error(409, "Offer is not accepted")
        val creativeId = c.json()?.long("creative-id") ?: 0
        when {
            offer.campaignType == "Freebies" || offer.campaignType == "External" -> offer.status = "Unpaid"
            // Answered already: the offer holds its creative. The SDK goes on to post on this code.
            creativeId == 0L && offer.json.long("creative-id") != 0L -> return error(417, "The offer already has its creative")
            // A sponsor's own content needs no creative.
            creativeId == 0L && offer.campaignType == "SponsorContent" -> {}
            else -> {
                val draft = state.drafts[creativeId] ?: return error(400, "No such creative $creativeId")
                offer.json.addProperty("creative-id", creativeId)
                offer.json.add("creative", draft.post.deepCopy())
                if (offer.campaignType != "SponsorContent") offer.status = "Pending"
            }
        }
        return empty()
    }

    private fun publish(c: Call): MockResponse {
        val offer = state.offerById(c.longParam("id") ?: -1) ?: return error(404, "No such offer")
        if (offer.list != OfferState.ACCEPTED || offer.status !in listOf("Accepted", "GoingToPost", "Incomplete"))
            return error(409, "Offer cannot be published in status ${offer.status}")
        val targets = c.json()?.arr("targets") ?: return error(400, "targets are required")
        val statuses = JsonArray()
        for (t in targets) {
            val target = t.asJsonObject
            val network = target.str("social-network") ?: ""
            val shareUrl = target.str("share-url")
            val failure = when (network) {
                "Instagram" -> if (shareUrl == null || !shareUrl.contains("instagram.com")) "InvalidLink" else null
                "Triller" -> if (shareUrl.isNullOrBlank()) "InvalidLink" else null
                "Facebook", "Twitter", "Youtube" ->
                    if (state.socialAccounts.none { it.str("social-network") == network }) "NotConnected" else null
                else -> "UnsupportedNetwork"
            }
            statuses.add(JsonObject().apply {
                add("target", target)
                if (failure == null) {
                    val id = "$network-${offer.id}-${state.newId()}"
                    offer.published[network] = id
                    state.lastPublishAt = Date()
                    addProperty("state", "Published")
                    addProperty("code", "Ok")
                    addProperty("message", "Published to $network")
                    add("meta", JsonObject().apply { addProperty("id", id) })
                } else {
                    addProperty("state", "Failed")
                    addProperty("code", failure)
                    addProperty("message", if (failure == "InvalidLink") "The post link could not be verified."
                        else if (failure == "NotConnected") "Connect your $network account first." else "$network is not supported.")
                }
            })
        }
        return ok(JsonObject().apply { add("statuses", statuses) })
    }

    private fun createDraft(c: Call): MockResponse {
        val contentType = c.request.getHeader("Content-Type") ?: ""
        var request: JsonObject? = null
        var file: ByteArray? = null
        var fileMime: String? = null
        if (contentType.startsWith("multipart/")) {
            val boundary = contentType.substringAfter("boundary=", "").trim('"')
            for (part in multipart(c.bodyBytes, boundary)) {
                val name = Regex("name=\"([^\"]*)\"").find(part.headers["content-disposition"] ?: "")?.groupValues?.get(1)
                if (name == "request") request = JsonParser().parse(String(part.body, Charsets.UTF_8)).asJsonObject
                else { file = part.body; fileMime = part.headers["content-type"] }
            }
            if (file == null) return error(400, "The file part is missing")
        } else {
            request = c.json()
        }
        val req = request ?: return error(400, "The request is missing")
        val content = req.obj("content") ?: JsonObject()
        val media = content.obj("media") ?: JsonObject()
        val id = state.newId()
        val fileUrl = "{server}media/drafts/$id"
        val post = JsonObject().apply {
            addProperty("id", id)
            add("content", JsonObject().apply {
                content.str("description")?.let { addProperty("description", it) }
                add("media", JsonObject().apply {
                    addProperty("type", media.str("type") ?: "Photo")
                    addProperty("content-url", if (file != null) fileUrl else media.str("content-url") ?: fileUrl)
                    addProperty("thumbnail-url", "{server}media/drafts/$id/thumbnail.png")
                    addProperty("feed-image-url", "{server}media/drafts/$id/thumbnail.png")
                })
            })
        }
        state.drafts[id] = Draft(id, post).apply { fileBytes = file; fileType = fileMime }
        return ok(JsonObject().apply {
            addProperty("id", id)
            addProperty("share-url", "{server}pages/posts/$id")
            addProperty("cover-url", "{server}media/drafts/$id/thumbnail.png")
        })
    }

    private class Part(val headers: Map<String, String>, val body: ByteArray)

    /** Splits a multipart/form-data body into its parts. */
    private fun multipart(body: ByteArray, boundary: String): List<Part> {
        val delimiter = "--$boundary".toByteArray(Charsets.US_ASCII)
        val parts = mutableListOf<Part>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            var from = start + delimiter.size
            if (from + 1 < body.size && body[from] == '-'.code.toByte() && body[from + 1] == '-'.code.toByte()) break
            from += 2 // CRLF after the delimiter
            val next = indexOf(body, delimiter, from)
            if (next < 0) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), from)
            if (headerEnd < 0 || headerEnd > next) break
            val headers = String(body, from, headerEnd - from, Charsets.UTF_8).split("\r\n")
                .filter { ':' in it }.associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
            parts += Part(headers, body.copyOfRange(headerEnd + 4, next - 2))
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    /** A native ad: its content is itself JSON (a creative list), pointing at the offer's campaign. */
    private fun nativeAd(offer: OfferState): JsonObject {
        val product = offer.json.obj("product") ?: JsonObject()
        val noPost = offer.campaignType == "Freebies" || offer.campaignType == "External"
        val creative = JsonObject().apply {
            addProperty("title", "${product.str("brand") ?: ""}: ${product.str("title") ?: ""}")
            addProperty("text", product.str("description"))
            addProperty("image-url", offer.json.arr("theme-media")?.firstOrNull()?.asJsonObject?.str("cover-url")
                ?: product.str("logo") ?: "{server}media/ad-${offer.campaignId}.png")
            add("offer", JsonObject().apply {
                addProperty("offer-id", offer.campaignId)
                addProperty("no-post", noPost)
                addProperty("product-url", product.str("tracking-url") ?: product.str("url") ?: "")
            })
        }
        val content = JsonObject().apply { add("creatives", JsonArray().apply { add(creative) }) }
        return JsonObject().apply { addProperty("content", resolve(gson.toJson(content))) }
    }
}
