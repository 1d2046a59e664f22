/*
 * Gson body carrying one creative id as "creative-id", defaulting to 0.
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class CreativeIdRequest(@SerializedName("creative-id")
                        var creativeId : Long = 0) {

}
