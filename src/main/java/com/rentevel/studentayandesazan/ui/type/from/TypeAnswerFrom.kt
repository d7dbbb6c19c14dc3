/*
 * Binds one comment on a question into a list row, showing the responder, the vote count, the
 * comment text and an optional attached image, plus a mark when the comment is flagged correct. A
 * like or dislike click goes through checkLike. It looks up this comment's id in the local Teacher
 * table to choose a vote delta, or it only shows a toast. likeComment then sends that delta
 * through ServiceHelper.like, and only a successful reply updates the shown count and inserts or
 * updates the local record. initializeView must run first, because it sets db, which both
 * checkLike and likeComment read.
 */
package com.rentevel.studentayandesazan.ui.type.from

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.bumptech.glide.Glide
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.db.teacher.Teacher
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.result.CommentQuestionFromResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.DetailQuestionFromActivity

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeAnswerFrom(
    private val model: CommentQuestionFromResult.Comment,
    private val detailQuestionFromActivity: DetailQuestionFromActivity
) : DataItemBase<Any>(R.layout.type_answer_from) {

    /**
     * This stays null until initializeView runs. While it is null, checkLike sees an empty list
     * and treats every click as a first vote, and the local record is not saved.
     */
    private var db: DatabaseNew? = null

    override fun initializeView(view: View) {

        db = DatabaseNew.get(view.context)

        // A null or empty picture path falls back to the bundled user icon instead of a Glide
        // load.
        if (model.picturePath.isNullOrEmpty()) {
            view.findViewById<CircleImageView>(R.id.imgResponder)
                .setImageResource(R.drawable.ic_user_new)
        } else {
            Glide.with(view.context)
                .load(model.picturePath)
                .into(view.findViewById<CircleImageView>(R.id.imgResponder))
        }

        view.findViewById<AppCompatTextView>(R.id.tvResponderName).text = model.fullName
        view.findViewById<AppCompatTextView>(R.id.tvAnswerDate).text = model.createDate
        view.findViewById<AppCompatTextView>(R.id.txtVoteNum).text =
            model.usefullNumber.toString()

        view.findViewById<AppCompatTextView>(R.id.tvCommentFrom).text = model.comment

        // The zoom hint is shown and hidden together with the attached image, so it only appears
        // when there is something to enlarge.
        if (model.filePath.isNullOrEmpty()) {
            view.findViewById<AppCompatImageView>(R.id.imgCommentFrom).visibility = View.GONE
            view.findViewById<AppCompatTextView>(R.id.tvZoom).visibility = View.GONE

        } else {
            view.findViewById<AppCompatImageView>(R.id.imgCommentFrom).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tvZoom).visibility = View.VISIBLE

            Glide.with(view.context)
                .load(model.filePath)
                .into(view.findViewById<AppCompatImageView>(R.id.imgCommentFrom))
        }

        // A null correctComment throws here, so the server must always send this flag.
        if (model.correctComment!!) {
            view.findViewById<AppCompatImageView>(R.id.imgCorrectAnswer).visibility = View.VISIBLE
        } else {
            view.findViewById<AppCompatImageView>(R.id.imgCorrectAnswer).visibility = View.GONE
        }

        view.findViewById<FrameLayout>(R.id.imgLikeCommentFrom).setOnClickListener {
            checkLike("true")
        }

        view.findViewById<FrameLayout>(R.id.imgDisLikeCommentFrom).setOnClickListener {
            checkLike("false")
        }

        view.findViewById<AppCompatImageView>(R.id.imgCommentFrom).setOnClickListener {
            dialogImageQuestion()
        }

    }

    private fun checkLike(currentLike: String) {

        var userExist: Teacher? = null
        // This is a linear scan of every stored row. A row whose userid equals this comment's id
        // is the earlier vote for this comment.
        for (i in db?.teacherDao()?.getAll() ?: emptyList()) {
            if (i.userid == model.id) {
                userExist = i
                break
            }
        }

        // With no stored vote the delta is 1 or -1 and the record is inserted. Switching the vote
        // sends twice that, 2 or -2, so one step cancels the earlier vote and one adds the new
        // one. Repeating the same vote sends no request.
        if (userExist == null) {
            if (currentLike == "true")
                likeComment(1, currentLike, true)
            else
                likeComment(-1, currentLike, true)
        } else {
            // the earlier vote on this comment is stored in Teacher.fullName
            if (userExist.fullName != currentLike) {

                if (currentLike == "true")
                    likeComment(2, currentLike, false)
                else
                    likeComment(-2, currentLike, false)

            } else {
                if (currentLike == "true") {
                    Toast.makeText(
                        view.context,
                        "شما یک بار نظر مثبت ثبت کردید",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        view.context,
                        "شما یک بار نظر منفی ثبت کردید",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

    }

    /**
     * This returns true when a stored row matches this comment's id. Unlike checkLike, it throws
     * NullPointerException if db is still null.
     */
    private fun check(): Boolean {
        for (i in db?.teacherDao()?.getAll() ?: throw NullPointerException()) {
            if (i.userid == model.id) {
                return true
            }
        }
        return false
    }

    private fun likeComment(valueLike: Int, currentLike: String, mode: Boolean) {

        // The progress overlay stays visible until onNext or onError hides it. onComplete leaves
        // it unchanged.
        view.findViewById<LinearLayoutCompat>(R.id.progressBarLikeFrom).visibility = View.VISIBLE

        ServiceHelper.like(
            Utils.fromBodyAnswer(
                valueLike,
                model.id!!,
                "",
                "",
                "",
                false,
                view.context
            ),
            object : Observer<MyResponse<CommentQuestionFromResult.Comment>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: MyResponse<CommentQuestionFromResult.Comment>) {

                    view.findViewById<LinearLayoutCompat>(R.id.progressBarLikeFrom).visibility =
                        View.GONE

                    // Code 0 counts as success. The count is taken from the server's result rather
                    // than adjusted locally.
                    if (t.code == 0) {

                        view.findViewById<AppCompatTextView>(R.id.txtVoteNum).text =
                            t.result!!.usefullNumber.toString()
                                .toInt().toString()

                        // The local vote is written only after the server accepts the request, so
                        // a failed or rejected request leaves the stored vote as it was.
                        if (mode) {
                            db?.teacherDao()
                                ?.insert(
                                    Teacher(
                                        model.id,
                                        currentLike
                                    )
                                )
                        } else {
                            db?.teacherDao()?.updateNew(model.id!!, currentLike)
                        }

                    } else {
                        Toast.makeText(
                            view.context,
                            t.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                }

                // A transport error hides the progress overlay and shows a fixed message. No local
                // record changes.
                override fun onError(e: Throwable) {
                    view.findViewById<LinearLayoutCompat>(R.id.progressBarLikeFrom).visibility =
                        View.GONE
                    Toast.makeText(
                        view.context,
                        "خطا در برقراری ارتباط با سرور",
                        Toast.LENGTH_LONG
                    ).show()
                }

                override fun onComplete() {}
            })
    }

    private fun dialogImageQuestion() {
        val builder = AlertDialog.Builder(view.context)

        // This local view shadows the item's view property. The zoom image is looked up in the
        // inflated dialog layout, while this.view is used below only for its context.
        val view = detailQuestionFromActivity.layoutInflater.inflate(R.layout.dialog_image_question, null)
        builder.setView(view)

        val dialog: AlertDialog = builder.create()

        Glide.with(this.view.context)
            .load(model.filePath)
            .into(view.findViewById<AppCompatImageView>(R.id.imgQuestionZoom))

        // The transparent window background leaves only the dialog layout's own content visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

    }

}
