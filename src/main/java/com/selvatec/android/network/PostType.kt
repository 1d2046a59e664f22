/*
 * Enum of post types with SinglePost as its one value, serialized by Gson as its name.
 */
package com.selvatec.android.network

@SuppressWarnings("WeakerAccess")
enum class PostType {
    @SuppressWarnings("EnumEntryName")
    SinglePost
}
