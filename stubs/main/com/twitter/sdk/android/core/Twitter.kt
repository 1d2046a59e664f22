// Stand-in for Twitter Kit (a sign-in service that cannot be had here), written for this project: the set-up
// classes the SDK calls. Twitter.initialize keeps the config that the sign-in stand-in needs.
package com.twitter.sdk.android.core

import android.content.Context

class TwitterAuthConfig(val consumerKey: String, val consumerSecret: String)

class DefaultLogger(val logLevel: Int)

class TwitterConfig private constructor(val context: Context, val authConfig: TwitterAuthConfig?, val logger: DefaultLogger?, val debug: Boolean) {

    class Builder(private val context: Context) {
        private var authConfig: TwitterAuthConfig? = null
        private var logger: DefaultLogger? = null
        private var debug = false

        fun logger(logger: DefaultLogger) = apply { this.logger = logger }

        fun twitterAuthConfig(authConfig: TwitterAuthConfig) = apply { this.authConfig = authConfig }

        fun debug(debug: Boolean) = apply { this.debug = debug }

        fun build() = TwitterConfig(context.applicationContext, authConfig, logger, debug)
    }
}

object Twitter {
    internal var config: TwitterConfig? = null

    @JvmStatic
    fun initialize(config: TwitterConfig) {
        this.config = config
    }
}
