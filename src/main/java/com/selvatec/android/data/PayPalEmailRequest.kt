/*
 * A Gson request body carrying a single non-null email address.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

class PayPalEmailRequest(
    @SerializedName("email")
    var email: String
)
