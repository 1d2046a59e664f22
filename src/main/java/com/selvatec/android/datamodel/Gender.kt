/*
 * Maps gender values to and from JSON: Gson uses the serialized names, and fromString matches
 * loose text regardless of case.
 */
package com.selvatec.android.datamodel

import com.google.gson.annotations.SerializedName

enum class Gender {
    @SerializedName("NotSet")
    NOT_SET,
    @SerializedName("Male", alternate = arrayOf("male"))
    MALE,
    @SerializedName("Female", alternate = arrayOf("female"))
    FEMALE;

    companion object {
        /**
         * Null or any other text, such as "Other", gives NOT_SET, while "MALE" gives MALE.
         */
        fun fromString(aGenderString: String?) = when {
            aGenderString?.equals("male", ignoreCase = true) == true -> MALE
            aGenderString?.equals("female", ignoreCase = true) == true -> FEMALE
            else -> NOT_SET
        }
    }
}
