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

    /**
     * Clears the name and adapter before attaching, so the indicator binds to a pager with an
     * adapter already set.
     */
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

    fun setSelectedCategory(cc: CharityCategory) {
        charityCategory = cc
        loadCharity()
    }

    /**
     * Rebuilds the filtered list, then jumps to the page with the matching profile id without
     * animation.
     */
    fun setSelectedCharity(cc: PayoutCharity) {
        charityCategory = cc.category
        loadCharity()
        charities!!.forEach {
            if (it.profile!!.id == cc.profile!!.id) {
                ui.vPager.setCurrentItem(charities!!.indexOf(it), false)
            }
        }
    }

    /**
     * Returns 0 when nothing is loaded or the current page is past the list's end.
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

    /**
     * allCharities must be set first. Only charities whose category id matches are kept.
     */
    private fun loadCharity() {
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
        // An empty list leaves the adapter cleared and the name blank.
        if (charities.isNotEmpty()) {
            charitiesAdapter.charities = charities
            setCharityName(charities[0])
        }
    }

    fun setCharityName(c: PayoutCharity?) {
        if (c == null || c.profile == null)
            return
        val fullStr = "Charity: ${c.profile!!.username} ${c.profile!!.about}"
        val aStr = "<a href=\"${c.siteUrl}\">"
        val htmlCharityName = "${aStr}Charity: ${c.profile!!.username}</a> ${c.profile!!.about}"
        // Plain text goes in first so the layout can count lines for the untagged string.
        ui.vCharityName.text = fullStr
        ui.vCharityName.movementMethod = LinkMovementMethod.getInstance();

        // Truncate the link markup to the end of the second visible line
        if (ui.vCharityName.lineCount > 2) {
            val next = ui.vCharityName.layout.getLineVisibleEnd(1)
            // Shifts the visible end into the markup and keeps three characters fewer. This
            // assumes the cut falls after "</a>". For example, end 40 with a 30-character anchor
            // gives 40-3+30+4=71.
            val subS = next - 3 + aStr.length + 4
            val s = htmlCharityName.substring(0, subS)
            ui.vCharityName.text = "$s…".fromHtml()
        } else {
            ui.vCharityName.text = htmlCharityName.fromHtml()
        }
    }

}
