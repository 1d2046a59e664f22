/*
 * Supplies Anko DSL building blocks for the app's screens: font asset paths, color and text-size
 * values, two color helpers, builders that create the project's custom widgets, and larger
 * builders for dialogs, form rows, buttons, toolbar parts and overlays. Each builder creates a
 * view, attaches it to the receiving ViewManager and then runs the caller's init block. The styled
 * builders set color, size and font before init, so the caller can override any of them. The
 * composite builders nest these calls and return the container together with the inner view the
 * caller needs to read or fill. Button colors come from Interactors.preferences when a button is
 * built, and clickEvent sends values through RxBus.
 */
package com.selvatec.android.extension

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.events.RxBus
import com.selvatec.android.ui.widgets.CirclePageIndicator
import com.selvatec.android.ui.widgets.EditTextErrorFixed
import com.selvatec.android.ui.widgets.IconView
import com.selvatec.android.ui.widgets.RoundedImageView
import com.selvatec.android.ui.widgets.ShadowLine
import com.selvatec.android.ui.widgets.TextViewBoldGrayBG
import com.selvatec.android.ui.widgets.TextViewButtonMainCancel
import com.selvatec.android.ui.widgets.TextViewButtonMainOk
import com.selvatec.android.ui.widgets.TextViewButtonOfferAction
import com.selvatec.android.ui.widgets.TextViewLightGrayBG
import com.selvatec.android.ui.widgets.TextViewRegularGrayBG
import com.selvatec.android.ui.widgets.TintedProgressBar
import com.selvatec.android.ui.widgets.TypefaceTextView
import com.selvatec.android.ui.widgets._SquareFrameLayout
import com.selvatec.android.utils.SelectorFactory

import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.spinner
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

import tt.uc.tests.asWrapper

/**
 * Asset paths for the fonts. They are passed to TypefaceTextView.setTypeface as strings, not as
 * loaded Typeface objects.
 */
val fontRadicalBold = "fonts/Nootype-Radikal-Bold.otf"
val fontRadicalRegular = "fonts/Nootype-Radikal.otf"
val fontRadicalLight = "fonts/Nootype-Radikal-Light.otf"
val fontDomaineDispBold = "fonts/DomaineDisp-Bold.otf"

/**
 * Icon font, set by iconTextView, so that text in those views is drawn as glyphs from this font.
 */
val fontIcons = "fonts/FontAwesomeInUse.ttf"

//Colors
val colorPayoutTextBlack = 0xff424240.toInt()
val colorTextLightGrey = 0xff8a8a8a.toInt()
/**
 * The colors declared as View extensions are constant getters, so they can be read only where a
 * View is the receiver, as inside the builder blocks below.
 */
val View.colorAlmostWhite: Int
    get() = 0xffefefef.toInt()
/**
 * Returns the top-level colorWhite, so backgrounds follow that value.
 */
val View.colorBackground: Int
    get() = colorWhite
val View.colorBlack40: Int
    get() = 0x40000000
val colorBlack: Int = 0xFF000000.toInt()
val colorWhite = 0xFFFFFFFF.toInt()
val View.colorWhite99: Int
    get() = 0x99FFFFFF.toInt()
val View.colorGrey: Int
    get() = 0xFFc6c6c6.toInt()
val View.colorModerateGrey: Int
    get() = 0xFF767676.toInt()
val View.colorDarkGrey: Int
    get() = 0xFF333333.toInt()
val View.colorPagerPayout: Int
    get() = 0xFFD5DADD.toInt()
val View.colorRed: Int
    get() = 0xFFFF0000.toInt()
/**
 * Delegates to colorDarkGrey, so the main text color and the dark grey color always match.
 */
val View.colorTextMain: Int
    get() = colorDarkGrey
val View.colorTextSecondary: Int
    get() = 0xFF4D4D4D.toInt()
val View.colorDivider: Int
    get() = 0xFF7f7f7f.toInt()
val View.colorDialogBackground: Int
    get() = 0xFF8a8a8a.toInt()
val View.colorTextTitle: Int
    get() = 0xff8a8a8a.toInt()
val colorMainDefault = 0xff00b9d9.toInt()

