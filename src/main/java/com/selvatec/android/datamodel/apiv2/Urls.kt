/*
 * Holds nullable social and app links keyed by JSON name, and SponsorProduct.instUrl reads only
 * the instagram and the8-app entries.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Urls(@SerializedName("facebook") var facebook:String? = null
, @SerializedName("twitter") var twitter:String? = null
, @SerializedName("instagram") var instagram:String? = null
, @SerializedName("youtube") var youtube:String? = null
, @SerializedName("the8-app") var the8app:String? = null
): Serializable
