/*
 * Shows a single-page photo gallery behind a read-storage permission check, then copies the chosen
 * items and either hands the first one to a post screen or returns its path to the caller.
 * onCreate reads the use state in SELECT mode, builds the hidden one-tab pager and asks for
 * permission. onPermissionGranted sets the default filter, which the lazily built loader worker
 * needs, and wires the filter spinner to reload the gallery fragment. Next runs one copy at a
 * time, guarded by an atomic flag, while camera results skip the copy. A RESULT_OK from a post
 * screen closes this activity too.
 */
package com.selvatec.android.ui.gallery

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.the8app.sdk.R
import com.selvatec.android.data.UseState
import com.selvatec.android.data.getUseStateExtra
import com.selvatec.android.data.putUseStateExtra
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.gallery.adapters.GalleryFilterAdapter
import com.selvatec.android.ui.gallery.loaders.GalleryLoaderWorker
import com.selvatec.android.ui.gallery.loaders.PhotoGalleryLoaderWorker
import com.selvatec.android.ui.gallery.selector.GallerySelector
import com.selvatec.android.ui.gallery.selector.VideoGallerySelector
import com.selvatec.android.ui.post.ASubmitCreative
import com.selvatec.android.ui.post.CopyObservablesFactory
import com.selvatec.android.ui.post.PostItem
import com.selvatec.android.ui.post.PostPhotoStoryActivity
import com.selvatec.android.ui.sponsorHub.data.SponsorHubPostInfo
import com.selvatec.android.ui.sponsorHub.data.putExtra
import com.selvatec.android.ui.widgets.NonSwipeableViewPager
import com.selvatec.android.utils.ImageUtils

import io.reactivex.disposables.Disposable

import java.util.concurrent.atomic.AtomicBoolean

class PhotoGalleryActivity : GalleryActivity() {

    /**
     * Set in onCreate before prepareTabBar uses it; it holds the adapter's single page.
     */
    lateinit var viewPager: NonSwipeableViewPager

    lateinit var tabLayout: TabLayout
    /**
     * Created in prepareTabBar, which onCreate runs before requestRead, so the non-null assertion
     * in the spinner listener holds.
     */
    private var tabAdapter: PhotoGalleryAdapter? = null

    /**
     * Null until read permission is granted; the loader worker getter asserts it non-null, so the
     * worker must not be read before then.
     */
    private var defaultFilter: GalleryFilter? = null

    /**
     * Read from the intent only in SELECT mode, which is also the only mode in which selectPhoto
     * asserts it non-null.
     */
    var useState: UseState? = null
    /**
     * Disposed in onPause, so a copy still running is stopped when the screen leaves the
     * foreground.
     */
    private var copyFilesSubscription: Disposable? = null
    /**
     * True from a successful compareAndSet in onNextPressed until the copy stream ends, so a
     * second Next tap during a copy is ignored.
     */
    private val isDownloadWorkerRunning = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (galleryConfig.mode == GalleryConfig.SELECT) {
            useState = intent.getUseStateExtra()
        }

