/*
 * Builds the info window for teacher markers by filling one shared layout with the name, education
 * and rating decoded from the marker's JSON title. The photo loads asynchronously with Glide. On
 * the first request the window shows a placeholder and starts a load into a per-marker target.
 * When the bitmap arrives, the target caches it and reopens the window, so getInfoWindow runs
 * again and takes the cached branch.
 */
package com.rentevel.studentayandesazan.ui.type.map

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import de.hdodenhof.circleimageview.CircleImageView

class MyCustomAdapterForItems(inflater: LayoutInflater) : GoogleMap.InfoWindowAdapter {
    /**
     * Every marker reuses this one view, so each call overwrites all its fields.
     */
    private val myContentsView: View = inflater.inflate(R.layout.custom_window_map, null)
    /**
     * Loaded photos by marker; an entry means the next render can skip loading.
     */
    private val images: HashMap<Marker, Bitmap> = HashMap()
    /**
     * One Glide target per marker, kept so clearing or reloading refers to the same request.
     */
    private val targets: HashMap<Marker, Target<Bitmap>> = HashMap()
    fun showInfoWindow(marker: Marker) {
        // Clearing the target makes Glide call onLoadCleared, which drops the cached photo, so the
        // reopened window loads it again.
        Glide.with(myContentsView).clear(targets[marker])
        marker.showInfoWindow()
    }

    /**
     * Drops both cache entries and cancels any load before the marker leaves the map.
     */
    fun remove(marker: Marker) {
        images.remove(marker)
        Glide.with(myContentsView).clear(targets.remove(marker))
        marker.remove()
    }

    /**
     * Reuses the marker's existing target or creates and stores one, so each marker has at most
     * one.
     */
    private fun getTarget(marker: Marker): Target<Bitmap> {
        var infoTarget = targets[marker]
        if (infoTarget == null) {
            infoTarget = InfoTarget(marker)
            targets[marker] = infoTarget
        }
        return infoTarget
    }

    /** * Glide target that keeps the loaded picture for a marker and redraws its info window  */
    inner class InfoTarget(private val marker: Marker) :
        SimpleTarget<Bitmap>() {
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            images[marker] = resource
            // Reopening makes the map call getInfoWindow again, now with the bitmap cached.
            marker.showInfoWindow()
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            images.remove(marker)
        }
    }

    /**
     * Returning a view here replaces the whole window frame, which is why getInfoContents returns
     * null.
     */
    override fun getInfoWindow(marker: Marker): View? {
        val details = Gson().fromJson(marker.title, GetAllTeachersObjectList::class.java)
        (myContentsView.findViewById<View>(R.id.tvNameTeacher) as AppCompatTextView).text =
            details.teacherFullName
        (myContentsView.findViewById<View>(R.id.tvDegreeTeacher) as AppCompatTextView).text =
            details.education
        (myContentsView.findViewById<View>(R.id.ratingBarTeacher) as AppCompatRatingBar).rating =
            details.rate!!.toFloat()
        val bitmap = images[marker]
        return if (bitmap == null) {
            (myContentsView.findViewById<View>(R.id.imgTeacher) as CircleImageView).setImageResource(
                R.drawable.ic_user
            )
            val requestOptions = RequestOptions()
                .dontAnimate()
                .override(100)
            Glide.with(myContentsView)
                .asBitmap()
                .apply(requestOptions)
                .load(details.pictureUrl)
                .into(getTarget(marker))
            myContentsView
        } else {
            (myContentsView.findViewById<View>(R.id.imgTeacher) as CircleImageView).setImageBitmap(bitmap)
            myContentsView
        }
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }

}
