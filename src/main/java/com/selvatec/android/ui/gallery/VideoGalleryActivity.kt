/*
 * Runs a video-only gallery. It builds its own launch intents, asks for storage read permission,
 * and then shows a video grid with a bucket filter spinner. The chosen video, or a freshly
 * recorded one, goes to a posting screen. The loader worker and the selector are built lazily
 * through overridden properties. Because the worker is built from defaultFilter, it can only be
 * read once onPermissionGranted has set that filter. The next button is shown only while something
 * is selected.
 */
package com.selvatec.android.ui.gallery

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.the8app.sdk.R
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.ui.gallery.adapters.GalleryFilterAdapter
import com.selvatec.android.ui.gallery.loaders.GalleryLoaderWorker
import com.selvatec.android.ui.gallery.loaders.VideoGalleryLoaderWorker
import com.selvatec.android.ui.gallery.selector.GallerySelector
import com.selvatec.android.ui.gallery.selector.VideoGallerySelector
import com.selvatec.android.ui.post.ASubmitCreative
import com.selvatec.android.ui.post.PostItem
import com.selvatec.android.ui.post.PostVideoStoryActivity
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.sponsorHub.data.putExtra
import com.selvatec.android.utils.FragmentUtils
import com.selvatec.android.utils.ImageUtils

import java.util.ArrayList

class VideoGalleryActivity : GalleryActivity() {

    companion object {
        /**
         * Wraps the camera flag and selection limit in a fresh GalleryConfig and delegates to the
         * config overload.
         */
        fun newIntent(
                context: Context,
                cameraEnabled: Boolean,
                maxSelectionCount: Int,
                useState: UseState
        ): Intent {

            val config = GalleryConfig()
            config.cameraEnabled = cameraEnabled
            config.maxSelectionCount = maxSelectionCount

            return newIntent(context, config, useState)
        }

        fun newIntent(
                context: Context,
                cameraEnabled: Boolean,
                maxSelectionCount: Int,
                useState: UseState,
                sponsorHubPostInfo: SponsorHubPostInfo
        ) = newIntent(context, cameraEnabled, maxSelectionCount, useState).putExtra(sponsorHubPostInfo)

        fun newIntent(context: Context,
                      config: GalleryConfig,
                      useState: UseState
        ): Intent {
            // Overwrites any type already set on the caller's config, which is mutated in place,
            // so this screen always runs in video mode.
            config.type = MediaItemType.TYPE_CAMERA_VIDEO

            return Intent(context, VideoGalleryActivity::class.java)
                    .putExtra(GalleryConfig.GALLERY_CONFIG_EXTRAS, config)
                    .putUseStateExtra(useState)
        }
    }

    /**
     * Set in onCreate from the intent and passed on to whichever posting screen is opened.
     */
    lateinit var useState: UseState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.useState = intent.getUseStateExtra()

        buttonCancel = findViewById<ImageView>(R.id.button_cancel)
        linkText = findViewById<TextView>(R.id.link_text)
        addLinkContainer = findViewById<RelativeLayout>(R.id.add_link)
        // This screen offers no link entry, so the add-link row starts hidden.
        addLinkContainer.visibility = View.GONE

