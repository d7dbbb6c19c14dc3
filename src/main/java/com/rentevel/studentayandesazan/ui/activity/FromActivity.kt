/*
 * Paging runs through getQuestions: the first page of a load builds the adapter and a
 * LazeyLoadingListener whose onLoadMore asks for later pages, and countMe, the server's total,
 * stops the requests. Each refresh raises listGeneration and clears the list in place, and replies
 * captured under an older generation are dropped, so a late page cannot mix into a new list. The
 * new-question dialog keeps its state in photoUrl and the companion's courseId and lessonName; a
 * picked image is uploaded on its own to Forum/UploadFile, and only the address the server returns
 * goes into the question.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calririx.rentevel.filepickerdabir.activity.ImagePickActivity
import com.calririx.rentevel.filepickerdabir.filter.entity.ImageFile
import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.QuestionsFromBody
import com.rentevel.studentayandesazan.model.result.QuestionsFromResult
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.from.TypeQuestionFrom
import com.rentevel.studentayandesazan.util.MainDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.activity_from.*
import kotlinx.android.synthetic.main.dialog_upload_from.view.*
import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadStatusDelegate

/**
 * The forum: questions page by page (10 a page), of the lesson chosen in FilterFromActivity (kept
 * in the "FILTER" preferences, like the other filtered lists), only the user's own when "my
 * questions" is on. A new question is asked here; a row being edited registers itself through
 * setTypeQuestionFrom and gets the lesson (2000) and image (2001) results.
 */
class FromActivity : BaseActivity.MotherActivity() {

    /**
     * Being on the companion, one pair is shared by every instance and outlives the screen;
     * initDialogNewQuestion and a successful create reset it.
     */
    companion object {
        /** The lesson of the question being asked or edited, set by the lesson picker. */
        var courseId: String = ""
        var lessonName: String = ""
    }

