/*
 * Binds one VideoLearning.DataList to the type_video list row: it shows the title, loads the
 * thumbnail with Glide, shows the size formatted by Utils, and opens VideoPlayerActivity with the
 * video's file path when the row is tapped.
 */
package com.rentevel.studentayandesazan.ui.type.video

import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.VideoLearning
import com.rentevel.studentayandesazan.ui.activity.VideoPlayerActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.type_video.view.*

class VideoType(
   private val model: VideoLearning.DataList
) : DataItemBase<Any>(R.layout.type_video) {

    override fun initializeView(root: View) {
        this.view.tvNameVideo.text = model.title
        Glide.with(view.context).load(model.picturePath).into(view.imgVideo)
        // fileSize is converted with a null-safe toLong, so a missing size passes null to the
        // formatter.
        view.tv_size.text = Utils.getRealSizeFile(model.fileSize?.toLong())
        this.view.setOnClickListener {
            view.context!!.startActivity(Intent(view.context!!, VideoPlayerActivity::class.java).apply {
                // The player screen receives the path under the key "VideoPath".
                putExtra("VideoPath", model.filePath)
            })
        }
    }
}
