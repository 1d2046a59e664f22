/*
 * Holds one intro page: an image resource, an optional header and text, and an optional second
 * image.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

class IntroData(val imageResourceId: Int,
                val header: String = "",
                val text: String = "") {

    var imageResourceIdsecond: Int? = null

    constructor(imageResourceId: Int, imageResourceIdsecond: Int) : this(imageResourceId) {
        this.imageResourceIdsecond = imageResourceIdsecond
    }

}
