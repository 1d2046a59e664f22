/*
 * Publication outcome, Published or Failed, which Gson matches by enum constant name.
 */
package com.selvatec.android.network

enum class PublicationState {
    Published,
    Failed
}