    /**
     * The adapter and each row built by showQuestions hold this same list, so it is cleared in
     * place, never replaced.
     */
    private val questions = ArrayList<DataItemBase<Any>>()
    /**
     * Null until the first page of a load arrives; showQuestions then builds it, and only notifies
     * it on later pages.
     */
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    /**
     * Null while the dialog is for a new question, so the lesson and image results go to the
     * dialog instead.
     */
    private var questionRow: TypeQuestionFrom? = null
    private var dialogView: View? = null
    private var alertDialog: AlertDialog? = null
    /**
     * The address the server gave for the uploaded image, not the local path; empty means the
     * question has no image.
     */
    private var photoUrl = ""
    /**
     * Raised by each refresh; a reply whose captured value no longer matches belongs to an earlier
     * list and is ignored.
     */
    private var listGeneration = 0
    /**
     * While true, getQuestions sends without checking countMe; it goes back to true when a load
     * ends with no rows.
     */
    var isFirstTime = true
    /**
     * The total number of questions the server reported for the filter, not the size of a page.
     */
    var countMe = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_from)
        // The preferences FilterFromActivity writes to: lessonNameFilter, courseId, haveBooklet
        // and isChange are read from them here.
        sharedPreferencesHelper = SharedPreferencesHelper(this, "FILTER")
        showFilterLesson()

        swipeRefreshFrom.setColorSchemeResources(R.color.red_500, R.color.green_500, R.color.blue_500)
        swipeRefreshFrom.setOnRefreshListener { refreshList(true) }
        btnBackFrom.setOnClickListener { onBackPressed() }
        btnFilterFrom.setOnClickListener { startActivity(Intent(this, FilterFromActivity::class.java)) }
        btnNewQuestionFrom.setOnClickListener { initDialogNewQuestion() }

        // The first load is not from a swipe, so refreshList turns the spinner on itself.
        refreshList(false)
    }

    /** The row whose edit dialog is open; the lesson and image results go to it. */
    fun setTypeQuestionFrom(typeQuestionFrom: TypeQuestionFrom) {
        questionRow = typeQuestionFrom
    }

    /**
     * Loads the list again from page 1; isSwipeRefresh tells that the swipe gesture already shows
     * the spinner.
     */
    fun refreshList(isSwipeRefresh: Boolean) {
        // Cleared before the network check, so without a connection the change is dropped and not
        // retried on the next onResume.
        sharedPreferencesHelper.setString("isChange", "")
        if (Utils.isNetworkAvailable(this)) {
            questions.clear()
            // Notified before the adapter is dropped, so the old rows leave the screen while the
            // first page loads.
            adapterRecyclerView?.notifyDataSetChanged()
            // A new adapter and scroll listener are built by the first page, so paging restarts.
            adapterRecyclerView = null
            listGeneration++
            isFirstTime = true
            if (!isSwipeRefresh) swipeRefreshFrom.isRefreshing = true
            getQuestions(1)
        } else {
            swipeRefreshFrom.isRefreshing = false
            // The old rows stay on screen, since the list is cleared only when a load starts.
            MainDialog(this).showDialogNoInternet()
        }
    }

    private fun showFilterLesson() {
        val filterLesson = sharedPreferencesHelper.getString("lessonNameFilter")
        // An empty or missing name shows the all-lessons label.
        tvFilterLessonFrom.text = if (filterLesson.isNullOrEmpty()) getString(R.string.from_all_lessons) else filterLesson
    }

    /**
     * Only the stored string "1" turns on "my questions"; any other value, null included, shows
     * everyone's.
     */
    private fun onlyMine() = sharedPreferencesHelper.getString("haveBooklet") == "1"

    private fun getQuestions(page: Int) {
        // Page n goes out only while the (n-1)*10 questions before it are fewer than countMe: with
        // countMe 25, pages 1 to 3 load (0, 10 and 20 are below 25) and page 4 is refused (30 is
        // not).
        if (!(isFirstTime || (page - 1) * 10 < countMe)) return
        val generation = listGeneration
        val body = QuestionsFromBody()
        body.token = Utils.getToken(this)
        body.index = page
        // Only the token, page and lesson are set on the body; the "my questions" switch is
        // applied by showQuestions on the device.
        body.categoryId = sharedPreferencesHelper.getString("courseId")
        ServiceHelper.questions(body, object : Observer<MyResponse<QuestionsFromResult>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(response: MyResponse<QuestionsFromResult>) {
                if (generation != listGeneration) return
                isFirstTime = false
                swipeRefreshFrom.isRefreshing = false
                if (response.code == 0) {
                    // A missing result counts as zero, which stops paging after this page.
                    countMe = response.result?.count ?: 0
                    val added = showQuestions(response.result?.questionList ?: ArrayList())
                    // With only the user's own questions shown, a page may add no row, and an
                    // unscrollable list would never ask for the next one.
                    if (added == 0 && page * 10 < countMe) getQuestions(page + 1)
                } else {
                    // isFirstTime is already false here, so the next page is checked against the
                    // countMe of an earlier reply.
                    this@FromActivity.toast(response.message)
                }
                if (questions.size == 0) {
                    // With no rows the next getQuestions skips the countMe check, as on a first
                    // load.
                    isFirstTime = true
                    tvNoQuestionFrom.show()
                } else {
                    tvNoQuestionFrom.hide()
                }
            }

            override fun onError(e: Throwable) {
                if (generation != listGeneration) return
                // An error leaves isFirstTime and countMe unchanged.
                swipeRefreshFrom.isRefreshing = false
                this@FromActivity.toast("اشکال در برقراری ارتباط با سرور")
            }

            override fun onComplete() {}
        })
    }

    private fun showQuestions(list: ArrayList<QuestionsFromResult.Question>): Int {
        var added = 0
        for (item in list) {
            // A null currentUser counts as someone else's question.
            if (onlyMine() && item.currentUser != true) continue
            // questions.size, read before the add, is the new row's position.
            questions.add(TypeQuestionFrom(item, recyclerViewFrom, questions, tvNoQuestionFrom, questions.size, this))
            added++
        }
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerViewFrom, questions)
            // setOnScrollListener replaces the listener of the previous load, so only the current
            // load's paging runs.
            recyclerViewFrom.setOnScrollListener(object :
                LazeyLoadingListener(recyclerViewFrom.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    getQuestions(page + 1)
                }
            })
        } else {
            adapterRecyclerView!!.notifyDataSetChanged()
        }
        // Counted after the "my questions" filter, not the page size.
        return added
    }

    private fun initDialogNewQuestion() {
        // A new question: clearing questionRow sends the picker results to this dialog, and the
        // old lesson and image are forgotten.
        questionRow = null
        courseId = ""
        lessonName = ""
        photoUrl = ""
        // Each tap builds a new view and dialog, so nothing typed in an earlier dialog is kept.
        dialogView = layoutInflater.inflate(R.layout.dialog_upload_from, null)
        alertDialog = AlertDialog.Builder(this).setView(dialogView).create()
        // The image preview, its delete button and both spinners start hidden until an image or a
        // request needs them.
        dialogView!!.imgDeleteFileFrom.hide()
        dialogView!!.frameImgQuestion.hide()
        dialogView!!.progressBarUploadQuestionFrom.hide()
        dialogView!!.progressBarImgQuestion.hide()

        dialogView!!.btnSelectCategoryFrom.setOnClickListener {
            // The result comes back as request 2000 in onActivityResult.
            startActivityForResult(Intent(this, CourseInsertQuestionFromActivity::class.java), 2000)
        }
        dialogView!!.btnSelectFileFrom.setOnClickListener { selectFile() }
        dialogView!!.imgDeleteFileFrom.setOnClickListener {
            // Only forgets the address here; no request is sent to the server.
            photoUrl = ""
            dialogView!!.frameImgQuestion.hide()
            dialogView!!.imgDeleteFileFrom.hide()
            dialogView!!.etFilePathQuestion.setText("")
        }
        dialogView!!.btnUploadQuestion.setOnClickListener {
            val title = dialogView!!.etTitleQuestionFrom.text.toString().trim()
            val topic = dialogView!!.etDescriptionQuestionFrom.text.toString().trim()
            // Only the first failing check is shown: a 3-character title reports the title even
            // when the description is also short.
            when {
                title.length < 4 -> alert(dialogView!!.tvTitleAlertFrom, "عنوان نمی تواند کمتر از 4 کاراکتر باشد")
                topic.length < 10 -> alert(dialogView!!.tvDescriptionAlertFrom, "فیلد توضیحات نمی تواند کمتر از 10 کاراکتر باشد")
                // Checked by the companion's courseId, which only the lesson picker fills for a
                // new question.
                courseId.isEmpty() -> alert(dialogView!!.tvCategoryAlertQuestion, "نام درس نمی تواند خالی باشد")
                else -> createQuestion(title, topic)
            }
        }
        alertDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.show()
    }

    private fun alert(view: androidx.appcompat.widget.AppCompatTextView, text: String) {
        view.text = text
        view.show()
    }

    private fun createQuestion(title: String, topic: String) {
        dialogView?.progressBarUploadQuestionFrom?.show()
        // An empty id asks the server for a new question.
        ServiceHelper.createQuestionFrom(Utils.fromBody(0, 0, "", false, false, photoUrl, topic, title, courseId, lessonName, this),
            object : Observer<MyResponse<QuestionsFromResult.Question>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: MyResponse<QuestionsFromResult.Question>) {
                    dialogView?.progressBarUploadQuestionFrom?.hide()
                    this@FromActivity.toast(t.message)
                    // Only code 0 closes the dialog and reloads from page 1; otherwise the dialog
                    // stays open with its fields.
                    if (t.code == 0) {
                        alertDialog?.dismiss()
                        courseId = ""
                        lessonName = ""
                        photoUrl = ""
                        refreshList(false)
                    }
                }

                override fun onError(e: Throwable) {
                    dialogView?.progressBarUploadQuestionFrom?.hide()
                    // The dialog stays open, so the question can be sent again as typed.
                    this@FromActivity.toast("خطا در برقراری ارتباط با سرور")
                }

                override fun onComplete() {}
            })
    }

    @SuppressLint("CheckResult")
    private fun selectFile() {
        // The picker opens only once storage permission is granted; a refusal does nothing.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (it) {
                val intent = Intent(this, ImagePickActivity::class.java)
                intent.putExtra("Suffix", arrayOf("png", "jpeg", "jpg"))
                intent.putExtra("MaxNumber", 1)
                startActivityForResult(intent, 2001)
            }
        }
    }

    /** Sends the picked image of the new question to Forum/UploadFile; its address becomes photoUrl. */
    private fun uploadImage(path: String) {
        dialogView?.progressBarImgQuestion?.show()
        try {
            // SERVICE_BASE_URL_Dynamic is read as the upload starts, and the path is added after a
            // slash of its own.
            MultipartUploadRequest(this, "${ServiceHelper.SERVICE_BASE_URL_Dynamic}/Forum/UploadFile")
                .addFileToUpload(path, "file")
                .setUtf8Charset()
                .addParameter("ExtentionType", path.split(".").last())
                .addParameter("Token", Utils.getToken(this))
                .addParameter("CultureId", "1065")
                .addHeader("Accept", "application/json")
                .setNotificationConfig(UploadNotificationConfig())
                .setMaxRetries(2)
                .setDelegate(object : UploadStatusDelegate {
                    override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {}

                    // The spinner hides and a message asks to try again; photoUrl keeps its
                    // earlier value.
                    override fun onError(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?, exception: Exception?) {
                        dialogView?.progressBarImgQuestion?.hide()
                        this@FromActivity.toast("خطا در اپلود فایل مجددا تلاش کنید")
                    }

                    override fun onCompleted(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?) {
                        dialogView?.progressBarImgQuestion?.hide()
                        // A body that is not JSON gives null instead of throwing, and JSON without
                        // Code gives a null code; both are then treated as failure.
                        val fileFrom: ResultParent.FileFrom? = try { Gson().fromJson(serverResponse?.bodyAsString, ResultParent.FileFrom::class.java) } catch (e: JsonSyntaxException) { null }
                        if (fileFrom == null || fileFrom.code != 0) {
                            this@FromActivity.toast(fileFrom?.message ?: "خطا در اپلود فایل مجددا تلاش کنید")
                        } else {
                            // A result without filePath gives an empty address.
                            photoUrl = fileFrom.result?.filePath ?: ""
                            // Only the file name is shown, not the whole local path.
                            dialogView?.etFilePathQuestion?.setText(path.split("/").last())
                            dialogView?.frameImgQuestion?.show()
                            dialogView?.imgDeleteFileFrom?.show()
                            // The preview loads from the server address, so it shows the stored
                            // copy.
                            Glide.with(this@FromActivity).load(photoUrl).into(dialogView!!.imgQuestionFrom)
                            this@FromActivity.toast("با موفقیت اپلود شد")
                        }
                    }

                    override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
                        dialogView?.progressBarImgQuestion?.hide()
                    }
                })
                .startUpload()
        } catch (ignored: Exception) {
            // Reached when building or starting the request throws, before any delegate callback.
            dialogView?.progressBarImgQuestion?.hide()
            this@FromActivity.toast("خطا در اپلود فایل مجددا تلاش کنید")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one without data, is ignored for both requests.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // the lesson picked in CourseInsertQuestionFromActivity; its id is in courseId
            2000 -> {
                val name = data.getStringExtra("lessonName") ?: ""
                // An open row edit gets the name; otherwise it goes into the new-question dialog
                // and clears its lesson error.
                if (questionRow != null) questionRow!!.onTypeResult(name, 2000)
                else {
                    dialogView?.etCategoryQuestion?.setText(name)
                    dialogView?.tvCategoryAlertQuestion?.hide()
                }
            }
            // the image picked for the question
            2001 -> {
                val files = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")
                // An empty or missing pick does nothing.
                if (files.isNullOrEmpty()) return
                // Only the first file is used; a row edit handles the path itself, while a new
                // question uploads it here.
                if (questionRow != null) questionRow!!.onTypeResult(files[0].path, 2001)
                else uploadImage(files[0].path)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Shown again on each return, since the filter screen may have changed the lesson.
        showFilterLesson()
        // FilterFromActivity marks a changed filter with "isChange"; refreshList clears it, so one
        // change reloads once.
        if (sharedPreferencesHelper.getString("isChange") == "1") refreshList(false)
    }

    override fun onDestroy() {
        // The filter is this visit's only, as on the other filtered lists.
        SharedPreferencesHelper(this, "FILTER").clearAll(this)
        super.onDestroy()
    }
}
