/*
 * Gson model holding the single string read from "layout".
 */
package com.selvatec.android.network

import com.google.gson.annotations.SerializedName

class LayoutResponse(@SerializedName("layout")
                     val layout: String) {
}
