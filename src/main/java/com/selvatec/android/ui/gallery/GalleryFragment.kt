/*
 * Shows the host activity's media in a grid of square cells. Loading runs worker.loadMediaItems in
 * a Single scheduled through scheduleIOUI and ends in showItems, which rebuilds the items list
 * that the adapter and click handling read directly. The activity supplies the config, worker and
 * selector as a GalleryManager. When it is not one, galleryManager is null, and loads, taps and
 * selection icons do nothing. Changes to the selection come back through itemsDataUpdated, which
 * redraws only the cells concerned.
 */
package com.selvatec.android.ui.gallery

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.the8app.sdk.R
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.ui.gallery.adapters.CameraViewHolder
import com.selvatec.android.ui.gallery.adapters.MediaViewHolder
import com.selvatec.android.ui.gallery.selector.UpdateListener
import com.selvatec.android.utils.PermissionUtils

import io.reactivex.Single
import io.reactivex.disposables.Disposable

import timber.log.Timber

/**
 * The gallery grid of its activity (a GalleryManager): the camera cell first when the config enables
 * it, then the media of the worker's current filter. A tap on a media cell goes to the selector, a
 * tap on the camera cell to onCameraItemClicked.
 */
abstract class GalleryFragment : Fragment(), UpdateListener, RecyclerItemClickListener.OnItemClickListener {

    /**
     * A position in this list is the adapter position, both for binding and for onItemClick.
     */
    private val items = ArrayList<MediaItem>()

    private var adapter: MediaAdapter? = null

    private var loadSubscription: Disposable? = null

    /**
     * Looked up on each access, so it is null while the fragment is detached.
     */
    private val galleryManager: GalleryManager?
        get() = activity as? GalleryManager

    abstract fun onCameraItemClicked()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_gallery, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.gallery_grid)
        // Integer division. For example, 4 columns on a 1081-pixel-wide screen give 270-pixel
        // cells and leave 1 pixel unused.
        val gridItemSize = resources.displayMetrics.widthPixels / GalleryConfig.GRID_SIZE
        recyclerView.layoutManager = GridLayoutManager(inflater.context, GalleryConfig.GRID_SIZE)
        adapter = MediaAdapter(gridItemSize)
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(RecyclerItemClickListener(inflater.context, this))
        return view
    }

    override fun onResume() {
        super.onResume()
        // The worker can only be had once the activity may read the media.
        if (PermissionUtils.isReadExternalStoragePermissionGranted(requireContext())) {
            // Runs on every resume, so the grid refreshes after returning from the camera app or
            // from the permission prompt.
            reloadData()
        }
    }

    override fun onDestroyView() {
        // Disposing keeps a pending load from reaching showItems after the view is gone; with
        // adapter null, any later notify is skipped.
        loadSubscription?.dispose()
        adapter = null
        super.onDestroyView()
    }

    /**
     * Loads the media of the worker's current filter again.
     */
    fun reloadData() {
        // Uses the application context, so the background callable holds no reference to the
        // activity.
        val context = context?.applicationContext ?: return
        val worker = galleryManager?.galleryLoaderWorker ?: return
        // Only the newest load may deliver, so an older, slower one cannot overwrite it.
        loadSubscription?.dispose()
        loadSubscription = Single.fromCallable { worker.loadMediaItems(context) }
                .scheduleIOUI()
                .subscribe({ showItems(it) }, { Timber.e(it, "Can't load the gallery") })
    }

    private fun showItems(loaded: List<MediaItem>) {
        val config = galleryManager?.galleryConfig
        items.clear()
        // The camera cell takes the config's type, or TYPE_CAMERA_PHOTO when that is null, and has
        // no uri, path or MIME type.
        if (config?.cameraEnabled == true) {
            items.add(MediaItem(config.type ?: MediaItemType.TYPE_CAMERA_PHOTO, null, null, null))
        }
        // Items picked before the reload stay picked.
        val selectedItems = galleryManager?.gallerySelector?.selectedItems
        loaded.forEach { item ->
            val index = selectedItems?.indexOfFirst { it.uri == item.uri } ?: -1
            if (index >= 0) {
                item.selectedPosition = selectedItems!![index].selectedPosition
                item.isSelected = true
                selectedItems[index] = item
            }
        }
        items.addAll(loaded)
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(view: View, position: Int) {
        // A position outside the list, such as -1, is ignored.
        if (position !in items.indices) {
            return
        }
        val item = items[position]
        if (item.type.isCamera()) {
            onCameraItemClicked()
        } else {
            // Passing this fragment as the UpdateListener lets the selector report changed items
            // back through itemsDataUpdated.
            galleryManager?.gallerySelector?.processMediaItem(item, this)
        }
    }

    override fun itemsDataUpdated(items: List<MediaItem>) {
        items.forEach { item ->
            val position = this.items.indexOf(item)
            if (position >= 0) {
                adapter?.notifyItemChanged(position)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (activity as? GalleryActivity)?.onCameraActivityResult(requestCode, resultCode)
    }

    private inner class MediaAdapter(private val gridItemSize: Int) : RecyclerView.Adapter<MediaViewHolder>() {

        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = if (items[position].type.isCamera()) VIEW_TYPE_CAMERA else VIEW_TYPE_MEDIA

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            if (viewType == VIEW_TYPE_CAMERA) {
                // The camera holder is given gridItemSize to size itself, while media cells are
                // forced square below.
                return CameraViewHolder(inflater.inflate(R.layout.item_gallery_camera, parent, false), gridItemSize)
            }
            val view = inflater.inflate(R.layout.item_gallery_media, parent, false)
            view.layoutParams = RecyclerView.LayoutParams(gridItemSize, gridItemSize)
            return MediaViewHolder(view)
        }

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            // The selector's icon list may be null, and then the holder hides the selection icon.
            holder.bindData(items[position], galleryManager?.gallerySelector?.selectionIconsList)
        }
    }

    companion object {
        private const val VIEW_TYPE_CAMERA = 0
        private const val VIEW_TYPE_MEDIA = 1
    }
}