/**
 * Moves each RGB channel toward 255 by factor and keeps alpha as it is. The formula reduces to
 * c*(1-factor) + 255*factor. For example, red 100 with factor 0.5 gives 50 + 127.5 = 177.5, which
 * toInt truncates to 177. Factor 0 returns the color unchanged and factor 1 gives white. Factors
 * from 0 to 1 keep each channel within 0..255.
 */
fun lighter(color: Int, factor: Float): Int {
    val red = (Color.red(color) * (1 - factor) / 255 + factor) * 255
    val green = (Color.green(color) * (1 - factor) / 255 + factor) * 255
    val blue = (Color.blue(color) * (1 - factor) / 255 + factor) * 255
    return Color.argb(Color.alpha(color), red.toInt(), green.toInt(), blue.toInt())
}

/**
 * Keeps the RGB channels and replaces only the alpha channel. alpha should be 0..255, as
 * Color.argb expects.
 */
fun alphaColor(color: Int, alpha: Int): Int {
    return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
}

/**
 * Text sizes go to TextView.textSize, which takes scaled-pixel (sp) units, not dip.
 */
val View.sizeTextDialogTitle: Float
    get() = 20.toFloat()
val View.sizeTextSecondary: Float
    get() = 12.toFloat()
val View.sizeTextTitle: Float
    get() = 18.toFloat()
val View.sizeTextMain: Float
    get() = 16.toFloat()
/**
 * Each one-line builder below calls ankoView with theme 0, which adds no theme override. It builds
 * the widget with the parent's context, runs init on it and adds it to the receiving ViewManager.
 */
fun ViewManager.typefaceTextView(init: TypefaceTextView.() -> Unit = {}): TypefaceTextView = ankoView({ TypefaceTextView(it) }, theme = 0, init = init)

/**
 * The init lambda is typed on TypefaceTextView, so it can reach only members that
 * TextViewBoldGrayBG shares with that type.
 */
fun ViewManager.textViewBoldGrayBG(init: TypefaceTextView.() -> Unit = {}): TextViewBoldGrayBG = ankoView({ TextViewBoldGrayBG(it) }, theme = 0, init = init)

fun ViewManager.textViewRegularGrayBG(init: TypefaceTextView.() -> Unit = {}): TextViewRegularGrayBG = ankoView({ TextViewRegularGrayBG(it) }, theme = 0, init = init)

fun ViewManager.textViewLightGrayBG(init: TypefaceTextView.() -> Unit = {}): TextViewLightGrayBG = ankoView({ TextViewLightGrayBG(it) }, theme = 0, init = init)

fun ViewManager.awesomeColoredTypefaceTextView(init: TypefaceTextView.() -> Unit = {}): IconView = ankoView({ IconView(it) }, theme = 0, init = init)

fun ViewManager.recyclerView(init: RecyclerView.() -> Unit = {}): RecyclerView = ankoView({ RecyclerView(it) }, theme = 0, init = init)

/**
 * Orientation is set before init, so children added in init stack vertically. init can still
 * change the orientation.
 */
fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoView({ _LinearLayout(it) }, theme = 0) {
    this.orientation = LinearLayout.VERTICAL
    init()
}
/**
 * Adds an empty View to this layout, then replaces its layout params with full width and a height
 * of height dip.
 */
fun _LinearLayout.verticalSpacer(height: Int): View {
    val spacer = ankoView({ View(it) }, theme = 0) {}
    spacer.layoutParams = LinearLayout.LayoutParams(matchParent, dip(height))
    return spacer
}

fun ViewManager.editTextFixed(init: EditTextErrorFixed.() -> Unit = {}): EditTextErrorFixed = ankoView({ EditTextErrorFixed(it) }, theme = 0, init = init)
fun ViewManager.squareFrameLayout(init:_SquareFrameLayout.()->Unit = {}):_SquareFrameLayout= ankoView({_SquareFrameLayout(it)}, theme = 0, init = init)

fun ViewManager.viewPager(init: ViewPager.() -> Unit = {}): ViewPager = ankoView({ ViewPager(it) }, theme = 0, init = init)
fun ViewManager.pageIndicator(init: CirclePageIndicator.() -> Unit = {}): CirclePageIndicator = ankoView({ CirclePageIndicator(it) }, theme = 0, init = init)

