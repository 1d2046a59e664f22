/*
 * One nullable theme media entry (url, cover url and media type), of which SponsorOffer reads only
 * the first.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ThemeMedia(
        @SerializedName("url") var url :String? = null
        ,@SerializedName("cover-url") var coverurl :String? = null
        ,@SerializedName("media-type") var mediaType: String? = null
):Serializable
