/*
 * Carries a SponsorHubPostInfo between screens. One shared Gson serialises it to JSON under a
 * single key, in either an Intent or a Bundle, and each getter parses that string back.
 */
package com.selvatec.android.utils

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo

object SponsorHubPostInfoUtils {

    /**
     * Key for the JSON extra. The private setter keeps it fixed from outside this object.
     */
    var SPONSOR_HUB_POST_INFO: String = "SPONSOR_HUB_POST_INFO"
        private set

    val gson = Gson()

    fun putSponsorHubPostInfo(intent: Intent, info: SponsorHubPostInfo?): Intent {

        // A null info is stored as the JSON text null, which the getter parses back to null.
        intent.putExtra(SPONSOR_HUB_POST_INFO, gson.toJson(info))

        return intent
    }

    fun getSponsorHubPostInfo(intent: Intent): SponsorHubPostInfo? {

        return if (intent.hasExtra(SPONSOR_HUB_POST_INFO))
            gson.fromJson(intent.getStringExtra(SPONSOR_HUB_POST_INFO), SponsorHubPostInfo::class.java)
        else null
    }

    fun putSponsorHubPostInfo(bundle: Bundle, info: SponsorHubPostInfo?): Bundle {

        bundle.putString(SPONSOR_HUB_POST_INFO, gson.toJson(info))

        return bundle
    }

    fun getSponsorHubPostInfo(bundle: Bundle): SponsorHubPostInfo? {

        return if (bundle.containsKey(SPONSOR_HUB_POST_INFO))
            gson.fromJson(bundle.getString(SPONSOR_HUB_POST_INFO), SponsorHubPostInfo::class.java)
        else null
    }
}
