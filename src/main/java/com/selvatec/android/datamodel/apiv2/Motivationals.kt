/*
 * Naming the list type lets Gson read Motivational from the superclass without a TypeToken.
 */
package com.selvatec.android.datamodel.apiv2

class Motivationals : ArrayList<Motivational>()
