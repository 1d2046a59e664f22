// Stand-in for the SDK's backend (its ad and sign-in service), which cannot be had here: the
// in-memory state behind BackendStandIn, seeded from stubs/backend/seed.json. It is kept as Gson
// JSON trees under the SDK's JSON names (its @SerializedName values), not as the SDK's classes.
package com.selvatec.android.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One sponsor offer: its JSON as the SDK reads it, the list it sits in, and where it was published. */
class OfferState(val json: JsonObject, var list: String) {
    /** Social network name -> publication id. */
    val published = LinkedHashMap<String, String>()
    val id: Long get() = json.long("id")
    val campaignId: Long get() = json.long("campaign-id")
    val campaignType: String get() = json.str("campaign-type") ?: "SponsorContent"
    var status: String
        get() = json.str("status") ?: ""
        set(value) = json.addProperty("status", value)

    companion object {
        const val INCOMING = "incoming"
        const val ACCEPTED = "accepted"
        const val DECLINED = "declined"
        const val REMOVED = "removed"
    }
}

/** A posted draft (creative): the post JSON the offers carry, and its uploaded file if any. */
class Draft(val id: Long, var post: JsonObject) {
    var fileBytes: ByteArray? = null
    var fileType: String? = null
    var externalVideoUrl: String? = null
    val mediaType: String get() = post.obj("content")?.obj("media")?.str("type") ?: "Photo"
}

class BackendState(seed: JsonObject) {
    val tokens = LinkedHashSet<String>()
    /** The body of the last `session/sdk` log-in (device-id, host-app-id, push-token, referral-campaign-id, …). */
    var lastLogin: JsonObject? = null
    var pushToken: String? = null
    var deviceInfo: JsonObject? = null

    val signIn: JsonObject = seed.obj("sign-in") ?: JsonObject()
    var profile: JsonObject = seed.obj("profile") ?: JsonObject()
    var settings: JsonObject = seed.obj("settings") ?: JsonObject()
    var payPalEmail: String? = seed.str("paypal-email")
    var preferredCharityId: Long? = seed.get("preferred-charity-id")?.takeIf { it.isJsonPrimitive }?.asLong
    val adsSettings: JsonObject = seed.obj("ads-settings") ?: JsonObject()
    val balance: JsonObject = seed.obj("balance") ?: JsonObject()
    val historyEarned: MutableList<JsonObject> = objects(seed.arr("history-earned"))
    val historyDonated: MutableList<JsonObject> = objects(seed.arr("history-donated"))
    val charityCategories: MutableList<JsonObject> = objects(seed.arr("charity-categories"))
    val charities: MutableList<JsonObject> = objects(seed.arr("charities"))
    val genders: JsonArray = seed.arr("genders") ?: JsonArray()
    val contentCategories: JsonArray = seed.arr("content-categories") ?: JsonArray()
    val walkthroughImages: JsonArray = seed.arr("walkthrough-images") ?: JsonArray()
    /** Static page name -> HTML, served under /pages/NAME. */
    val pages: JsonObject = seed.obj("pages") ?: JsonObject()
    /** Layout name (how-to-return, great-job, performance) -> HTML template. */
    val layouts: JsonObject = seed.obj("layouts") ?: JsonObject()
    val motivationalPosts: MutableList<JsonObject> = objects(seed.arr("motivational-posts"))
    val notifications: MutableList<JsonObject> = objects(seed.arr("notifications"))
    val supportedNetworks: JsonArray = seed.obj("social")?.arr("supported-networks") ?: JsonArray()
    val knownNetworks: JsonArray = seed.obj("social")?.arr("known-networks") ?: JsonArray()
    val socialAccounts: MutableList<JsonObject> = objects(seed.obj("social")?.arr("accounts"))
    val instagramUsers: JsonObject = seed.obj("instagram-users") ?: JsonObject()
    /** Social accounts that other profiles hold, as "Network:social-user-id" (Instagram: "Instagram:user-name"). */
    val otherProfilesAccounts: MutableSet<String> = mutableSetOf()
    /** User names that other profiles hold. */
    val takenUserNames: MutableSet<String> = mutableSetOf()
    val postingIntervalMinutes: Long = seed.get("posting-interval-minutes")?.asLong ?: 0
    /** When an offer was last published; publication-permission answers from it. */
    var lastPublishAt: Date? = null
    val offers: MutableList<OfferState> = seed.arr("offers")?.map {
        val o = it.asJsonObject
        OfferState(o.obj("offer")!!, o.str("list") ?: OfferState.INCOMING)
    }?.toMutableList() ?: mutableListOf()
    val drafts = LinkedHashMap<Long, Draft>()
    /** Campaign ids of the ad views reported through track-view, in order. */
    val trackedAdViews = mutableListOf<Long>()
    /** "METHOD path" of every request served, in order. */
    val requestLog = mutableListOf<String>()
    /** Avatars and other uploaded images, by their /media/ path. */
    val media = LinkedHashMap<String, ByteArray>()
    private var nextId = seed.get("next-id")?.asLong ?: 10000

    init {
        // The seeded offers' creatives are drafts the user posted before.
        for (offer in offers) {
            val creative = offer.json.obj("creative") ?: continue
            drafts[creative.long("id")] = Draft(creative.long("id"), creative.deepCopy())
        }
    }

    fun newId(): Long = nextId++

    fun offerById(id: Long) = offers.firstOrNull { it.id == id }
    fun offerByCampaign(campaignId: Long) = offers.firstOrNull { it.campaignId == campaignId }
    fun charityById(profileId: Long) = charities.firstOrNull { it.obj("profile")?.long("id") == profileId }

    companion object {
        /** Writes dates the way the SDK's Gson reads them (ApiInteractorImp: "yyyy-MM-dd'T'HH:mm:ss", local time). */
        fun isoDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date)

        fun load(file: File): BackendState {
            val seed = JsonParser().parse(file.readText(Charsets.UTF_8)).asJsonObject
            return BackendState(resolveDates(seed).asJsonObject)
        }

        private val relativeDate = Regex("^now(([+-])(\\d+)([dhm]))?$")

        /** Seed dates are written relative to the start, e.g. "now+3d", "now-2h", so countdowns stay in the future. */
        private fun resolveDates(e: JsonElement): JsonElement = when {
            e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { o.add(it.key, resolveDates(it.value)) } }
            e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(resolveDates(it)) } }
            e.isJsonPrimitive && e.asJsonPrimitive.isString -> {
                val m = relativeDate.find(e.asString)
                if (m == null) e else {
                    var millis = 0L
                    if (m.groupValues[1].isNotEmpty()) {
                        val n = m.groupValues[3].toLong()
                        millis = n * when (m.groupValues[4]) { "d" -> 86_400_000L; "h" -> 3_600_000L; else -> 60_000L }
                        if (m.groupValues[2] == "-") millis = -millis
                    }
                    JsonPrimitive(isoDate(Date(System.currentTimeMillis() + millis)))
                }
            }
            else -> e
        }

        private fun objects(a: JsonArray?): MutableList<JsonObject> = a?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf()
    }
}

fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject
fun JsonObject.arr(key: String): JsonArray? = get(key)?.takeIf { it.isJsonArray }?.asJsonArray
fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
fun JsonObject.long(key: String): Long = get(key)?.takeIf { it.isJsonPrimitive }?.asLong ?: 0
fun JsonObject.double(key: String): Double = get(key)?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0
