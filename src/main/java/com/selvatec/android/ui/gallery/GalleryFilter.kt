/*
 * Picks a media bucket to filter the gallery by, identified by id and shown by name.
 */
package com.selvatec.android.ui.gallery

import android.text.TextUtils

class GalleryFilter(
    var bucketId: String,
    var bucketName: String
) {
    companion object {
        /**
         * The class's simple name prefixes both fixed ids, giving
         * "GalleryFilterALL_PHOTOS_BUCKET_ID" here.
         */
        val ALL_PHOTOS_BUCKET_ID = GalleryFilter::class.java.simpleName + "ALL_PHOTOS_BUCKET_ID"
        val ALL_VIDEOS_BUCKET_ID = GalleryFilter::class.java.simpleName + "ALL_VIDEOS_BUCKET_ID"
    }

    /**
     * Matches on bucketId alone, so two filters with the same id but different names are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GalleryFilter) return false

        return TextUtils.equals(
            bucketId,
            other.bucketId
        )
    }
}
