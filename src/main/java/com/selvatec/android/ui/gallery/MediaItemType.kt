/*
 * Kinds of gallery media; isCamera is true only for both camera kinds.
 */
package com.selvatec.android.ui.gallery

enum class MediaItemType {
    TYPE_CAMERA_PHOTO,
    TYPE_CAMERA_VIDEO,
    TYPE_PHOTO,
    TYPE_VIDEO;

    fun isCamera(): Boolean = this == TYPE_CAMERA_PHOTO || this == TYPE_CAMERA_VIDEO
}
