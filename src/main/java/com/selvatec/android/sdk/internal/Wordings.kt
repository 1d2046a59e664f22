/*
 * Defines the keys under which the host app can replace SDK texts, and reads the replacement map
 * from stored SDK info. The `wording()` function looks a key up in that map and falls back to the
 * caller's default text when the map or the key is missing.
 */
package com.selvatec.android.sdk.internal

import com.selvatec.android.app.Interactors

object Wordings {

    const val W_MORESP1 = "W_MORESP1"
    const val W_MORESP2 = "W_MORESP2"
    const val W_SPACC1 = "W_SPACC1"
    const val W_SPACC2 = "W_SPACC2"
    const val W_SPDON = "W_SPDON"
    const val W_FEED1 = "W_FEED1"
    const val W_FEED2 = "W_FEED2"
    const val W_FEED3 = "W_FEED3"
    const val W_FEED4 = "W_FEED4"
    const val W_SIA1 = "W_SIA1"
    const val W_CONNAC = "W_CONNAC"
    const val W_DISC1 = "W_DISC1"
    const val W_PAI1 = "W_PAI1"
    const val W_GDPR1 = "W_GDPR1"
    const val W_GDPR2 = "W_GDPR2"
    const val W_GDPR0 = "W_GDPR0"
    const val W_GDPR4 = "W_GDPR4"
    const val W_NOFEED1 = "W_NOFEED1"
    const val W_NOFEED2 = "W_NOFEED2"
    const val W_NOOFF1 = "W_NOOFF1"
    const val W_NOOFF2 = "W_NOOFF2"
    const val W_SPONSS = "W_SPONSS"
    const val W_NOTIF1 = "W_NOTIF1"
    const val W_SPONS = "W_SPONS"
    const val W_INSTOK = "W_INSTOK"
    const val W_POTSM = "W_POTSM"
    const val W_SET1 = "W_SET1"
    const val W_SET2 = "W_SET2"
    const val W_SELC1 = "W_SELC1"
    const val W_BOHINT1 = "W_BOHINT1"
    const val W_BOHINT2 = "W_BOHINT2"
    const val W_OFFT1 = "W_OFFT1"
    const val W_OFFT2 = "W_OFFT2"
    const val W_OFFT3 = "W_OFFT3"

    /**
     * The map is read from preferences only while the field is null. So if the stored map is null,
     * every access reads it again, and assigning null forces a fresh read on the next access.
     */
    var strings: HashMap<String, String>? = null
        get() {
            if (field == null)
                field = Interactors.preferences.the8CloudSdkInfo.customWording

            return field
        }
}

/**
 * The host's custom text for the key, or the default when it has none.
 */
fun wording(key: String, default: String): String = Wordings.strings?.get(key) ?: default
