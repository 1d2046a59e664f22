package com.selvatec.android.extension

import android.view.View

// The getter and setter forms some callers use for the values and the click event in ExtensionsUI.kt.
fun getFontIcons() = fontIcons
fun getFontRadicalBold() = fontRadicalBold
fun getFontRadicalRegular() = fontRadicalRegular
fun getFontDomaineDispBold() = fontDomaineDispBold
fun getColorPayoutTextBlack() = colorPayoutTextBlack
fun getColorWhite() = colorWhite
fun View.getColorTextMain() = colorTextMain
fun View.getColorDarkGrey() = colorDarkGrey
fun View.getColorGrey() = colorGrey
fun View.getColorAlmostWhite() = colorAlmostWhite
fun View.getColorBackground() = colorBackground
fun View.getSizeTextMain() = sizeTextMain
@JvmName("sizeTextMainOf")
fun getSizeTextMain(view: View) = view.sizeTextMain
fun View.getSizeTextTitle() = sizeTextTitle
fun View.setClickEvent(value: Any) {
    clickEvent = value
}
