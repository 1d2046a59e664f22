/*
 * Lets the user pick one charity within a category and saves it as their preferred charity. Each
 * resume fetches all charities, keeps those whose category id matches the intent extra, and hands
 * them to ChAdapter, whose row taps change the selected flags on those same objects.
 * saveSelectedCharity reads those flags, sends the chosen profile id to the server and finishes
 * with RESULT_OK only when that call succeeds.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.PayoutCharity
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.activities.BaseActivity
import com.selvatec.android.ui.widgets.ColoredRadioButton

class ACharity2 : BaseActivity() {
    lateinit var vList: ListView
    var catId: Long = 0
    /**
     * Null until the first fetch succeeds; the adapter shares these objects, so selection taps
     * change them in place.
     */
    var charities: List<PayoutCharity>? = null

    companion object {
        fun newIntent(context: Context, catId: Long): Intent =
            Intent(context, ACharity2::class.java)
                .putExtra("catId", catId)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that the back button, the system back action or a failed save all report
        // cancellation; only a successful save overwrites it.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.a_charity2)

        // A missing extra yields 0, which is then used as the category id in the filter.
        catId = intent.getLongExtra("catId", 0)

        findViewById<View>(R.id.ach2_back).setOnClickListener {
            finish()
        }

        vList = findViewById(R.id.ach2_list)
        findViewById<View>(R.id.ach2_save).setOnClickListener {
            saveSelectedCharity()
        }
    }

    override fun onResume() {
        super.onResume()

        showProgress()
        // Runs on every resume and replaces the list and adapter, so unsaved taps give way to the
        // selected flags the server returns.
        scheduleIOUI(Interactors.api.client.getCharities())
            .subscribe({
                hideProgress()
                charities = it.filter { it.category.id == catId }
                vList.adapter = ChAdapter(charities!!)
            }, {
                hideProgress()
                internetConnectionError()
            })
    }

    fun saveSelectedCharity() {
        val charities = this.charities ?: return

        // The last selected charity wins; a selected one without a profile resets to none
        val preferredId =  charities.fold(-1L) { found, charity ->
            if (charity.selected) charity.profile?.id ?: -1
            else found
        }

        // Example: with A selected (profile 5), B not, and C selected without a profile, the fold
        // gives 5, then 5, then -1, so this prompt shows.
        if (preferredId == -1L) {
            Toast.makeText(this,
                "Select prefered charity",
                Toast.LENGTH_LONG).show()
            return
        }

        showProgress()
        scheduleIOUI(Interactors.api.client.setPreferCharity(preferredId))
            .subscribe({
                hideProgress()
                setResult(RESULT_OK)
                finish()
            }, {
                hideProgress()
                internetConnectionError()
            })
    }

    class ChAdapter(val items: List<PayoutCharity>)
        : BaseAdapter() {
        override fun getItem(position: Int): PayoutCharity =
            items[position]

        override fun getItemId(position: Int): Long =
            position.toLong()

        override fun getCount(): Int =
            items.size

        /**
         * Builds a fresh row each call; the radio button only mirrors the item's flag, because its
         * own clicks are turned off and the row takes the tap.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val v = LayoutInflater.from(parent?.context)
                .inflate(R.layout.v_ach2_item, parent, false) as ViewGroup
            val icon = v.findViewById<ImageView>(R.id.ach2i_icon)
            val title = v.findViewById<TextView>(R.id.ach2i_title)
            val text = v.findViewById<TextView>(R.id.ach2i_text)
            val selector = v.findViewById<ColoredRadioButton>(R.id.ach2i_selector)

            selector.isChecked = items[position].selected
            selector.isClickable = false
            Interactors.glide.loadCircleImage(items[position].profile?.avatarUrl, icon)
            title.text = items[position].profile?.username
            text.text = items[position].profile?.about

            // Clears every flag before setting this one, so after any tap exactly one item is
            // selected, and the redraw updates all radio buttons.
            v.setOnClickListener {
                items.forEach { it.selected = false }
                items[position].selected = true
                notifyDataSetChanged()
            }
            
            return v
        }
    }
}
