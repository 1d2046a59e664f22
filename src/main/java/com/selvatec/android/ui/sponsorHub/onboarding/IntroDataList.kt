/*
 * A named ArrayList of IntroData that adds no behaviour of its own.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

class IntroDataList :  ArrayList<IntroData>()
