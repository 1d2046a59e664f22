/*
 * Campaign requirements: the preferred platforms, how many platforms are required, and a
 * description-length rule for each social network.
 */
package com.selvatec.android.datamodel.apiv2

import com.google.gson.annotations.SerializedName

class AdditionalRequirements(
        @SerializedName("preferred-platforms")
        var preferredPlatforms: List<String> = emptyList(),
        @SerializedName("platforms-required")
        var platformsRequired: Int = 0,
        @SerializedName("creative-descriptions")
        var descriptions: List<CreativeDescription> = emptyList()

)
