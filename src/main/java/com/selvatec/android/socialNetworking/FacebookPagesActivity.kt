/*
 * Shows the page list passed as JSON in the intent and lets the user mark one row, then returns
 * the choice to FacebookHelper. Rows are shifted by one against page indices, so row 0 maps to
 * result -1, which the helper reads as no page. Back finishes without setting a result, which the
 * helper ignores.
 */
package com.selvatec.android.socialNetworking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.show
import com.selvatec.android.ui.activities.BaseActivity

class FacebookPagesActivity : BaseActivity() {

    lateinit var ui: FacebookPagesActivityUI
    var current = -1
    lateinit var pages: FacebookHelper.FacebookPageList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pages = Gson().fromJson(intent.getStringExtra("pages"), FacebookHelper.FacebookPageList::class.java)
        // Example: page index 2 gives row 3. A missing or null extra reads as -1, which gives row
        // 0.
        current = intent.getIntExtra("current", -1) + 1
        ui = FacebookPagesActivityUI(this, pages)
        setContentView(ui.itemView)
        ui.vBack.setOnClickListener {
            finish()
        }
        ui.vSave.setOnClickListener {
            // Undoes the shift: row 3 returns page index 2, and row 0 returns -1.
            setResult(Activity.RESULT_OK, Intent().putExtra("result", current - 1))
            finish()
        }
        ui.vLinesImages[current].show()

        ui.vLines.forEach { line ->
            line.setOnClickListener {
                // All marks are hidden before the clicked row's is shown, so exactly one row stays
                // marked.
                ui.vLinesImages.forEach { it.hide() }
                current = ui.vLines.indexOf(line)
                ui.vLinesImages[current].show()
            }
        }
    }

    companion object {
        fun newIntent(context: Context, pages: FacebookHelper.FacebookPageList, current: Int?) =
                Intent(context, FacebookPagesActivity::class.java)
                        .putExtra("pages", Gson().toJson(pages))
                        .putExtra("current", current)
    }
}
