/*
 * A concrete ArrayList of WTImage, so Gson can read its element type.
 */
package com.selvatec.android.datamodel.apiv2

class WTImages : ArrayList<WTImage>()
