/*
 * Describes a sponsored product's brand, text and links as read from JSON, and is Serializable so
 * it can be passed whole. instUrl picks a single social link from the nested Urls.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SponsorProduct(@SerializedName("brand") var brand:String? = null
                             , @SerializedName("title") var title:String? = null
                             , @SerializedName("description") var description:String? = null
                             , @SerializedName("url") var url:String? = null
                             , @SerializedName("tracking-url") var trackingUrl:String? = null
                             , @SerializedName("urls") var urls: Urls? = null
                             ,@SerializedName("logo") var logo:String? = null
                             ,@SerializedName("announcement") var announcement:String? = null) : Serializable{

    val instUrl : String?
        get() {
            // The Instagram link wins when set, otherwise the the8-app link is used, and the
            // result is null if neither is set or Urls is absent.
            urls?.instagram?.let {
                return it
            }

            return urls?.the8app
        }
}
