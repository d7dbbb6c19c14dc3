/*
 * Shows the details of one teacher, passed in as the serialized "modelTeacher" extra, and loads
 * that teacher's lessons from the server into a recycler list. onCreate fills the header from the
 * model, wires buttons that open other screens with the teacher id, and triggers two requests. The
 * first records a profile view at most once per teacher, using the local teacher table as the
 * record of views already sent. The second fetches the lessons, which showLessonTeacher may narrow
 * using the "courseId" stored in the "FILTER" preferences. While alive, the activity is published
 * in ReserveActivity.detailsTeacherActivity.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.app.Constants
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.db.teacher.Teacher
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.AddProfileCount
import com.rentevel.studentayandesazan.model.body.LessonTeacherBody
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.model.result.GodObjectResult
import com.rentevel.studentayandesazan.model.result.LessonTeacherResult
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.teacher.TypeTeacherLesson
import com.rentevel.studentayandesazan.ui.type.teacher.TypeTeacherMain
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_details_teacher.*
import kotlinx.android.synthetic.main.dialog_guarantee.view.*

import retrofit2.Response

class DetailsTeacherActivity : BaseActivity() {

    /**
     * Wrapped lesson items shown by the recycler; the adapter is built over this same list, so it
     * is only cleared and refilled in place, never replaced.
     */
    private var infoLessonList: ArrayList<TypeTeacherMain> = ArrayList()

    private var alertDialog: AlertDialog? = null
    /**
     * Created on the first successful lesson load; later loads only notify it.
     */
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null

    var haveGuarantee: Boolean? = null
    var model: GetAllTeachersObjectList? = null

    private var db: DatabaseNew? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_details_teacher)

        db = DatabaseNew.get(this)

        // Static reference for ReserveActivity, cleared again in onDestroy.
        ReserveActivity.detailsTeacherActivity = this

        // The extra must be present: casting null to this non-null type throws, and the rest of
        // the class reads model through !! on that assumption.
        model =
            intent?.getSerializableExtra("modelTeacher") as GetAllTeachersObjectList

        // Runs after db and model are set, since both are read by checkViewProfile and
        // requestCount.
        checkCountProfile()

        btnMapTeacher.setOnClickListener {
            // Only the longitude is checked for emptiness before the map screen is opened with
            // both coordinates.
            if (!model!!.longitude.isNullOrEmpty()) {
                val intent = Intent(this, TeacherLocationActivity::class.java)
                intent.putExtra("lat", model!!.latitude)
                intent.putExtra("lon", model!!.longitude)
                intent.putExtra("nameTeacher", model!!.teacherFullName)
                startActivity(intent)
            }
        }

        haveGuarantee = model!!.haveGuarantee

        if (haveGuarantee!!)
            btnGuaranteedTeacher.visibility = View.VISIBLE
        else
            btnGuaranteedTeacher.visibility = View.GONE

        tvFullNameUserTeacher.text = model!!.teacherFullName
        // rate is required here; its value is converted to Float for the rating bar.
        ratingBarTeacher.rating = (model!!.rate!!).toFloat()

        imgAvatarTeacher.loadCustomImage(
            model!!.pictureUrl, 186
        )

        // Starts the lesson request, or shows the no-internet state with the retry button.
        checkInternet()

        btnEducationalFilesTeacher.setOnClickListener {
            val intent = Intent(this, FilesActivity::class.java)
            // The files, addresses and comments screens all receive the teacher id under the same
            // "teacherIdComment" key.
            intent.putExtra("teacherIdComment", model!!.teacherId)
            startActivity(intent)
        }

        btnAddressesTeacher.setOnClickListener {
            val intent = Intent(this, TeacherAddressActivity::class.java)
            intent.putExtra("teacherIdComment", model!!.teacherId)
            startActivity(intent)
        }

        btnCommentsTeacher.setOnClickListener {
            val intent = Intent(this, CommentActivity::class.java)
            intent.putExtra("teacherIdComment", model!!.teacherId)
            startActivity(intent)
        }

        btnTryAgainDetailsTeacher.setOnClickListener {
            checkInternet()
        }

        btnBackDetailsTeacher.setOnClickListener {
            onBackPressed()
        }

        collapsingToolbarLayout.title = model!!.teacherFullName

        btnGuaranteedTeacher.setOnClickListener {
            showDialogGuarantee()
        }

        btnCall.setOnClickListener {
            Utils.showPhoneNumberDialog(this)
        }

        // The description view is hidden when there is no text, so the line count checked below is
        // only meaningful when text was set.
        if (model!!.userDescription.isNullOrEmpty())
        tvDetailsSender.hide()
        else {
            tvDetailsSender.show()
            tvDetailsSender.text = model?.userDescription
        }

        // lineCount is known only after layout, so the check is posted to run once the view has
        // been measured; the expand button appears only for text longer than one line.
        tvDetailsSender.post {
            if (tvDetailsSender.lineCount >1){
                btnDetailsSender.show()
            }else{
                btnDetailsSender.hide()
            }
        }

        btnDetailsSender.setOnClickListener {
            // The icon is chosen from the state before toggle(): an expanded text is about to
            // collapse, so it gets the down arrow.
            if (tvDetailsSender.isExpanded)
                btnDetailsSender.setImageResource(R.drawable.ic_down)
            else
                btnDetailsSender.setImageResource(R.drawable.ic_up)

            tvDetailsSender.toggle()
        }
    }

    private fun checkCountProfile() {
        // The view count is sent only for teachers not yet stored locally, so repeated visits do
        // not count again.
        if (!checkViewProfile()) {
            requestCount()
        }
    }

    private fun requestCount() {
        val req = AddProfileCount()
        req.userId = model!!.teacherId
        req.token = Utils.getToken(this)

        ServiceHelper.sendAddProfileCount(req, object : Observer<Response<Void>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: Response<Void>) {
                // onNext receives the Retrofit Response whatever its HTTP status, so the teacher
                // is stored once any response arrives; after onError nothing is stored, and the
                // count is requested again on a later visit.
                db?.teacherDao()?.insert(Teacher(model!!.teacherId!!, model!!.teacherFullName!!))
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        })
    }

    private fun checkViewProfile(): Boolean {
        val listTeacher = db?.teacherDao()?.getAll()
        // Linear scan of every stored teacher; returns true on the first row whose userid equals
        // this teacher's id.
        for (item in listTeacher!!) {
            if (item.userid == model!!.teacherId!!) {
                return true
            }
        }

        return false
    }

    fun showDialogGuarantee() {
        val sharedPreferencesHelper = SharedPreferencesHelper(
            this,
            "USER"
        )
        // Reads the "BaseString" list saved under the "USER" preferences; the guarantee text is
        // taken from it by the Constants.Base_String_Guarantee index.
        val list = sharedPreferencesHelper.getObject(
            "BaseString",
            ResultParent.StringClass::class.java
        ) as ArrayList<GodObjectResult.BaseStringList>

        val builder = AlertDialog.Builder(this)
        val dialogView =
            layoutInflater.inflate(R.layout.dialog_guarantee, null)
        builder.setView(dialogView)
        // This local dialog is separate from the alertDialog field, which this method leaves
        // unchanged.
        val alertDialog = builder.create()

        dialogView.btnCloseGuarantee.setOnClickListener {
            alertDialog.dismiss()
        }

        dialogView.btnGuaranteedTeacher.setImageResource(R.drawable.ic_shield)
        dialogView.tvTitleDialog.text = "تضمین یک جلسه رایگان"
        dialogView.tvDescriptionDialog.text = list[Constants.Base_String_Guarantee].text

        // A transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    /*==============================================================================================
    ====================================LESSON TEACHER============================================
    ============================================================================================*/

    private fun checkInternet() {
        // The retry button calls this method again, so it both starts the load when online and
        // restores the retry state when offline.
        if (Utils.isNetworkAvailable(this)) {
            getLessonTeacher()
            btnTryAgainDetailsTeacher.visibility = View.GONE
            alertDialog?.dismiss()
        } else {
            MainDialog(this).showDialogNoInternet()
            btnTryAgainDetailsTeacher.visibility = View.VISIBLE
        }
    }

    private fun getLessonTeacher() {
        val req = LessonTeacherBody()
        req.token = Utils.getToken(this)
        req.teacherId = model!!.teacherId

        // Each response path below hides the progress bar again.
        progressBarDetailsTeacher.visibility = View.VISIBLE

        ServiceHelper.getTeacherCourseStudent(req, object : Observer<MyResponse<ArrayList<LessonTeacherResult>>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: MyResponse<ArrayList<LessonTeacherResult>>) {
                // Code 0 is treated as success; any other code shows the server's message and
                // leaves the current list as it was.
                when (t.code) {
                    0 -> {
                        progressBarDetailsTeacher.visibility = View.GONE
                        // The list is filled before the adapter is created, so the first adapter
                        // already sees the loaded items.
                        showLessonTeacher(t.result!!)

                        if (adapterRecyclerView == null)
                            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                                recyclerViewDetailsTeacher,
                                infoLessonList
                            )
                        else
                            adapterRecyclerView?.notifyDataSetChanged()
                    }

                    else -> {
                        progressBarDetailsTeacher.visibility = View.GONE
                        Toast.makeText(
                            this@DetailsTeacherActivity,
                            t.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.e("vvvvvvvvvv", "Error72")
                progressBarDetailsTeacher.visibility = View.GONE
                Toast.makeText(this@DetailsTeacherActivity, e.message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {

            }

        })
    }

    private fun swapLessonItems() {
        val courseId = SharedPreferencesHelper(
            this,
            "FILTER"
        ).getString("courseId")

        if (courseId != null) {
            if (courseId.isNotEmpty()) {
                val filteredItem =
                    infoLessonList.filter { it.model?.courseId == courseId }
                        .first()
                infoLessonList.remove(filteredItem)
                infoLessonList.add(0, filteredItem)
            }
        }
    }

    /**
     * With a non-empty courseId, every lesson is wrapped first and the list is then narrowed; with
     * an empty one, every lesson is shown as received.
     */
    private fun showLessonTeacher(listInfoClass: ArrayList<LessonTeacherResult>) {
        infoLessonList.clear()

        val courseId = SharedPreferencesHelper(
            this,
            "FILTER"
        ).getString("courseId")

        if (courseId != null) {
            if (courseId.isNotEmpty()) {
                for (item in listInfoClass) {
                    infoLessonList.add(
                        TypeTeacherLesson(
                            item,
                            this
                        )
                    )
                }

                // firstOrNull() gives null when no lesson has the filtered courseId, and then the
                // full list of this teacher's lessons is kept.
                val filteredItem =
                    infoLessonList.filter { it.model?.courseId == courseId }
                        .firstOrNull()
                if (filteredItem != null) {
                    // removeAll with the list itself empties it, so only the first match remains;
                    // for lessons with courseIds A, B, C and a filter of B, the result is [B].
                    infoLessonList.removeAll(infoLessonList)
                    infoLessonList.add(0, filteredItem)
                }
            } else {
                for (item in listInfoClass)
                    infoLessonList.add(
                        TypeTeacherLesson(
                            item,
                            this
                        )
                    )
            }
        }
    }

    /**
     * Left empty: this screen toggles progressBarDetailsTeacher directly in getLessonTeacher.
     */
    override fun showProgressBar() {

    }

    override fun hideProgressBar() {

    }

    /**
     * Clearing the static reference keeps ReserveActivity from holding a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        ReserveActivity.detailsTeacherActivity = null
    }
}
