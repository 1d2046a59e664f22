/*
 * Wraps the static-resources JSON array as a list of WTImage entries.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class WalkthrowInfo(@SerializedName("static-resources") var urls:ArrayList<WTImage>)
