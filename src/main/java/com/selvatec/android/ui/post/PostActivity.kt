/*
 * Abstract base screen for posting, which shows a custom title and back button instead of the
 * stock action-bar title. onCreate inflates the post-story layout, binds the three views and then
 * calls prepareToolbar, so subclasses can rely on them after super.onCreate.
 */
package com.selvatec.android.ui.post

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.the8app.sdk.R
import com.selvatec.android.ui.activities.BaseActivity

abstract class PostActivity : BaseActivity() {

    companion object {
        val POST_ITEM = "PostItem"
    }

    lateinit var toolbar: Toolbar
    lateinit var backView: ImageView
    lateinit var titleView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_story)
        titleView = findViewById(R.id.title_text)
        backView = findViewById(R.id.button_back)
        toolbar = findViewById(R.id.pm_toolbar)
        prepareToolbar()
    }

    /**
     * Only valid after onCreate has assigned titleView, because an earlier call throws on the
     * uninitialized lateinit property.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(null)
        titleView.text = title
    }

    override fun setTitle(titleId: Int) {
        setTitle(getString(titleId))
    }

    /**
     * The back button finishes through onBackPressed and then slides out to the right.
     */
    protected fun prepareToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(false)
        }
        backView.setOnClickListener {
            onBackPressed()
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
        }
    }
}
