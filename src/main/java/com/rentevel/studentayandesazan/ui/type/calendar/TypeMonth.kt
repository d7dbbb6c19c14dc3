/*
 * Builds one month page of a calendar grid as a list of day items, laid out seven per row. The
 * list holds the trailing days of the previous month, every day of the shown month, and the
 * leading days of the next month. initializeView first works out whether this is the real current
 * month, then sizes the card, fills the list once, binds it and asks the service for the teacher's
 * clock times. Each result is mapped onto its day item by offsetting with the number of
 * previous-month cells. releaseView detaches the adapter and cancels any pending retry and the
 * subscription.
 */
package com.rentevel.studentayandesazan.ui.type.calendar

import android.os.Handler
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.calendar.PersianDate
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.TeacherClockEmpty
import com.rentevel.studentayandesazan.model.result.TeacherClock
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.CalendarActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.type_month.view.*

class TypeMonth(private val recyclerView: RecyclerView?, private val calendarFragment: CalendarActivity) : DataItemBase<Any>(R.layout.type_month) {

    // Number of previous-month cells at the head of the list. It is the offset that turns a day of
    // the month into a list index.
    private var counterPreviousDay = 0
    private val list = ArrayList<TypeDay>()
    private var isRealMonth = false
    private var realDay = 1
    lateinit var persianDate: PersianDate
    // Set on the first response of any code, so rebinding the view does not fetch again.
    private var isGetEmptyTime=false
    private var retryHandler: Handler? = null
    private var clockDisposable: Disposable? = null

    override fun initializeView(view: View) {

        // Must run before the list is built, because setListCurrentMonth reads isRealMonth and
        // realDay.
        setRealDate()
        // Six rows of day cells, each 0.65 of the day width high
        view.cardView.layoutParams.height=(CalendarActivity.widthTypeDay * .65 * 6).toInt()
        view.cardView.requestLayout()

        // The list survives rebinds and is filled only on the first bind, so counterPreviousDay is
        // never counted twice.
        if (list.size == 0) {
            setListPreviousMonth()
            setListCurrentMonth()
            setListNextMonth()
        }
        RecyclerViewDataItemAdapter
                .initializeGridRecyclerView(view.recyclerview, 7, list)
        if (!isGetEmptyTime){
            getEmptyTimeInMonth()
        }
    }

    private fun setListPreviousMonth() {
        var currentMonth = persianDate.month
        var currentYear = persianDate.year
        // Wraps the year, e.g. month 1 of 1400 gives month 12 of 1399.
        if (persianDate.month == 1) {
            currentMonth = 12
            currentYear--
        } else {
            currentMonth--
        }
        val tempPersianDate = PersianDate()
        val countDayMonth = tempPersianDate.getNumberDaysMonth(currentYear, currentMonth)
        val dayWeek = persianDate.dayOfWeek
        // A dayOfWeek of 3 adds the last three days of the previous month, e.g. 29, 30 and 31 of a
        // 31-day month. A value of 7 adds none.
        if (dayWeek != 7) {
            for (day in dayWeek - 1 downTo 0) {
                list.add(TypeDay(currentYear, currentMonth, countDayMonth - day, false, recyclerView,calendarFragment))
                counterPreviousDay++
            }
        }

    }

    private fun setListCurrentMonth() {
        val currentMonth = persianDate.month
        val currentYear = persianDate.year
        val tempPersianDate = persianDate
        val countDayMonth = tempPersianDate.getNumberDaysMonth(currentYear, currentMonth)
        for (i in 1..countDayMonth) {
            if (!isRealMonth)
                list.add(TypeDay(currentYear, currentMonth, i, true, recyclerView,calendarFragment))
            else {
                // In the real month, days before realDay get a false fourth argument. For example,
                // with realDay 10, days 1 to 9 get false and days 10 onward get true.
                if (i >= realDay) {
                    list.add(TypeDay(currentYear, currentMonth, i, true, recyclerView,calendarFragment))
                } else {
                    list.add(TypeDay(currentYear, currentMonth, i, false, recyclerView,calendarFragment))
                }
            }
        }
    }

    private fun setListNextMonth() {
        val currentMonth = persianDate.month
        var currentYear = persianDate.year
        var nextMonth = currentMonth + 1
        if (persianDate.month == 12) {
            nextMonth = 1
            currentYear++
        }
        val tempPersianDate = PersianDate()
        tempPersianDate.setDate(currentYear, nextMonth, 1)
        // Fills the last row. If the next month's first day has dayOfWeek 3, it adds days 1 to 4.
        // A value of 7 gives an empty range.
        for (i in 1..(7 - tempPersianDate.dayOfWeek)) {
            list.add(TypeDay(currentYear, nextMonth, i, false, recyclerView,calendarFragment))
        }
        Log.e("sssssss", "222222222")
    }

    private fun setRealDate() {

        val realTime = Utils.getRealDate(view.context)
        realDay = realTime.dayOfMonth
        // True only when both month and year match the real date.
        isRealMonth = persianDate.month == realTime.month && persianDate.year == realTime.year
    }

    override fun releaseView() {
        super.releaseView()
        view.recyclerview.adapter=null
        // Stops a queued retry from calling getEmptyTimeInMonth, which reads view, after release.
        retryHandler?.removeCallbacksAndMessages(null)
        clockDisposable?.dispose()
    }

    fun getEmptyTimeInMonth() {
        val teacherClockEmpty = TeacherClockEmpty()
        teacherClockEmpty.CultureId = "1065"
        teacherClockEmpty.TeacherId = calendarFragment.teacher!!.teacherId!!
        teacherClockEmpty.Token = Utils.getToken(view.context)
        teacherClockEmpty.FromDate = "${persianDate.year}/${persianDate.month}/00"
        teacherClockEmpty.ToDate = ""

        ServiceHelper
                .getClockTimeTeacher(teacherClockEmpty, object : Observer<MyResponse<ArrayList<TeacherClock>>> {
                    override fun onNext(t: MyResponse<ArrayList<TeacherClock>>) {
                        isGetEmptyTime=true
                        when (t.code) {
                            // Results are applied only for code 0. Other codes are ignored, yet
                            // the month is still marked as fetched.
                            0 -> {
                                // Days of the previous month come first in the list
                                for (teacherClock in t.result!!) {
                                    // With 3 previous-month cells, a date ending in 12 maps to
                                    // index 14.
                                    list[teacherClock.day()-1 + counterPreviousDay]
                                            .update(teacherClock)
                                }
                            }
                        }

                    }

                    // Retry after a second
                    override fun onError(e: Throwable) {
                        // The handler is created once and reused. Failures retry every second with
                        // no limit while the item is bound.
                        retryHandler = retryHandler ?: Handler()
                        retryHandler!!.postDelayed({
                            getEmptyTimeInMonth()
                        }, 1000)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept so releaseView can dispose it. Each retry replaces it with the new
                        // subscription.
                        clockDisposable = d
                    }
                })
    }

    // Parses the third slash-separated part of date, e.g. "1400/05/12" gives 12. It throws if date
    // is null or that part is not a number.
    fun TeacherClock.day(): Int {
        return Integer.parseInt(date!!.split("/")[2])
    }


}
