/*
 * Shows the charities of one category in a paged carousel with an indicator and a linked name
 * line. Either selection call filters allCharities into charities and passes them to the adapter,
 * and page changes rewrite the name line. allCharities must be set first, since filtering
 * dereferences it with !!.
 */
package com.selvatec.android.ui.payout.forward

import android.content.Context
import android.text.method.LinkMovementMethod
import androidx.viewpager.widget.ViewPager
import com.selvatec.android.data.CharityCategory
import com.selvatec.android.data.PayoutCharity
import com.selvatec.android.extension.fromHtml

class PayToCharityView(val context: Context) : Payoutable {

    override val ui: PayoutCharityUI = PayoutCharityUI(context)
    var charitiesAdapter = CharityAdapter()
    var allCharities: List<PayoutCharity>? = null
    var charities: ArrayList<PayoutCharity>? = null
    lateinit var charityCategory: CharityCategory

    init {
        clean()
        ui.vPager.adapter = charitiesAdapter
        ui.vPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                setCharityName(charitiesAdapter.charities.get(position))
            }
        })
        ui.vPageIndicator.setViewPager(ui.vPager)
    }

    fun setSelectedCategory(category: CharityCategory) {
        charityCategory = category
        loadCharity()
    }

    fun setSelectedCharity(charity: PayoutCharity) {
        charityCategory = charity.category
        loadCharity()
        // Runs after loadCharity, so the filtered list exists. It jumps without animation to the
        // charity with the same profile id, and if ids repeat, the last match wins.
        charities!!.forEach {
            if (it.profile!!.id == charity.profile!!.id) {
                ui.vPager.setCurrentItem(charities!!.indexOf(it), false)
            }
        }
    }

    /**
     * Gives 0 when nothing is loaded or the pager index is past the list, e.g. an empty category
     * with currentItem 0.
     */
    override val currentCharityId: Long get() {
        return charities?.let {
            if (ui.vPager.currentItem < it.size) {
                it.get(ui.vPager.currentItem).profile!!.id
            } else {
                0L
            }
        } ?: 0L
    }

    private fun loadCharity() {
        // Clearing first means an empty category leaves a blank pager and name, because setAdapter
        // ignores empty lists.
        clean()
        charities = ArrayList()
        allCharities!!.forEach {
            if (it.category.id == charityCategory.id)
                charities!!.add(it)
        }
        setAdapter(charities!!)
    }

    private fun clean() {
        ui.vCharityName.text = ""
        charitiesAdapter.clean()
    }

    fun setAdapter(charities: List<PayoutCharity>) {
        if (charities.isNotEmpty()) {
            charitiesAdapter.charities = charities
            setCharityName(charities[0])
        }
    }

    fun setCharityName(charity: PayoutCharity?) {
        if (charity == null || charity.profile == null)
            return
        val fullStr = "Charity: ${charity.profile!!.username} ${charity.profile!!.about}"
        val anchorStart = "<a href=\"${charity.siteUrl}\">"
        val htmlCharityName = "${anchorStart}Charity: ${charity.profile!!.username}</a> ${charity.profile!!.about}"
        // The plain text is set first, so its line count decides whether the linked version needs
        // truncating.
        ui.vCharityName.text = fullStr
        ui.vCharityName.movementMethod = LinkMovementMethod.getInstance();

        // Truncate the link markup to the end of the second visible line
        if (ui.vCharityName.lineCount > 2) {
            val lineEnd = ui.vCharityName.layout.getLineVisibleEnd(1)
            // Shifts the plain-text offset into the markup by the opening tag and the 4-character
            // "</a>", which lines up when the cut falls in the about text. It also drops 3
            // characters before the ellipsis. With a 20-character anchor and lineEnd 60, the
            // result is 60 - 3 + 20 + 4 = 81.
            val cutLength = lineEnd - 3 + anchorStart.length + 4
            val cut = htmlCharityName.substring(0, cutLength)
            ui.vCharityName.text = "$cut…".fromHtml()
        } else {
            ui.vCharityName.text = htmlCharityName.fromHtml()
        }
    }

}
