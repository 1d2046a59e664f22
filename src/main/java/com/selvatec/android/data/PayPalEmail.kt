/*
 * A Gson model holding an email address, which stays null when the key is missing.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

class PayPalEmail {
    @SerializedName("email")
    var email: String? = null
}
