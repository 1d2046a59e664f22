/*
 * String codes "0" to "13", one for each named event kind. Because they are Strings, compare them
 * with equals against string values, not integers.
 */
package com.selvatec.android.datamodel.apiv2

object Cloud8Type {
    val NewOffer = "0"
    val CounterOffer = "1"
    val Approved = "2"
    val Declined = "3"
    val Accepted = "4"
    val Expired = "5"
    val ChangeRequest = "6"
    val PostingRejected = "7"
    val DailyEarning = "8"
    val UploadSuccess = "9"
    val UploadFailed = "10"
    val FundsTransferred = "11"
    val YouDidIt = "12"
    val NewOffers = "13"
}
