// Stand-in for Twitter Kit's user model (a sign-in service that cannot be had here), written for this project.
package com.twitter.sdk.android.core.models

class User(val id: Long, val screenName: String)
