/*
 * Lists the five supported social networks.
 */
package com.selvatec.android.socialNetworking

enum class Socials
{
    Instagram,
    Facebook,
    Youtube,
    Twitter,
    Triller
}
