/*
 * Post content with an optional caption, description, media and original post. Every field
 * defaults to null, and open members let subclasses override them.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class Content :    Serializable {

    @SerializedName("caption")
    open var caption : Caption? = null

    @SerializedName("description")
    open var description : String? = null

    @SerializedName("media")
    open var media : Media? = null

    @SerializedName("original-post")
    open var originalPost: Post? = null

}
