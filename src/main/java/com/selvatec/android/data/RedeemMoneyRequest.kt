/*
 * A Gson request to redeem an amount, which always sends "paypal" as the method.
 */
package com.selvatec.android.data

import com.google.gson.annotations.SerializedName

class RedeemMoneyRequest(
   @SerializedName("amount")
    var amount: Float
) {
    @SerializedName("method")
    val method: String = "paypal"
}
