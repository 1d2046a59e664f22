@file:JvmName("UseStateKt")

package com.selvatec.android.data

import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson

/**
 * Intent and Bundle both store UseState as JSON under the same "use_state" key.
 */
fun Intent.putUseStateExtra(state: UseState): Intent {
    return putExtra("use_state", Gson().toJson(state))
}

/**
 * Throws when the extra is absent, because Gson returns null for null input.
 */
fun Intent.getUseStateExtra(): UseState {
    return Gson().fromJson(getStringExtra("use_state"), UseState::class.java)
}

fun Bundle.putUseState(state: UseState) {
    putString("use_state", Gson().toJson(state))
}

fun Bundle.getUseState(): UseState {
    return Gson().fromJson(getString("use_state"), UseState::class.java)
}