        viewPager = findViewById(R.id.pager)
        tabLayout = findViewById(R.id.tabLayout)
        // The pager adapter must exist before the permission request, because the spinner listener
        // set on grant looks up its fragment.
        prepareTabBar()
        requestRead()
    }

    /**
     * When permission is already held, setup runs at once; otherwise it waits for
     * onRequestPermissionsResult.
     */
    private fun requestRead() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    GalleryActivity.PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
        } else {
            onPermissionGranted()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            GalleryActivity.PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE -> {
                // Only one permission is requested, so only the first result is checked; an empty
                // result array counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted()
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
                }
                return
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun onPermissionGranted() {
        // Must be assigned before galleryLoaderWorker is read on the next line, because that
        // getter builds the worker from this filter.
        defaultFilter = GalleryFilter(GalleryFilter.ALL_PHOTOS_BUCKET_ID, getString(R.string.all_photos))
        val galleryFilters = galleryLoaderWorker!!.getGalleryFilters(this)
        filterSpinner.adapter = GalleryFilterAdapter(this, galleryFilters)
        // Starts on the all-photos entry; indexOf finds it through GalleryFilter's equals.
        filterSpinner.setSelection(galleryFilters.indexOf(defaultFilter!!))
        filterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                val galleryFilter = galleryFilters[position]
                galleryLoaderWorker?.setGalleryFilter(galleryFilter)
                // The adapter has one page, so index 0 is the gallery fragment; if that page is
                // not registered, the as? cast gives null and the reload is skipped.
                val registeredFragment = tabAdapter!!.getRegisteredFragment(0)
                val fragment = registeredFragment as? GalleryFragment
                fragment?.reloadData()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the title and the spinner each time the screen comes back.
        checkToolbarFilterContainer(viewPager.currentItem)
        itemsDataChanged()
        // Clears the temporary media directory on every resume.
        CopyObservablesFactory.deleteTempMediaDir(this)
        // Shows the downloading indicator again if the flag still marks a copy as under way.
        if (isDownloadWorkerRunning.get()) {
            showProgress(R.string.downloading_files)
        }
    }

    override fun onPause() {
        super.onPause()
        copyFilesSubscription?.dispose()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_gallery
    }

    override fun onNextPressed() {
        val selectedItems = gallerySelector!!.selectedItems

        // Only the tap that flips the flag from false to true starts a copy; any other tap returns
        // here.
        if (!isDownloadWorkerRunning.compareAndSet(false, true)) {
            return
        }
        hideProgress()
        showProgress(R.string.downloading_files)

        // Each emitted list of copied items hides the progress indicator and is passed to
        // selectPhoto. The flag clears once the copy ends, fails or is cancelled.
        copyFilesSubscription = CopyObservablesFactory.getCopyObservable(selectedItems, this)
                .scheduleIOUI()
                .doFinally { isDownloadWorkerRunning.set(false) }
                .subscribe({
                    Log.d("Rx Copy Worker", "onNext")
                    Log.d("Rx Copy Worker", Gson().toJson(it))
                    hideProgress()
                    selectPhoto(it)
                }, {
                    Log.e("Rx Copy Worker", "onError")
                    it.printStackTrace()
                    hideProgress()
                    showError(R.string.error_something_wrong, null)
                }, {
                    Log.d("Rx Copy Worker", "onCompleted")
                })
    }

    override fun onCameraResult(mediaPath: String) {
        // Camera shots already have a file path, so they go straight to selectPhoto as a one-item
        // list without the copy step.
        val mediaType = ImageUtils.getMimeForFilePath(mediaPath)
        val photoEditorItem = PostItem(mediaPath, mediaType, PostItem.TYPE_PHOTO)
        selectPhoto(listOf(photoEditorItem))
    }

    private fun selectPhoto(editorItems: List<PostItem>) {
        if (galleryConfig.mode == GalleryConfig.SELECT) {
            // Only the first item is used; an empty list would throw here.
            sponsorHubPostInfo.postItem = editorItems[0]
            if (sponsorHubPostInfo.campaignType == CampaignType.SubmitCreative) {
                // CLOSE_ACTIVITY_ON_RESULT is matched in onActivityResult so this screen closes along with
                // the post screen.
                startActivityForResult(ASubmitCreative.newInstance(this@PhotoGalleryActivity, useState!!, sponsorHubPostInfo), CLOSE_ACTIVITY_ON_RESULT)
            } else {
                startActivityForResult(PostPhotoStoryActivity.newInstance(this@PhotoGalleryActivity, useState!!, sponsorHubPostInfo), CLOSE_ACTIVITY_ON_RESULT)
            }
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        } else {
            // Outside SELECT mode the first item's source path goes back to the caller under the
            // config extra key, and this screen closes.
            val intent = Intent()
            intent.putExtra(GalleryConfig.GALLERY_CONFIG_EXTRAS, editorItems[0].sourcePath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun prepareTabBar() {
        tabAdapter = PhotoGalleryAdapter(this, supportFragmentManager)
        viewPager.adapter = tabAdapter
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                viewPager.currentItem = position
                checkToolbarFilterContainer(position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // With a single page the tab strip is hidden and swiping is turned off, so the pager only
        // ever shows the gallery fragment.
        tabLayout.visibility = View.GONE
        viewPager.isPagingEnabled = false
    }

    private fun checkToolbarFilterContainer(position: Int) {
        // The position argument is not read; every call sets the same title, shows the spinner and
        // moves it to its first entry.
        setTitle(getString(R.string.every_picture_tell_a_story))
        filterSpinner.visibility = View.VISIBLE
        filterSpinner.setSelection(0)
    }

    // Created lazily because it depends on the default filter set once read permission is granted
    override var galleryLoaderWorker: GalleryLoaderWorker? = null
        get() {
            if (field == null) {
                field = PhotoGalleryLoaderWorker(galleryConfig, defaultFilter!!)
            }
            return field
        }

    /**
     * Built on first access with an empty starting selection; this activity is passed both as the
     * context and as the last argument.
     */
    override var gallerySelector: GallerySelector? = null
        get() {
            if (field == null) {
                field = VideoGallerySelector(this, galleryConfig, ArrayList(), this)
            }
            return field
        }

    override fun itemsDataChanged() {
        // Next is shown only while at least one item is selected.
        nextView.visibility = if (gallerySelector!!.selectedItems.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When a post screen started from selectPhoto ends with RESULT_OK, this activity reports
        // RESULT_OK to its own caller and closes.
        if (resultCode == Activity.RESULT_OK && requestCode == CLOSE_ACTIVITY_ON_RESULT) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {

        /**
         * Builds a fresh config that carries only the camera option and the selection limit; other
         * fields stay as GalleryConfig() sets them.
         */
        fun newIntent(context: Context, cameraEnabled: Boolean, maxSelectionCount: Int): Intent {
            val config = GalleryConfig()
            config.cameraEnabled = cameraEnabled
            config.maxSelectionCount = maxSelectionCount
            return newIntent(context, config)
        }

        fun newIntent(context: Context, config: GalleryConfig): Intent {
            // Overwrites the type on the passed config, so any type the caller set becomes camera
            // photo.
            config.type = MediaItemType.TYPE_CAMERA_PHOTO
            val intent = Intent(context, PhotoGalleryActivity::class.java)
            intent.putExtra(GalleryConfig.GALLERY_CONFIG_EXTRAS, config)
            return intent
        }

        fun newIntent(context: Context, useState: UseState, cameraEnabled: Boolean,
                      maxSelectionCount: Int, sponsorHubPostInfo: SponsorHubPostInfo?): Intent {
            // Adds the use state, which onCreate reads back when the mode is SELECT, and the
            // sponsor hub info to the intent built by the first overload.
            var intent = newIntent(context, cameraEnabled, maxSelectionCount).putUseStateExtra(useState)
            intent = intent.putExtra(sponsorHubPostInfo)
            return intent
        }
    }
}
