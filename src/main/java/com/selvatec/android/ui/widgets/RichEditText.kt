package com.selvatec.android.ui.widgets

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.Patterns

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.the8app.sdk.R

import java.lang.ref.WeakReference
import java.util.regex.Pattern

import timber.log.Timber

/**
 * Rich edit text — can interpret html links and semantic "hashtag" and "mention" markets. Parse both type of tag and be
 * able to convert to html and vice-versa
 */
open class RichEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = android.R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyleAttr), TextWatcher {

    protected var textChangedListenerReference: WeakReference<TextChangedListener?>? = null
    protected var hashTagColor = 0
    protected var linkSpecs = ArrayList<LinkSpec>()
    internal var htmlLinksPattern = Pattern.compile(HTML_A_TAG_PATTERN)

    init {
        init(context, attrs, defStyleAttr, 0)
        // Web URLs in text set from now on get URLSpans, which gatherLinks then preserves across
        // restyles.
        autoLinkMask = Linkify.WEB_URLS
    }

    protected fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val defaultHashtagColor = ContextCompat.getColor(context, R.color.app_text_link)
        // Applied before reading attributes so a colour exists even when attrs is null.
        setHashtagColor(defaultHashtagColor)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RichEditText, defStyleAttr, defStyleRes)

            setHashtagColor(typedArray.getColor(R.styleable.RichEditText_hashtagColor, defaultHashtagColor))

            // TypedArray must be recycled after use.
            typedArray.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered per attach and removed on detach, so re-attaching never adds a second
        // watcher.
        addTextChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeTextChangedListener(this)
    }

    // HTML version of the text, and be able to set html text with the rich hashtag text colors
    open val htmlText: String?
        get() {
            // Works on a copy so stripping styles does not change what is displayed.
            val text: SpannableStringBuilder = SpannableStringBuilder(text).apply {
                // throw out our color span markers
                clearSpans(this, 0, length, ForegroundColorSpan::class.java)

                // remove underlining bolding etc as well
                clearSpans(this, 0, length, StyleSpan::class.java)
                // URLSpans are kept so Html.toHtml still emits the anchor tags.
                clearSpans(this, 0, length, UnderlineSpan::class.java)
            }

            // convert back to html
            val html = Html.toHtml(text)
            // strip the wrapping <p> marks
            val ret = html.replace("<p dir=\"ltr\">", "", false).replace("</p>", "", false)

            Timber.d("Getting html text: %s", ret)

            return ret
        }

    open fun setHtmlText(htmlText: String?) {
        Timber.d("Setting html text: %s", htmlText)
        // Null or empty clears the field.
        setText(if (!TextUtils.isEmpty(htmlText)) Html.fromHtml(htmlText) else null)

        // The watcher is registered only while attached, so styling is applied explicitly to cover
        // text set while detached.
        afterTextChanged(text!!)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (textChangedListenerReference == null) {
            return
        }
        // Held weakly, so the caller must keep the listener reachable or callbacks silently stop.
        val listener = textChangedListenerReference!!.get()
        listener?.onTextChanged(s, start, before, count)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    // on after text changed, do the fancy schmancy hashtag/mention stuff
    override fun afterTextChanged(s: Editable) {
        val text = s as Spannable

        gatherLinks(text)

        // URLSpan is a CharacterStyle, so this wipes links too; gatherLinks must run first so they
        // can be restored from linkSpecs below.
        clearSpans(s, 0, s.length, CharacterStyle::class.java)

        // do hashtag spans
        val hashtagMatcher = HASHTAG_PATTERN.matcher(s)
        var matchStart: Int
        var matchEnd: Int
        while (hashtagMatcher.find()) {
            matchStart = hashtagMatcher.start()
            matchEnd = hashtagMatcher.end()

            applyYellowBoldText(matchStart, matchEnd, text)
        }

        val mentionMatcher = MENTION_PATTERN.matcher(s)
        while (mentionMatcher.find()) {
            matchStart = mentionMatcher.start()
            matchEnd = mentionMatcher.end()

            applyYellowBoldText(matchStart, matchEnd, text)
        }

        for (specs in linkSpecs) {
            // Links are styled after hashtags and mentions, so a link over a hashtag carries both
            // sets of spans.
            applyLink(specs.url!!, specs.start, specs.end, text)
        }

        // convert all pure links (like http://foo) into colored bold underline
        val urlMatcher = URL_PATTERN.matcher(s)
        while (urlMatcher.find()) {
            matchStart = urlMatcher.start()
            matchEnd = urlMatcher.end()

            // Bare URLs only get styling and an underline here, never a URLSpan.
            applyLinkStyleText(matchStart, matchEnd, text)
        }
    }

    fun setTextChangedListener(listener: TextChangedListener?) {
        if (textChangedListenerReference != null) {
            textChangedListenerReference!!.clear()
        }

        // Passing null leaves only the cleared reference, which yields no callbacks.
        listener?.let {
            textChangedListenerReference = WeakReference(it)
        }
    }

    protected fun applyYellowBoldText(start: Int, end: Int, text: Spannable) {
        // mark the existence of the hashtag (which will color it)
        text.setSpan(ForegroundColorSpan(hashTagColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // bold the text as well
        text.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    protected fun applyLink(url: String, start: Int, end: Int, text: Spannable) {
        text.setSpan(URLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // make it fancy to reflect the user's hashtag color
        text.setSpan(ForegroundColorSpan(hashTagColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    protected fun applyLinkStyleText(start: Int, end: Int, text: Spannable) {
        // use yellow bold for the main span
        applyYellowBoldText(start, end, text)

        // but underline as well to indicate it;s a url
        text.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // hashtags, mentions and links use "bold + color"; changing the color restyles the current text
    fun setHashtagColor(@ColorInt hashTagColor: Int) {
        this.hashTagColor = hashTagColor

        // Restyles the current text at once with the new colour.
        afterTextChanged(text!!)
    }

    /**
     * Add a link to the edit text. this can be a user-tagged link, a bit.ly link, etc
     *
     * If the cursor position is the same for start and end, it will be inserted at that position instead of replaced.
     * A selection made backwards (selectionStart after selectionEnd) is taken in order.
     */
    @JvmOverloads
    fun addLink(link: String, start: Int = minOf(selectionStart, selectionEnd), end: Int = maxOf(selectionStart, selectionEnd)) {
        var url = link

        // inserting (between letters) a URL
        if (start >= end) {
            text!!.insert(start, link)

            // now mark it
            applyLink(link, start, start + link.length, text!!)
        } else {    // add a link that exists on a span
            if (!url.startsWith("http")) {
                url = "http://$link"
            }

            // clear the spans here once and for all for this region
            clearSpans(text!!, start, end, URLSpan::class.java)
            clearSpans(text!!, start, end, ForegroundColorSpan::class.java)
            clearSpans(text!!, start, end, StyleSpan::class.java)

            // mark the link
            applyLink(url, start, end, text!!)
        }
    }

    /**
     * Gather all the span links
     *
     * TODO: how does this handle portions of links specified by spans??
     */
    protected fun gatherLinks(s: Spannable) {
        // Rebuilt from scratch on every call, so it reflects only the URLSpans present now.
        linkSpecs.clear()

        // filter out all active spans in te editable text
        val spans = s.getSpans(0, s.length, URLSpan::class.java)

        // keep track of all links
        for (span in spans) {
            val linkSpec = LinkSpec()
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)

            linkSpec.url = span.url
            linkSpec.start = start
            linkSpec.end = end
            linkSpec.span = s.subSequence(start, end)

            linkSpecs.add(linkSpec)

            Timber.d("span: %s, url: %s", linkSpec.span, linkSpec.url)
        }
    }

    /**
     * Completely clear all spans of a type over some interval.
     */
    protected fun <T> clearSpans(s: Spannable, start: Int, end: Int, type: Class<T>) {
        // getSpans returns every span overlapping the range, so spans reaching past start or end
        // are removed whole, not trimmed.
        val macroSpans = s.getSpans(start, end, type)

        for (macroSpan in macroSpans) {
            s.removeSpan(macroSpan)
        }
    }

    /**
     * Snapshot of a URLSpan's URL and range, taken before the spans are cleared.
     */
    inner class LinkSpec {
        internal var url: String? = null
        internal var span: CharSequence? = null
        internal var start = 0
        internal var end = 0
    }

    interface TextChangedListener {
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    }

    companion object {
        // the html a tag pattern
        private var HTML_A_TAG_PATTERN = "(?i)<a([^>]+)>(.+?)</a>"

        // patterns for hashtags and mentions
        protected val HASHTAG_PATTERN: Pattern = Pattern.compile("(#[a-zа-яA-ZА-Я0-9_-]+)")
        protected val MENTION_PATTERN: Pattern = Pattern.compile("(@[a-zа-яA-ZА-Я0-9_-]+)")

        /**
         * Patterns.WEB_URL also matches bare domains such as "example.com".
         */
        protected val URL_PATTERN: Pattern = Patterns.WEB_URL
        protected val URL_FILTER: Linkify.TransformFilter = Linkify.TransformFilter { match, _ -> match.group() }
    }
}
