/*
 * Renders one exam entry in a history list and allows opening its details only on the exam day and
 * after its start time. A tap compares the exam's date string with Utils.today(), then passes a
 * clock reading and the exam's start and end strings to attendExam. When both checks pass,
 * ExamNewDetailsActivityV2 starts with the exam code and id; otherwise a toast appears.
 */
package com.rentevel.studentayandesazan.ui.type.type_exam_new

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.result.GetMyExamsNewResult
import com.rentevel.studentayandesazan.ui.activity.ExamNewDetailsActivityV2

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.Serializable

class TypeExamNewHistoryMain(private val model: GetMyExamsNewResult.ExamList) :
    DataItemBase<Any>(R.layout.type_exam_new_history_main) {
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_exam_name).text = model.examName

        view.findViewById<AppCompatTextView>(R.id.tv_time).text =
            "${model.time} دقیقه زمان آزمون "

        view.findViewById<AppCompatTextView>(R.id.tv_question_numbers).text =
            "${model.questionNumbers} سوال "

        view.findViewById<AppCompatTextView>(R.id.tv_date).text =
            " زمان شروع آزمون ${model.examDateString} - ${model.timeStart}"


        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The date check is plain string equality, so both sides must share one format;
                // timeStart and timeEnd are asserted with !!, so a null in either throws
                // NullPointerException on tap.
                if (model.examDateString == Utils.today()) {
                    if (attendExam(
                            Utils.getRealTimeNew(view.context),
                            model.timeStart!!,
                            model.timeEnd!!
                        )
                    ) {
                        val intent = Intent(view.context, ExamNewDetailsActivityV2::class.java)
                        // The cast to Serializable picks that putExtra overload and throws
                        // ClassCastException if the code is not Serializable.
                        intent.putExtra("ExamCode", model.examCode as Serializable)
                        intent.putExtra("ExamId", model.id)
                        view.context.startActivity(intent)
                    } else {
                        view.context.toast("در روز و ساعت مجاز آزمون مراجعه کنید")
                    }
                } else {
                    view.context.toast("در روز و ساعت مجاز آزمون مراجعه کنید")
                }


            }

        })
    }


    // Times are "HH:mm"; only the start time is checked, the end time is parsed but not enforced.
    private fun attendExam(timeNow: String, timeStart: String, timeEnd: String): Boolean {
        // Each time string is split on ':'; a missing colon makes index 1 throw, and non-numeric
        // parts throw NumberFormatException from toInt.
        val nowSplit = timeNow.split(":")
        val nowHour = nowSplit[0].trim().toInt()
        val nowMinute = nowSplit[1].trim().toInt()


        val startSplit = timeStart.split(":")
        val startHour = startSplit[0].trim().toInt()
        val startMinute = startSplit[1].trim().toInt()


        val endSplit = timeEnd.split(":")
        val endHour = endSplit[0].trim().toInt()
        // The end minute is parsed only so that malformed input throws; its value is dropped.
        endSplit[1].trim().toInt()

        // Access needs being strictly past the start minute: with start 10:30, now 10:30 gives
        // false, 10:45 true via the equal-hour branch, and 11:05 true via the later-hour branch.
        if (nowHour > startHour) {
            if (nowHour < endHour) {
                return true
            } else {
                return true
            }
        } else if (nowHour == startHour) {
            if (nowMinute > startMinute) {
                if (nowHour < endHour) {
                    return true
                } else {
                    return true
                }
            }
        }
        return false


    }

    /**
     * Parses like attendExam but also closes at the end time: with 10:00 to 12:15, now 12:10 gives
     * true, 12:15 false, and 13:00 falls through to false.
     */
    private fun attendExamOld(timeNow: String, timeStart: String, timeEnd: String): Boolean {
        val nowSplit = timeNow.split(":")
        val nowHour = nowSplit[0].trim().toInt()
        val nowMinute = nowSplit[1].trim().toInt()


        val startSplit = timeStart.split(":")
        val startHour = startSplit[0].trim().toInt()
        val startMinute = startSplit[1].trim().toInt()


        val endSplit = timeEnd.split(":")
        val endHour = endSplit[0].trim().toInt()
        val endMinute = endSplit[1].trim().toInt()

        if (nowHour > startHour) {
            if (nowHour < endHour) {
                return true
            } else if (nowHour == endHour) {
                return nowMinute < endMinute
            }
        } else if (nowHour == startHour) {
            if (nowMinute > startMinute) {
                if (nowHour < endHour) {
                    return true
                } else if (nowHour == endHour) {
                    return nowMinute < endMinute
                }
            }
        }
        return false


    }
}
