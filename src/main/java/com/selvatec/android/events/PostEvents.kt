/*
 * Groups two empty marker events signalling Instagram and Facebook posts.
 */
package com.selvatec.android.events

// post events
class PostEvents {

    class InstagramPosted

    class FacebookPosted
}
