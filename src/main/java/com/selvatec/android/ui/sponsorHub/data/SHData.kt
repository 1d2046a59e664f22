/*
 * Adds Intent extensions that store a sponsor hub post info through SponsorHubPostInfoUtils and
 * read it back; reading throws when none is stored.
 */
package com.selvatec.android.ui.sponsorHub.data

import android.content.Intent

import com.selvatec.android.utils.SponsorHubPostInfoUtils

fun Intent.putExtra(postInfo: SponsorHubPostInfo?): Intent =
        SponsorHubPostInfoUtils.putSponsorHubPostInfo(this, postInfo)

fun Intent.getPostInfoExtra(): SponsorHubPostInfo =
        SponsorHubPostInfoUtils.getSponsorHubPostInfo(this)!!