fun ViewManager.tintedProgressBar(init: TintedProgressBar.() -> Unit = {}): TintedProgressBar = ankoView({ TintedProgressBar(it) }, theme = 0, init = init)

fun ViewManager.roundedImageView(init: RoundedImageView.() -> Unit = {}): RoundedImageView = ankoView({ RoundedImageView(it) }, theme = 0, init = init)

fun ViewManager.mainButtonOk(init: TextViewButtonMainOk.() -> Unit = {}): TextViewButtonMainOk = ankoView({ TextViewButtonMainOk(it) }, theme = 0, init = init)
fun ViewManager.mainButtonCancel(init: TextViewButtonMainCancel.() -> Unit = {}): TextViewButtonMainCancel = ankoView({ TextViewButtonMainCancel(it) }, theme = 0, init = init)
fun ViewManager.shadowLine(init: ShadowLine.() -> Unit = {}): ShadowLine = ankoView({ ShadowLine(it) }, theme = 0, init = init)

fun ViewManager.actionButton(init: TextViewButtonOfferAction.() -> Unit = {}): TextViewButtonOfferAction = ankoView({ TextViewButtonOfferAction(it) }, theme = 0, init = init)

/**
 * GONE removes the view from layout, so its space collapses. The INVISIBLE variant below keeps the
 * space.
 */
fun View.hide() {
    visibility = View.GONE
}

//Visibility.INVISIBLE
fun View.unshow() {
    visibility = View.INVISIBLE
}

/**
 * Undoes both hide and unshow.
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * A 1 dip full-width line in a fixed light grey. padding is in dip and is applied on both sides.
 */
fun ViewManager.dividerLightView(padding: Int = 0): View {
    return ankoView({ View(it) }, theme = 0) {
        layoutParams = ViewGroup.LayoutParams(matchParent, dip(1))
        backgroundColor = 0xFFC3C3C3.toInt()
        horizontalPadding = dip(padding)
    }
}

/**
 * Same as dividerLightView but 4 dip tall and colored with colorDivider.
 */
fun ViewManager.dividerBoldView(padding: Int = 0): View {
    return ankoView({ View(it) }, theme = 0) {
        layoutParams = ViewGroup.LayoutParams(matchParent, dip(4))
        backgroundColor = colorDivider
        horizontalPadding = dip(padding)
    }

}

/**
 * Only the font is set here. Color and size stay at TextView defaults unless init sets them.
 */
fun ViewManager.textViewRegular(init: TypefaceTextView.() -> Unit = {}): TypefaceTextView = ankoView({ TypefaceTextView(it) }, theme = 0) {
    this.setTypeface(fontRadicalRegular)
    init()
}

/**
 * Uses the icon font, so the text should hold icon glyph characters.
 */
fun ViewManager.iconTextView(init: TypefaceTextView.() -> Unit = {}): TypefaceTextView = ankoView({ TypefaceTextView(it) }, theme = 0) {
    this.setTypeface(fontIcons)
    init()
}

/**
 * The style is applied before init, so any property set in init wins. The same order holds for
 * textViewBold, textViewSecondary and textViewTitle.
 */
fun ViewManager.textViewMain(init: TypefaceTextView.() -> Unit = {}): TypefaceTextView = ankoView({ TypefaceTextView(it) }, theme = 0) {
    this.textColor = colorTextMain
    this.textSize = sizeTextMain
    this.setTypeface(fontRadicalRegular)
    init()
}

fun ViewManager.textViewBold(init: TypefaceTextView.() -> Unit = {}): TypefaceTextView = ankoView({ TypefaceTextView(it) }, theme = 0) {
    this.textColor = colorTextMain
    this.textSize = sizeTextMain
    this.setTypeface(fontRadicalBold)
    init()
}

fun ViewManager.textViewSecondary(init: TypefaceTextView.() -> Unit = {}): TypefaceTextView = ankoView({ TypefaceTextView(it) }, theme = 0) {
    this.textColor = colorTextSecondary
    this.textSize = sizeTextSecondary
    this.setTypeface(fontRadicalRegular)
    init()
}

/**
 * Uses the secondary text color, not colorTextTitle, at title size with the bold font.
 */
fun ViewManager.textViewTitle(init: TypefaceTextView.() -> Unit = {}): TypefaceTextView = ankoView({ TypefaceTextView(it) }, theme = 0) {
    this.textColor = colorTextSecondary
    this.textSize = sizeTextTitle
    this.setTypeface(fontRadicalBold)
    init()
}

