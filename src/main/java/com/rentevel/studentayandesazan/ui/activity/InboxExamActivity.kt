/*
 * Shows the items of an exam result as a list and takes in files the user picks for an answer.
 * onCreate reads the ExamResult.Info from the intent and asks Fetch for its downloads. Only inside
 * that callback is listDownload set and the list built, so rows exist only after the download
 * query answers. Each TypeInboxExam row gets this activity as its callback and passes its name
 * EditText through onNameFile. onActivityResult later stores the picked file in myFile, path1 and
 * displayName1 and writes its name into that EditText.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText

import com.calririx.rentevel.filepickerdabir.filter.entity.AudioFile
import com.calririx.rentevel.filepickerdabir.filter.entity.ImageFile
import com.calririx.rentevel.filepickerdabir.filter.entity.NormalFile
import com.calririx.rentevel.filepickerdabir.filter.entity.VideoFile
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.ExamResult
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypeInboxExam
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2core.Func

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_inbox_exam.*

import java.io.File

class InboxExamActivity : BaseActivity.MotherActivity() , TypeInboxExam.OnCallbackNameFile {

    var userId: String? = null

    var path1: String = ""

    var displayName1: String = ""

    var myFile: File? = null

    var etNameFile: EditText? = null


    /**
     * Holds the rows shown by the adapter, and each row also gets this same list.
     */
    private val itemList = arrayListOf<TypeInboxExam>()


    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null

    var model1: ExamResult.Info?=null


    /**
     * Set only in the getDownloads callback, so reading it before that callback runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listDownload: List<Download>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inbox_exam)

        // The launching intent must carry "modelQuestionAnswer", because a missing extra fails
        // this non-null cast and the activity crashes.
        model1 = intent.getSerializableExtra("modelQuestionAnswer") as ExamResult.Info
        userId = model1!!.userId


        val fetch = Fetch.getDefaultInstance()
        fetch.getDownloads(Func {
            listDownload = it
            // The list is built after listDownload is assigned, so rows created here can already
            // see it.
            showAllTeacher(model1!!.items)
        })



        btnBackMyExam.setOnClickListener {
            onBackPressed()
        }

    }




    private fun showAllTeacher(answerList: ArrayList<ExamResult.Info.Items>?) {
        // Clearing first lets repeated calls rebuild the rows without duplicates.
        itemList.clear()
        // The position becomes idExam, so the first item gets 0 and the third gets 2.
        answerList!!.forEachIndexed { index, items ->
            itemList.add(TypeInboxExam(
                items,
                this@InboxExamActivity,
                this@InboxExamActivity, recyclerInboxExam, itemList, idExam = index
            ))

        }
        // The adapter wraps itemList itself, so later calls only need to notify it after the list
        // is refilled.
        if (adapterRecyclerView == null)
            adapterRecyclerView =
                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerInboxExam, itemList)
        else
            adapterRecyclerView!!.notifyDataSetChanged()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored, so any earlier selection stays.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val path: String
            val displayName: String
            val files: java.util.ArrayList<*>?
            // 256: image, 512: video, 768: audio, anything else: document
            when (requestCode) {
                256 -> {
                    // For codes 256, 512 and 768 the extra must be present and non-empty, or this
                    // line or files[0] throws. Only the first picked file is used.
                    files = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")!!
                    path = (files[0] as ImageFile).path
                    displayName = (files[0] as ImageFile).name
                }
                512 -> {
                    files =
                        data.getParcelableArrayListExtra<VideoFile>("ResultPickVideo")!!
                    path = (files[0] as VideoFile).path
                    displayName = (files[0] as VideoFile).name
                }
                768 -> {
                    files =
                        data.getParcelableArrayListExtra<AudioFile>("ResultPickAudio")!!
                    path = (files[0] as AudioFile).path
                    displayName = (files[0] as AudioFile).name
                }
                else -> {
                    files =
                        data.getParcelableArrayListExtra<NormalFile>("ResultPickFILE")
                    // In the document case a missing or empty list gives an empty path, which the
                    // check below treats as nothing picked.
                    if (files != null && files.size > 0) {
                        path = (files[0] as NormalFile).path
                        displayName = (files[0] as NormalFile).name
                    } else {
                        path = ""
                        displayName = ""
                    }
                }
            }
            if (path != "") {
                myFile = File(path)

                path1 = path
                displayName1 = displayName.toString()

                // If no row has registered its EditText yet, the name is not shown, but the path
                // is still stored.
                etNameFile?.setText(displayName.toString())

            }
        }
    }


    /**
     * Each call replaces the previous field, so the last row to report its EditText receives the
     * next picked file name.
     */
    override fun onNameFile(type: EditText) {
        etNameFile = type
    }


}
