/*
 * Shows a consultant's profile (name, rating, picture) from one of two serializable intent extras,
 * then fetches that consultant's lessons from the server and lists them. Wherever an id is needed,
 * modelDetailsConsultant is checked first and modelDetailsMyConsultant is the fallback.
 * checkInternet gates each fetch: with a connection it clears the list and calls getLessonTeacher,
 * otherwise it shows a no-internet dialog and the retry button. The RxJava Observer's subscription
 * goes into a CompositeDisposable that is cleared in onDestroy. showLessonTeacher wraps each
 * result in a row item and creates the RecyclerView adapter once, only refreshing it on later
 * loads.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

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
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.cosultant_course_selection.TypeConsultantLessonCourseSelection
import com.rentevel.studentayandesazan.ui.type.teacher.TypeTeacherMain
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_details_teacher.*

import java.util.ArrayList

class DetailsConsultantCourseSelectionActivity : BaseActivity.MotherActivity() {


    /**
     * Backing list for the RecyclerView adapter; the adapter is built on this same instance, so it
     * is cleared and refilled, never replaced.
     */
    private val infoLessonList: ArrayList<TypeTeacherMain> = ArrayList()
    /**
     * Read from the "ModelDetailsConsultant" extra; when non-null, its teacherId is used for the
     * lesson request, the row items and both navigation buttons.
     */
    var modelDetailsConsultant: GetAllTeachersObjectList? = null
    private var alertDialog: AlertDialog? = null
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * Read from the "ModelDetailsMyConsultant" extra; its getId() supplies the teacher id only
     * when modelDetailsConsultant is null.
     */
    var modelDetailsMyConsultant: MyConsultantResult? = null
    /**
     * Holds the lesson request's subscription so onDestroy can drop it.
     */
    private val disposables = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details_teacher)
        // Cast to a nullable type, so a missing extra yields null instead of a cast failure.
        modelDetailsConsultant = intent?.getSerializableExtra("ModelDetailsConsultant") as GetAllTeachersObjectList?

        modelDetailsMyConsultant = intent?.getSerializableExtra("ModelDetailsMyConsultant") as MyConsultantResult?

        btnCall.show()
        // Only the call button is shown among these; the address, guarantee and map buttons are
        // hidden.
        btnAddressesTeacherFrame.hide()
        btnGuaranteedTeacher.hide()
        btnMapTeacher.hide()


        btnCall.setOnClickListener {
            Utils.showPhoneNumberDialog(this@DetailsConsultantCourseSelectionActivity)
        }

        if (modelDetailsConsultant != null) {

            tvFullNameUserTeacher.text = modelDetailsConsultant!!.teacherFullName
            // rate is unwrapped with !!, so this extra must carry a non-null rate.
            ratingBarTeacher.rating = modelDetailsConsultant!!.rate!!.toFloat()

            Glide.with(this@DetailsConsultantCourseSelectionActivity)
                    .load(modelDetailsConsultant!!.pictureUrl)
                    .into(imgAvatarTeacher)

        }

        // Runs after the block above, so if both extras are present this name and picture replace
        // the first, while the rating from the first stays.
        if (modelDetailsMyConsultant != null) {

            tvFullNameUserTeacher.text = modelDetailsMyConsultant!!.getName()
            Glide.with(this@DetailsConsultantCourseSelectionActivity)
                    .load(modelDetailsMyConsultant!!.getPicturePath())
                    .into(imgAvatarTeacher)

        }


        // First load; the retry button calls the same method.
        checkInternet()

        btnEducationalFilesTeacher.setOnClickListener {
            val i = Intent(this, FilesActivity::class.java)

            // Same id choice as getLessonTeacher, so files and comments open for the consultant
            // whose lessons are listed.
            if (modelDetailsConsultant != null) {
                i.putExtra("teacherIdComment", modelDetailsConsultant!!.teacherId)
            } else {
                i.putExtra("teacherIdComment", modelDetailsMyConsultant!!.getId())
            }
            startActivity(i)

        }

        btnCommentsTeacher.setOnClickListener {
            val i = Intent(this, CommentCourseSelectionActivity::class.java)
            if (modelDetailsConsultant != null) {
                i.putExtra("teacherIdComment", modelDetailsConsultant!!.teacherId)
            } else {
                i.putExtra("teacherIdComment", modelDetailsMyConsultant!!.getId())
            }
            startActivity(i)

        }

        btnTryAgainDetailsTeacher.setOnClickListener {
            checkInternet()
        }

        btnBackDetailsTeacher.setOnClickListener { onBackPressed() }
    }


    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun checkInternet() {
        // Clearing before the request keeps a retry from appending a second copy of the rows.
        if (Utils.isNetworkAvailable(this)) {
            infoLessonList.clear()
            getLessonTeacher()
            btnTryAgainDetailsTeacher.hide()
            if (alertDialog != null) alertDialog!!.dismiss()
        } else {
            // No connection: no request is made and the retry button stays visible.
            MainDialog(this).showDialogNoInternet()
            btnTryAgainDetailsTeacher.show()
        }
    }

    private fun getLessonTeacher() {
        val lessonTeacherBody = LessonTeacherBody()
        // The token and teacher id together form the request body.
        lessonTeacherBody.setToken(Utils.getToken(this))

        if (modelDetailsConsultant != null) {
            lessonTeacherBody.setTeacherId(modelDetailsConsultant!!.teacherId)
        } else {

            lessonTeacherBody.setTeacherId(modelDetailsMyConsultant!!.getId())
        }
        // Stays visible until onNext or onError hides it.
        progressBarDetailsTeacher.show()

        ServiceHelper.coursesConsultantCourseSelection(lessonTeacherBody, object : Observer<MyResponse<ArrayList<LessonTeacherResult>>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                // Registering the Disposable lets onDestroy's clear() cancel an in-flight request,
                // so callbacks don't touch a destroyed screen.
                disposables.add(d)
            }

            override fun onNext(myResponse: MyResponse<ArrayList<LessonTeacherResult>>) {
                progressBarDetailsTeacher.hide()
                // Only code 0 counts as success; a null code or e.g. code 1 shows the server
                // message as a toast and leaves the list untouched.
                if (myResponse.getCode() == null || myResponse.getCode() != 0) {
                    Toast.makeText(this@DetailsConsultantCourseSelectionActivity, myResponse.getMessage(), Toast.LENGTH_SHORT).show()

                } else {
                    // On success the result is unwrapped with !!.
                    showLessonTeacher(myResponse.getResult()!!)
                }
            }

            override fun onError(e: Throwable) {
                progressBarDetailsTeacher.hide()
                // A failed request re-enables retry, which goes back through checkInternet.
                btnTryAgainDetailsTeacher.show()
                Toast.makeText(this@DetailsConsultantCourseSelectionActivity, e.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun showLessonTeacher(listInfoClass: ArrayList<LessonTeacherResult>) {
        for (lessons in listInfoClass) {
            // Each lesson becomes one row item carrying the chosen teacher id, the shared progress
            // bar and modelDetailsMyConsultant.
            if (modelDetailsConsultant != null) {
                infoLessonList.add(TypeConsultantLessonCourseSelection(lessons, this, modelDetailsConsultant!!.teacherId, progressBarDetailsTeacher, modelDetailsMyConsultant))

            } else {

                infoLessonList.add(TypeConsultantLessonCourseSelection(lessons, this, modelDetailsMyConsultant!!.getId(), progressBarDetailsTeacher, modelDetailsMyConsultant))
            }
        }

        // The first successful load binds the adapter to infoLessonList; later loads have already
        // refilled that list, so a notify is enough.
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerViewDetailsTeacher, infoLessonList)
        } else {
            adapterRecyclerView?.notifyDataSetChanged()
        }

    }

    companion object {

        var consultantCourseSelectionActivity: BaseActivity? = null
        var myConsultantCourseSelectionActivity: BaseActivity? = null

    }
}