/**
 * Builds an outer vertical layout with a padded content area filled by init and a main-color
 * button under it. It returns the outer layout and the button. The button is caught in a local var
 * because it is created inside the lambda.
 */
fun ViewManager.dialog(buttonTextRes: Int, init: _LinearLayout.() -> Unit = {}): Pair<LinearLayout, TextView> {
    var button: TextView? = null
    return Pair(verticalLayout {
        verticalLayout {
            // 30 dip on every side of the content area.
            val pad = context.dip(30)
            setPadding(pad, pad, pad, pad)
            backgroundColor = colorBackground
            gravity = Gravity.CENTER_HORIZONTAL
            init()
        }.lparams(width = matchParent, height = wrapContent)
        // Resolves to the single-argument mainColorButton overload, because Kotlin prefers the
        // candidate that needs no default arguments.
        button = mainColorButton(buttonTextRes)
    }, button!!)
}

/**
 * Adds a centered title to this layout with a 20 dip bottom margin. The layout params are set
 * before init, so init may replace them.
 */
fun _LinearLayout.dialogTitle(init: TypefaceTextView.() -> Unit = {}): TypefaceTextView = typefaceTextView {
    gravity = Gravity.CENTER_HORIZONTAL
    textColor = colorTextMain
    textSize = sizeTextDialogTitle
    setTypeface(fontRadicalRegular)
    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
        bottomMargin = context.dip(20)
    }
    init()
}


/**
 * Same pattern as dialogTitle, with the secondary color, title size and a 7 dip bottom margin.
 */
fun _LinearLayout.dialogText(init: TypefaceTextView.() -> Unit = {}): TypefaceTextView = typefaceTextView {
    gravity = Gravity.CENTER_HORIZONTAL
    textColor = colorTextSecondary
    textSize = sizeTextTitle
    setTypeface(fontRadicalRegular)
    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
        bottomMargin = context.dip(7)
    }
    init()
}

/**
 * Builds a form row: a header above a single-line info TextView on the left, and an arrow icon on
 * the right. It returns the row and the info view so the caller can set its text and click
 * handling.
 */
fun LinearLayout.infoItem(headerId: Int, hintId: Int = R.string.empty_string): Pair<View, TextView> {
    var info: TextView? = null
    val layout = linearLayout {
        gravity = Gravity.CENTER
        // Width 0 with weight 1 lets this column take all the width the 8 by 13 dip arrow leaves
        // free.
        verticalLayout {
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                textViewMain {
                    setText(headerId)
                    textSize = 25f
                    setTypeface(fontDomaineDispBold)
                    textColor = colorPayoutTextBlack
                }.lparams {
                    topMargin = context.dip(16)
                    bottomMargin = context.dip(12)
                }
            }
            // Long values are cut to one line with an ellipsis at the end. The hint shows while
            // the text is empty.
            info = textViewSecondary {
                textSize = 12f
                setTypeface(fontRadicalRegular)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                hintResource = hintId
                hintTextColor = colorDialogBackground
                textColor = colorPayoutTextBlack
            }.lparams {
                bottomMargin = context.dip(12)
            }
        }.lparams(width = 0, height = wrapContent, weight = 1f)

        imageView(R.drawable.ic_arrow).lparams {
            width = context.dip(8)
            height = context.dip(13)
        }
        // Called with the row itself as implicit receiver, so it sets the row's own params within
        // the receiving LinearLayout to full width.
        lparams(width = matchParent, height = wrapContent)
    }
    // info is assigned inside the synchronous linearLayout block, so it is set by the time this
    // line runs.
    return Pair(layout, info!!)
}

/**
 * Same header layout as infoItem, but with an editable field and no arrow. infoInputType is passed
 * straight to EditText.inputType, for example the InputType flags for numbers.
 */
