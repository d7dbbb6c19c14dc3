/*
 * Shows a consultant's details screen fed by one of two serialized intent extras, a
 * GetAllTeachersObjectList or a MyConsultantResult, and lists that consultant's lessons. onCreate
 * reads the extras, fills name, rating and avatar, wires the buttons and calls checkInternet.
 * checkInternet gates getLessonTeacher, which calls ServiceHelper.coursesConsultant and hands a
 * successful result to showLessonTeacher to fill a RecyclerView. Every teacher id is taken from
 * modelDetailsConsultant when it is set and otherwise from modelDetailsMyConsultant, so at least
 * one extra must be present or the `!!` calls throw. The lesson request's subscription is kept in
 * lessonDisposable and disposed in onDestroy.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.LessonTeacherBody
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.model.result.LessonTeacherResult
import com.rentevel.studentayandesazan.model.result.MyConsultantResult
import com.rentevel.studentayandesazan.model.result.ProfileResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.consultant.TypeConsultantLesson
import com.rentevel.studentayandesazan.ui.type.teacher.TypeTeacherMain
import com.rentevel.studentayandesazan.util.MainDialog

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.util.ArrayList

class DetailsConsultantActivity : BaseActivity.MotherActivity() {
    private var alertDialog: AlertDialog? = null
    var modelDetailsConsultant: GetAllTeachersObjectList? = null
    var modelDetailsMyConsultant: MyConsultantResult? = null
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * Backing list for the adapter. It is cleared before each fetch and appended to in place, so
     * the adapter keeps seeing this same instance.
     */
    private val infoLessonList = ArrayList<TypeTeacherMain>()
    /**
     * Set in onSubscribe of the lesson request. Each new request overwrites it.
     */
    private var lessonDisposable: Disposable? = null

    companion object {

        /**
         * Companion fields are shared by all instances of this activity rather than held per
         * screen.
         */
        var consultantActivity: BaseActivity? = null
        var myConsultantActivity: BaseActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details_teacher)
        // The `as T?` cast leaves the field null when the extra is absent. It throws
        // ClassCastException if the extra holds a different type.
        modelDetailsConsultant =
            intent?.getSerializableExtra("ModelDetailsConsultant") as GetAllTeachersObjectList?
        modelDetailsMyConsultant =
            intent?.getSerializableExtra("ModelDetailsMyConsultant") as MyConsultantResult?

        findViewById<FrameLayout>(R.id.btnAddressesTeacherFrame).hide()
        // Together with the address frame above, the guaranteed and map buttons are hidden on this
        // screen.
        findViewById<AppCompatImageButton>(R.id.btnGuaranteedTeacher).hide()
        findViewById<AppCompatImageButton>(R.id.btnMapTeacher).hide()
        if (modelDetailsConsultant != null) {
            findViewById<AppCompatTextView>(R.id.tvFullNameUserTeacher).text =
                modelDetailsConsultant!!.teacherFullName

            // `rate!!` throws if the list item carries no rate.
            findViewById<AppCompatRatingBar>(R.id.ratingBarTeacher).rating =
                modelDetailsConsultant!!.rate!!.toFloat()

            Glide.with(this@DetailsConsultantActivity)
                .load(modelDetailsConsultant!!.pictureUrl)
                .into(findViewById<CircleImageView>(R.id.imgAvatarTeacher))
        }

        // If both extras are present, this block runs second and its name and picture overwrite
        // the ones set above. The rating keeps the earlier value.
        if (modelDetailsMyConsultant != null) {
            findViewById<AppCompatTextView>(R.id.tvFullNameUserTeacher).text =
                modelDetailsMyConsultant!!.name

            Glide.with(this@DetailsConsultantActivity)
                .load(modelDetailsMyConsultant!!.picturePath)
                .into(findViewById<CircleImageView>(R.id.imgAvatarTeacher))
        }
        // Runs the first lesson fetch. The Try again button calls it again later.
        checkInternet()
        findViewById<AppCompatButton>(R.id.btnEducationalFilesTeacher).setOnClickListener {
            var intent = Intent(this@DetailsConsultantActivity, FilesActivity::class.java)
            if (modelDetailsConsultant != null) {
                // FilesActivity and CommentActivity both receive the id under the same
                // "teacherIdComment" key, chosen by the same fallback order.
                intent.putExtra("teacherIdComment", modelDetailsConsultant!!.teacherId)
            } else
                intent.putExtra("teacherIdComment", modelDetailsMyConsultant!!.id)
            startActivity(intent)
        }

        findViewById<AppCompatButton>(R.id.btnCommentsTeacher).setOnClickListener {
            var intent = Intent(this@DetailsConsultantActivity, CommentActivity::class.java)
            if (modelDetailsConsultant != null) {
                intent.putExtra("teacherIdComment", modelDetailsConsultant!!.teacherId)
            } else
                intent.putExtra("teacherIdComment", modelDetailsMyConsultant!!.id)
            // The extra marks the comment screen as opened for a consultant rather than a teacher.
            intent.putExtra("consultant", "consultant")
            startActivity(intent)
        }
        findViewById<AppCompatButton>(R.id.btnTryAgainDetailsTeacher).setOnClickListener { checkInternet() }
        findViewById<AppCompatImageButton>(R.id.btnBackDetailsTeacher).setOnClickListener { onBackPressed() }
        findViewById<RelativeLayout>(R.id.btnCall).setOnClickListener {
            Utils.showPhoneNumberDialog(this@DetailsConsultantActivity)
        }
    }

    /**
     * On a network, clears infoLessonList before refetching, so a retry replaces the lessons
     * instead of appending duplicates. Without a network, shows the no-internet dialog and reveals
     * the Try again button.
     */
    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            infoLessonList.clear()
            getLessonTeacher()
            findViewById<AppCompatButton>(R.id.btnTryAgainDetailsTeacher).hide()
            alertDialog?.dismiss()
        } else {
            MainDialog(this).showDialogNoInternet()
            findViewById<AppCompatButton>(R.id.btnTryAgainDetailsTeacher).show()

        }
    }

    private fun getLessonTeacher() {
        // Request body carries the stored token and the consultant id, chosen with the same
        // fallback as the button handlers.
        val lessonTeacherReq = LessonTeacherBody()
        lessonTeacherReq.token = Utils.getToken(this)

        if (modelDetailsConsultant != null) {
            lessonTeacherReq.teacherId = modelDetailsConsultant!!.teacherId
        } else {
            lessonTeacherReq.teacherId = modelDetailsMyConsultant!!.id
        }

        findViewById<ProgressBar>(R.id.progressBarDetailsTeacher).show()
        ServiceHelper.coursesConsultant(
            lessonTeacherReq,
            object : Observer<MyResponse<ArrayList<LessonTeacherResult>>> {
                override fun onNext(response: MyResponse<ArrayList<LessonTeacherResult>>) {
                    findViewById<ProgressBar>(R.id.progressBarDetailsTeacher).hide()
                    // Code 0 counts as success. `result!!` then throws if the body has no result.
                    // Any other code only toasts the server message.
                    if (response.code == 0) {
                        showLessonTeacher(response.result!!)
                    } else Toast.makeText(
                        this@DetailsConsultantActivity,
                        response.message,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }

                // Reveals Try again so the user can rerun checkInternet after a failed request.
                override fun onError(e: Throwable) {
                    findViewById<ProgressBar>(R.id.progressBarDetailsTeacher).hide()
                    findViewById<AppCompatButton>(R.id.btnTryAgainDetailsTeacher).show()
                    Toast.makeText(this@DetailsConsultantActivity, e.message, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                    lessonDisposable = d
                }
            })
    }

    override fun onDestroy() {
        // Disposing before super stops a late response from running onNext against a destroyed
        // activity.
        lessonDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Wraps each result in a TypeConsultantLesson. For example, three results append three items.
     * Only the id argument differs between branches; modelDetailsMyConsultant is passed in both,
     * even when it is null.
     */
    private fun showLessonTeacher(listInfoClass: ArrayList<LessonTeacherResult>) {
        for (item in listInfoClass) {
            if (modelDetailsConsultant != null) {
                infoLessonList.add(
                    TypeConsultantLesson(
                        item,
                        this,
                        modelDetailsConsultant!!.teacherId,
                        findViewById<ProgressBar>(R.id.progressBarDetailsTeacher),
                        modelDetailsMyConsultant
                    )
                )
            } else {
                infoLessonList.add(
                    TypeConsultantLesson(
                        item,
                        this,
                        modelDetailsMyConsultant!!.id,
                        findViewById<ProgressBar>(R.id.progressBarDetailsTeacher),
                        modelDetailsMyConsultant
                    )
                )
            }

        }
        // The first call builds a linear adapter over infoLessonList. Later calls only
        // notifyDataSetChanged, which relies on the list having been mutated in place.
        if (adapterRecyclerView == null) {
            adapterRecyclerView =
                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                    findViewById<RecyclerView>(R.id.recyclerViewDetailsTeacher),
                    infoLessonList
                )
        } else
            adapterRecyclerView?.notifyDataSetChanged()
    }

    /**
     * Requires modelDetailsConsultant to be non-null, since its teacherId is dereferenced with
     * `!!` before the request is made.
     */
    private fun getInfoTeacher() {
        ServiceHelper.getInfoProfile(
            Utils.getToken(this),
            modelDetailsConsultant!!.teacherId,
            object : Observer<MyResponse<ProfileResult>> {
                override fun onNext(response: MyResponse<ProfileResult>) {
                    if (response.code == 0) {
                        // Display name is first and last name joined by one space.
                        findViewById<AppCompatTextView>(R.id.tvFullNameUserTeacher).text =
                            response.result!!.firstName + " " + response.result!!.lastName

                        // `rate?.toFloat()!!` still throws when rate is null; the safe call only
                        // defers the failure to the `!!`.
                        findViewById<AppCompatRatingBar>(R.id.ratingBarTeacher).rating =
                            response.result!!.rate?.toFloat()!!

                        Glide.with(this@DetailsConsultantActivity)
                            .load(response.result!!.picture)
                            .into(findViewById<CircleImageView>(R.id.imgAvatarTeacher))
                    } else {
                        Toast.makeText(
                            this@DetailsConsultantActivity,
                            response.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Shows a fixed message instead of e.message. Unlike the lesson request, it
                // neither hides a progress bar nor shows Try again.
                override fun onError(e: Throwable) {
                    Toast.makeText(
                        this@DetailsConsultantActivity,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }

                override fun onComplete() {}

                // The subscription is not stored, so onDestroy does not dispose this request.
                override fun onSubscribe(d: Disposable) {}
            })

    }

}
