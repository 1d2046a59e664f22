package com.selvatec.android.ui.sponsorHub.settings.socialInfo

import android.widget.Toast

import com.google.gson.JsonParser
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.selvatec.android.ui.activities.BaseActivity

/**
 * Tells the user why connecting a social account failed: an error answered by the server shows the
 * server's message, anything else the connection-error toast. With [showDialog] the server's
 * message comes as an alert; without it as a toast, for screens that go on after the error (e.g.
 * to the Facebook page picker).
 */
fun BaseActivity.handleConnectionError(error: Throwable, showDialog: Boolean = true) {
    if (error !is HttpException) {
        internetConnectionError()
        return
    }
    val message = serverMessage(error) ?: "This account could not be connected (error ${error.code()}). Please try again."
    if (showDialog) {
        showError(message, null)
    } else {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}

/**
 * The same as the extension, for callers that hold the activity as a value.
 */
@JvmName("handleConnectionErrorOf")
fun handleConnectionError(activity: BaseActivity, error: Throwable, showDialog: Boolean = true) =
    activity.handleConnectionError(error, showDialog)

/**
 * The "message" of the server's JSON error body, or null when the body has none.
 */
private fun serverMessage(error: HttpException): String? = try {
    val body = error.response()?.errorBody()?.string()
    val json = if (body.isNullOrEmpty()) null else JsonParser().parse(body)
    if (json != null && json.isJsonObject && json.asJsonObject.has("message")) json.asJsonObject.get("message").asString else null
} catch (e: Exception) {
    null
}
