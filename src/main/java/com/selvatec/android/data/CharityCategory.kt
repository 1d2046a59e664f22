/*
 * A Serializable Gson model of a charity category, whose defaults allow construction with no
 * arguments.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CharityCategory(
   @SerializedName("id")
    var id: Long = 0,

    @SerializedName("name")
    var name: String = "",

    @SerializedName("image-url")
    var imageUrl: String = ""
):Serializable