fun LinearLayout.infoItemWithEditText(headerId: Int,
                                      infoInputType: Int,
                                      hintId: Int = R.string.empty_string): Pair<View, EditText> {
    var info: EditText? = null
    val layout = linearLayout {
        gravity = Gravity.CENTER
        verticalLayout {
            textViewMain {
                setText(headerId)
                textSize = 25f
                setTypeface(fontDomaineDispBold)
                textColor = colorPayoutTextBlack
            }.lparams {
                topMargin = context.dip(16)
            }
            info = editTextFixed {
                setHint(hintId)
                maxLines = 1
                textSize = 12f
                ellipsize = TextUtils.TruncateAt.END
                hintTextColor = colorDialogBackground
                textColor = colorPayoutTextBlack
                // The keyboard shows a Done action instead of Next or Enter.
                imeOptions = EditorInfo.IME_ACTION_DONE
                inputType = infoInputType
                // A null background removes the EditText's default background, so the field sits
                // flush under the header.
                backgroundDrawable = null
            }.lparams {
                bottomMargin = context.dip(12)
            }
        }.lparams(width = 0, height = wrapContent, weight = 1f)

        lparams(width = matchParent, height = wrapContent)
    }
    return Pair(layout, info!!)
}

/**
 * Same header layout as infoItemWithEditText, with an empty Spinner. The caller must give the
 * returned Spinner an adapter before it shows any items.
 */
fun LinearLayout.infoItemWithSpinner(headerId: Int): Pair<View, Spinner> {
    var info: Spinner? = null
    val layout = linearLayout {
        gravity = Gravity.CENTER
        verticalLayout {
            textViewMain {
                setText(headerId)
                textSize = 25f
                setTypeface(fontDomaineDispBold)
                textColor = colorPayoutTextBlack
            }.lparams {
                topMargin = context.dip(16)
            }
            info = spinner {
            }.lparams(width = matchParent, height = wrapContent) {
                bottomMargin = context.dip(12)
            }
        }.lparams(width = 0, height = wrapContent, weight = 1f)

        lparams(width = matchParent, height = wrapContent)
    }
    return Pair(layout, info!!)
}

/**
 * Adds a Spinner backed by an ArrayAdapter over stringList, using the platform's simple item and
 * dropdown layouts. init runs last, so it may swap the adapter or set a selection.
 */
fun LinearLayout.spinnerWithStrings(stringList: Array<String>,
                                    init:Spinner.() -> Unit = {}): Spinner {
    return spinner {
        gravity = Gravity.END
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, stringList)
        setAdapter(adapter)
        // Setting this after setAdapter still takes effect, because the adapter uses the resource
        // only when it builds dropdown views.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        init()
    }
}

/**
 * Applies the shared button style. It runs inside textViewMain's block, so it overrides that
 * builder's color and size. The layout is full width and 60 dip tall, with 12 sp centered text.
 * Text is colorTextMain on light backgrounds and white otherwise. init runs last.
 */
private fun initStandardButton(tv: TypefaceTextView,
                               textId: Int,
                               isBgLight: Boolean,
                               init: TypefaceTextView.() -> Unit) {
    with(tv) {
        setText(textId)
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(matchParent, dip(60))
        textColor = if (isBgLight) colorTextMain else colorWhite
        setTypeface(fontRadicalRegular)
        textSize = 12f
        init()
    }

}

/**
 * Button with a ready Drawable background. The overload below takes a drawable resource id
 * instead. The background is set before the shared style.
 */
fun ViewManager.standardButton(textId: Int, bg: Drawable, isBgLight: Boolean = false, init: TypefaceTextView.() -> Unit = {}): TypefaceTextView {
    return textViewMain {
        backgroundDrawable = bg
        initStandardButton(tv = this, init = init, textId = textId, isBgLight = isBgLight)
    }
}

fun ViewManager.standardButton(textId: Int, bgId: Int, isBgLight: Boolean = false, init: TypefaceTextView.() -> Unit = {}): TypefaceTextView {
    return textViewMain {
        setBackgroundResource(bgId)
        initStandardButton(tv = this, init = init, textId = textId, isBgLight = isBgLight)
    }
}

/**
 * withShape picks between two lime drawables. isBgLight stays false, so the text is white.
 */
fun ViewManager.limeButton(textId: Int, withShape: Boolean = false): TextView {
    return standardButton(textId,
            if (withShape)
                R.drawable.lime_button_shape
            else
                R.drawable.lime_button)
}

/**
 * Also keeps the default isBgLight of false, so the text is white on this background as well.
 */