        // Nothing is loaded until read access is confirmed. If it is already granted, the fragment
        // and filters are set up right here.
        requestRead()
    }

    private fun requestRead() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    GalleryActivity.PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
        } else {
            onPermissionGranted()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == GalleryActivity.PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // an interrupted request delivers no results
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted()
            } else {
                // On denial the screen stays open with no fragment or filters.
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }

    private fun onPermissionGranted() {
        // This runs once per grant, either directly from requestRead or from the permission
        // callback.
        FragmentUtils.addFragment(
                supportFragmentManager,
                R.id.parent,
                VideoGalleryFragment.getInstance(), false)

        // Must be assigned before the next line, because the first read of galleryLoaderWorker
        // builds the worker from this filter.
        defaultFilter = GalleryFilter(GalleryFilter.ALL_VIDEOS_BUCKET_ID, getString(R.string.all_videos))

        val galleryFilters = galleryLoaderWorker!!.getGalleryFilters(this)

        filterSpinner.adapter = GalleryFilterAdapter(this, galleryFilters)

        // indexOf uses equals, so this new instance is found only if it compares equal to the
        // matching entry in the list; otherwise indexOf yields -1.
        filterSpinner.setSelection(galleryFilters.indexOf(defaultFilter!!))

        filterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {

                val selectedFilter = galleryFilters[position]
                // The filter is applied to the shared worker first, so the fragment's reload reads
                // the new bucket.
                galleryLoaderWorker!!.setGalleryFilter(selectedFilter)

                // The fragment is looked up by its class simple name. If nothing with that tag is
                // a GalleryFragment, the safe cast gives null and no reload happens.
                val fragmentTag = VideoGalleryFragment::class.java.simpleName
                (supportFragmentManager.findFragmentByTag(fragmentTag) as? GalleryFragment)?.reloadData()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }

    private lateinit var buttonCancel: ImageView
    private lateinit var linkText: TextView
    private lateinit var addLinkContainer: RelativeLayout

    /**
     * Backing store for galleryLoaderWorker, null until the getter or setter fills it.
     */
    private var loaderWorker: GalleryLoaderWorker? = null

    /**
     * Backing store for gallerySelector, filled on first read.
     */
    private var selector: GallerySelector? = null

    private var defaultFilter: GalleryFilter? = null

    override fun onResume() {
        super.onResume()

        // Refreshes the next button whenever the screen returns to the foreground, for example
        // after a posting screen is closed.
        itemsDataChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_gallery
    }

    override fun onNextPressed() {
        // Only the first selected item is posted, even when maxSelectionCount allows more.
        val selectedItems = gallerySelector!!.selectedItems
        if (selectedItems.isEmpty()) {
            return
        }

        doNextStep(createPostItem(selectedItems[0]))
    }

    override var galleryLoaderWorker: GalleryLoaderWorker? set(galleryLoaderWorker) {
        loaderWorker = galleryLoaderWorker
    }

    // created on first access, needs defaultFilter to be set
    get() {
        return loaderWorker ?: let {
            val worker = VideoGalleryLoaderWorker(galleryConfig, defaultFilter!!)
            galleryLoaderWorker = worker
            worker
        }
    }

    override var gallerySelector: GallerySelector? set(gallerySelector) {
        selector = gallerySelector
    }

    get() {
        return selector ?: let {
            // Starts with an empty selection list; the activity is passed both as context and as
            // the fourth argument.
            val selector = VideoGallerySelector(
                    this@VideoGalleryActivity,
                    galleryConfig,
                    ArrayList<MediaItem>(),
                    this@VideoGalleryActivity)
            gallerySelector = selector
            selector
        }
    }

    override fun itemsDataChanged() {
        // Shown only while at least one item is selected.
        nextView.visibility = if (gallerySelector!!.selectedItems.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onCameraResult(mediaPath: String) {
        // A recorded video skips the selection entirely. Its MIME type is worked out from the file
        // path.
        doNextStep(PostItem(mediaPath, ImageUtils.getMimeForFilePath(mediaPath), PostItem.TYPE_VIDEO))
    }

    private fun doNextStep(postItem: PostItem) {
        openVideoPosting(postItem)
    }

    private fun openVideoPosting(postItem: PostItem) {
        // The item is stored on the shared post info before launch, so the next screen receives it
        // with that object.
        sponsorHubPostInfo.postItem = postItem

        // Submit-creative campaigns go to ASubmitCreative; every other campaign type goes to the
        // story posting screen with a slide-in transition.
        if (sponsorHubPostInfo.campaignType == CampaignType.SubmitCreative) {
            startActivityForResult(
                    ASubmitCreative.newInstance(this, useState, sponsorHubPostInfo),
                    CLOSE_ACTIVITY_ON_RESULT)
        } else {
            startActivityForResult(
                    PostVideoStoryActivity.newInstance(this, useState, sponsorHubPostInfo),
                    CLOSE_ACTIVITY_ON_RESULT)
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        }

    }

    private fun createPostItem(videoItem: MediaItem): PostItem {
        return PostItem(
                videoItem.filePath!!,
                videoItem.mimeType!!,
                PostItem.TYPE_VIDEO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both posting screens use request code CLOSE_ACTIVITY_ON_RESULT. An OK result from either one closes the
        // gallery with OK, while any other result leaves it open.
        if (RESULT_OK == resultCode && CLOSE_ACTIVITY_ON_RESULT == requestCode) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
