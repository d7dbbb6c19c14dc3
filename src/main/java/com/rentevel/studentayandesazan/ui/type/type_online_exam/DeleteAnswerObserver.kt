/*
 * Handles the server reply to a delete request on an inbox exam item. A code of 0 removes the item
 * from the exam's list, then posts DeleteAnswerRemoveRunnable to tell the adapter 400 ms later.
 * Any other code shows the server's message, and a stream error shows a fixed toast.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.os.Handler
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.result.ExamResult

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class DeleteAnswerObserver(val exam: TypeInboxExam, val alertDialog: AlertDialog?) : Observer<MyResponse<ExamResult.Info.Items>> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(response: MyResponse<ExamResult.Info.Items>) {
        // The optional dialog is cancelled before the code is checked, so it closes on success and
        // on a server-side failure alike.
        alertDialog?.cancel()
        when (response.code) {
            0 -> {
                exam.itemList.remove(exam)
                // The list is already updated here, so the delayed notify only has to refresh the
                // view.
                Handler().postDelayed(DeleteAnswerRemoveRunnable(this), 400)
            }

            else -> {
                Toast.makeText(exam.view.context, response.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onError(e: Throwable) {
        Toast.makeText(exam.view.context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show()
    }
}
