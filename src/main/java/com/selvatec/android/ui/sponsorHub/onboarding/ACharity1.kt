/*
 * First step of charity onboarding: it lists charity categories under a header, reloading them
 * from the API on each resume while a progress indicator shows. A failed load hides progress and
 * reports a connection error. Picking a category opens ACharity2 for a result, and only an OK
 * result from it makes this screen return OK and close.
 */
package com.selvatec.android.ui.sponsorHub.onboarding

import android.app.Activity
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

import com.bumptech.glide.Glide
import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.CharityCategory
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.activities.BaseActivity

internal class ACharity1 : BaseActivity() {

    companion object {
        fun newIntent(context: Context) = Intent(context, ACharity1::class.java)
    }

    lateinit var vList: ListView

    var categories: List<CharityCategory>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result starts as cancelled, so leaving by back reports cancel. Only onActivityResult
        // replaces it with OK.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.a_charity1)

        findViewById<View>(R.id.ach1_back).setOnClickListener { finish() }

        vList = findViewById(R.id.ach1_list)
        // This header becomes ListView row 0, ahead of every adapter row.
        vList.addHeaderView(layoutInflater.inflate(R.layout.v_ach1_header, null))
    }

    override fun onResume() {
        super.onResume()

        showProgress()

        Interactors.api.client
                .getCharityCategories()
                .scheduleIOUI()
                .subscribe( { list ->
                    hideProgress()
                    this.categories = list
                    // Each successful load installs a new adapter over the fresh list.
                    vList.adapter = CatAdapter(list) { onItemClicked(it) }
                }, {
                    hideProgress()
                    internetConnectionError()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked. Any OK result closes this screen with OK, and any other
        // result keeps it open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun onItemClicked(categoryId: Long) {
        startActivityForResult(ACharity2.newIntent(this, categoryId), 0)
    }

    class CatAdapter(val items: List<CharityCategory>, val listener: (Long) -> Unit) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.v_ach1_item, parent, false) as ViewGroup
            val image = v.findViewById<ImageView>(R.id.ach1i_image)

            v.findViewById<TextView>(R.id.ach1i_name).text = items[position].name

            Glide.with(image.context)
                    .load(items[position].imageUrl)
                    .centerCrop()
                    .into(image)

            // The click is bound to the row with the adapter's own position, so the header row
            // does not offset which category id is sent.
            v.setOnClickListener {
                listener(items[position].id)
            }

            return v
        }

        override fun getItem(position: Int): CharityCategory {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            // The id returned is the adapter position, not the category id passed to the listener.
            return position.toLong()
        }

        override fun getCount(): Int {
            return items.size
        }

    }

}
