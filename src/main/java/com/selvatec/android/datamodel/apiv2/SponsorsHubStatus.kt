/*
 * Offer states, which Gson matches to JSON strings by exact constant name.
 */
package com.selvatec.android.datamodel.apiv2

enum class SponsorsHubStatus {
    Pending,
    Accepted,
    Expired,
    Declined,
    Paid,
    Unpaid,
    Incomplete,
    ChangeRequested,
    CounterOffered,
    GoingToPost
}
