/*
 * Two kinds of video source: a user's file or AWS.
 */
package com.selvatec.android.network

enum class VideoType {
    UserFile,
    AWS
}