fun ViewManager.lightGreyButton(textId: Int, withShape: Boolean = false): TextView {
    return standardButton(textId,
            if (withShape)
                R.drawable.light_grey_button_shape
            else
                R.drawable.light_grey_button)
}


/**
 * The background comes from the mainColor preference, read when the button is built.
 */
fun ViewManager.mainColorButton(textId: Int, init: TypefaceTextView.() -> Unit = {}): TextView {
    return standardButton(textId, SelectorFactory.getAdaptiveRippleDrawable(Interactors.preferences.mainColor), init = init)
}

/**
 * Same result as the overload above without an init block. Single-argument calls resolve here.
 */
fun ViewManager.mainColorButton(textId: Int): TextView {
    return standardButton(textId, SelectorFactory.getAdaptiveRippleDrawable(Interactors.preferences.mainColor))
}

/**
 * The 17 dip padding enlarges the touch area around the icon. The button sits at the start edge,
 * centered vertically in the toolbar frame.
 */
fun _FrameLayout.backButton(): ImageView {
    return imageView(R.drawable.ic_back) {
        padding = dip(17)
    }.lparams(width = wrapContent, height = wrapContent) {
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }
}

/**
 * Styled by SaveButtonInit, then laid out full height at the end edge of the frame.
 */
fun _FrameLayout.saveButton(): TypefaceTextView {
    return textViewSecondary(SaveButtonInit).lparams(width = wrapContent, height = matchParent) {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
    }
}

/**
 * A null titleId leaves the text empty. caps makes the TextView render the text in capitals.
 */
fun _FrameLayout.toolbarTitle(titleId: Int?,
                              caps: Boolean = false): TypefaceTextView {
    return typefaceTextView {
        textColor = colorTextTitle
        textSize = sizeTextMain
        isAllCaps = caps
        if (titleId != null) setText(titleId)
        setTypeface(fontRadicalBold)
    }.lparams(width = wrapContent, height = wrapContent) {
        gravity = Gravity.CENTER
    }
}

/**
 * String variant, centered in the frame, with the smaller secondary size and the regular font.
 */
fun _FrameLayout.toolbarTitle(title: String): TypefaceTextView {
    return typefaceTextView {
        textColor = colorTextTitle
        textSize = sizeTextSecondary
        text = title
        setTypeface(fontRadicalRegular)
    }.lparams(width = wrapContent, height = wrapContent) {
        gravity = Gravity.CENTER
    }
}

/**
 * Full-size overlay over a translucent background, with a centered progress bar. It starts hidden
 * and the caller calls show(). Because it is clickable, while visible it takes touches that would
 * otherwise reach the views beneath it.
 */
fun ViewManager.progressBarLayout(): FrameLayout {
    val viewContainer = frameLayout {
        backgroundColor = colorBlack40
        isClickable = true
        hide()

        val bar = progressBar()

        bar.lparams {
            gravity = Gravity.CENTER
        }
    }

    return viewContainer
}

/**
 * Overlay like progressBarLayout, but with a vertical column: a progress bar, then two text rows
 * styled by DialogLayoutFirstInit and DialogLayoutSecondInit. It starts hidden and blocks touches
 * while shown.
 */
fun ViewManager.dialogLayout(): View {
    val viewContainer = frameLayout {
        backgroundColor = colorBlack40
        isClickable = true
        hide()

        val linearLayout = linearLayout {
            orientation = LinearLayout.VERTICAL
            // In the vertical column, CENTER here centers the bar horizontally.
            progressBar().lparams {
                gravity = Gravity.CENTER
            }
            textViewRegular(DialogLayoutFirstInit)
                    .lparams(width = matchParent, height = wrapContent)
            textViewRegular(DialogLayoutSecondInit)
                    .lparams(width = matchParent, height = wrapContent)
        }

        linearLayout.lparams(width = matchParent, height = wrapContent) {
            gravity = Gravity.CENTER_VERTICAL
        }
    }


    // Returns the result of asWrapper on the container, not the FrameLayout itself.
    return viewContainer.asWrapper()
}


/**
 * Assigning a value installs a click listener that posts that value to RxBus on every click. A
 * later assignment replaces the listener. The getter returns false whatever was assigned.
 */
var View.clickEvent: Any
    get() = false
    set(value) = this.setOnClickListener {
        RxBus.post(value)
    }
