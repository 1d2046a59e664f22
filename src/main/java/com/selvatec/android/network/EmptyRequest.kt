/*
 * A class with no fields, which Gson serializes as an empty JSON object.
 */
package com.selvatec.android.network

class EmptyRequest {

}
