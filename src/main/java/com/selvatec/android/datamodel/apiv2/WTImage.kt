/*
 * An image whose url comes from the JSON data field, paired with an integer order.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class WTImage(@SerializedName("data")var url:String,@SerializedName("order") var order: Int)
