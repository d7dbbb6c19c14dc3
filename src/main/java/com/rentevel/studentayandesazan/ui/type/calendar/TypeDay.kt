/*
 * Represents one cell of a month grid and drives the time-slot list shown for that day. The
 * calendar activity feeds teacher clocks through update, which after a short delay turns them into
 * rows of list and marks the cell as having times. Selecting the day, by tap or automatically for
 * today, binds list to the given RecyclerView. insertTypeClockStudent adds a student row after
 * checking its range against registered clocks and existing rows, and shows a dialog on overlap.
 * initializeView, select and unSelect recompute the cell's colours from isRealDay, isRealToday,
 * isSelected and how many rows list holds.
 */
package com.rentevel.studentayandesazan.ui.type.calendar

import android.graphics.Color
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.TeacherClock
import com.rentevel.studentayandesazan.ui.activity.CalendarActivity

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * year, month and day identify the date this cell shows; when isRealDay is false the cell gets
 * grey text and no click handler.
 */
class TypeDay(
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val isRealDay: Boolean,
    private val recyclerView: RecyclerView?,
    private val calendarFragment: CalendarActivity
) : DataItemBase<Any>(
    R.layout.type_day
) {
    /**
     * Side of the square day label in pixels; it stays 0 until the first layout pass measures the
     * label, and update reapplies it when it restyles the cell.
     */
    private var size: Int = 0
    /**
     * Set only by select, so before the first selection it is null and insertTypeClockStudent
     * skips the adapter notification.
     */
    private var adapter: RecyclerViewDataItemAdapter<out DataItemBase<out Any>>? = null
    /**
     * Clocks received by update, kept until the delayed batch converts them into rows.
     */
    private val listClock = ArrayList<TeacherClock>()
    /**
     * Rows for the day's list; index 0 is meant for the TypeClockCustom entry, which is why
     * student rows are inserted at index 1.
     */
    val list = ArrayList<TypeClockMain>()

    private var isUpdated: Boolean = false
    private var isSelected: Boolean = false
    var isRealToday: Boolean = false
    /**
     * Keeps today's automatic selection from repeating when this item's view is initialised again.
     */
    private var isFirstRealDaySelected: Boolean = false

    private val textColorHasTime = "#FF484848"

    override fun initializeView(view: View?) {
        // The cell height is 60% of the cell width held by the activity; for example, a width of
        // 100 px gives 60 px.
        val height = (CalendarActivity.widthTypeDay * 0.6).toInt()
        view!!.layoutParams.height = height
        view.requestLayout()
        view.findViewById<AppCompatTextView>(R.id.dayName).text = day.toString()
        isRealToday = isToday()


        // The label's height is known only after layout, so this listener runs once, removes
        // itself and makes the label a square 1.4 times that height (40 px becomes 56 px), which
        // keeps the circle drawables round.
        view.findViewById<AppCompatTextView>(R.id.dayName).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.findViewById<AppCompatTextView>(R.id.dayName).viewTreeObserver.removeOnGlobalLayoutListener(this)
                size = (view.findViewById<AppCompatTextView>(R.id.dayName).height * 1.4).toInt()
                view.findViewById<AppCompatTextView>(R.id.dayName).layoutParams.width = size
                view.findViewById<AppCompatTextView>(R.id.dayName).layoutParams.height = size
                view.findViewById<AppCompatTextView>(R.id.dayName).requestLayout()
            }
        })

        // Styles are tried in this order: non-real day, then today (which also selects itself
        // once), then a day that already has rows, then a plain real day.
        if (!isRealDay) {
            view.findViewById<AppCompatTextView>(R.id.dayName).setTextColor(Color.parseColor("#FFB8B8B8"))
            view.findViewById<AppCompatTextView>(R.id.dayName).setBackgroundColor(Color.parseColor("#ffffff"))

        } else if (isRealToday) {
            view.findViewById<AppCompatTextView>(R.id.dayName).setBackgroundResource(R.drawable.circle_current_day)
            view.findViewById<AppCompatTextView>(R.id.dayName).setTextColor(Color.parseColor("#FF484848"))

            if (!isFirstRealDaySelected) {
                calendarFragment.selectDay(this)
                isFirstRealDaySelected = true
            }
        } else if (list.size != 0) {
            view.findViewById<AppCompatTextView>(R.id.dayName).setBackgroundResource(R.drawable.circle_hastime)
            view.findViewById<AppCompatTextView>(R.id.dayName).setTextColor(Color.parseColor(textColorHasTime))

        } else if (isRealDay) {
            view.findViewById<AppCompatTextView>(R.id.dayName).setTextColor(Color.parseColor("#FF484848"))
            view.findViewById<AppCompatTextView>(R.id.dayName).setBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            view.findViewById<AppCompatTextView>(R.id.dayName).setTextColor(Color.parseColor("#FFB8B8B8"))
            view.findViewById<AppCompatTextView>(R.id.dayName).setBackgroundColor(Color.parseColor("#ffffff"))
        }


        // Restores the selected look when the view of an already selected item is set up again.
        if (isSelected)
            select()

        // Tapping a day that is already selected does nothing; otherwise the selection goes
        // through the activity's selectDay.
        if (isRealDay) {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!isSelected) {
                        calendarFragment.selectDay(this@TypeDay)
                    }
                }
            })
        }
    }

    /**
     * The spring starts at rotation 0 with a velocity of 1000 and a target of 0, so the label
     * flips and then bounces back to rest.
     */
    fun select() {
        val springAnimation =
            SpringAnimation(
                getView().findViewById<AppCompatTextView>(R.id.dayName),
                DynamicAnimation.ROTATION_X,
                0f
            )
        springAnimation.setStartVelocity(1000f)
        springAnimation.spring.setStiffness(SpringForce.STIFFNESS_LOW)
        springAnimation.spring.dampingRatio = SpringForce.DAMPING_RATIO_LOW_BOUNCY
        springAnimation.start()
        isSelected = true
        // An empty day still gets a TypeClockCustom row at index 0, so the list is not empty when
        // it is shown.
        if (list.size == 0) {
            list.add(
                0, TypeClockCustom(
                    null,
                    year,
                    month,
                    day,
                    calendarFragment,
                    this@TypeDay
                )
            )
        }
        // Binds list to the RecyclerView through the library helper and keeps the returned adapter
        // for later insertions.
        adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerView, list)
        view?.findViewById<AppCompatTextView>(R.id.dayName)?.setBackgroundResource(R.drawable.circle_select_day)
        view?.findViewById<AppCompatTextView>(R.id.dayName)?.setTextColor(Color.parseColor("#ffffff"))
    }

    fun unSelect() {
        isSelected = false
        // A size of 0 or 1 means there are no clock rows, only the custom entry at most, so the
        // plain or today style is restored.
        if (list.size == 0 || list.size == 1) {
            if (isRealToday) {
                if (isRealDay) {
                    view.findViewById<AppCompatTextView>(R.id.dayName).setBackgroundResource(R.drawable.circle_current_day)
                    view.findViewById<AppCompatTextView>(R.id.dayName).setTextColor(Color.parseColor("#FF484848"))
                } else {
                    view.findViewById<AppCompatTextView>(R.id.dayName).setTextColor(Color.parseColor("#FFB8B8B8"))
                    view.findViewById<AppCompatTextView>(R.id.dayName).setBackgroundColor(Color.parseColor("#ffffff"))
                }
            } else {
                view.findViewById<AppCompatTextView>(R.id.dayName).setTextColor(Color.parseColor("#FF484848"))
                view.findViewById<AppCompatTextView>(R.id.dayName).setBackgroundColor(Color.parseColor("#ffffff"))
            }
        } else if (!isRealToday) {
            view.findViewById<AppCompatTextView>(R.id.dayName).setBackgroundResource(R.drawable.circle_hastime)
            view.findViewById<AppCompatTextView>(R.id.dayName).setTextColor(Color.parseColor(textColorHasTime))

        } else {
            view.findViewById<AppCompatTextView>(R.id.dayName).setBackgroundResource(R.drawable.circle_current_day)
            view.findViewById<AppCompatTextView>(R.id.dayName).setTextColor(Color.parseColor("#FF484848"))
        }
    }

    /**
     * Compares the real date from Utils with this cell's year, month and day.
     */
    private fun isToday(): Boolean {
        val date = Utils.getRealDate(view.context)
        return date.dayOfMonth == day && (date.month == month && date.year == year)
    }

    /**
     * Only the first call schedules the 400 ms batch, and every clock passed in before it runs is
     * collected in listClock and becomes a row at the same time.
     */
    fun update(clock: TeacherClock) {
        listClock.add(clock)
        if (!isUpdated) {
            isUpdated = true
            // The no-argument Handler uses the calling thread's Looper, so the delayed block runs
            // on that thread.
            Handler().postDelayed({
                if (recyclerView != null) {

                    view?.findViewById<AppCompatTextView>(R.id.dayName)?.setBackgroundResource(R.drawable.circle_hastime)
                    view?.findViewById<AppCompatTextView>(R.id.dayName)?.setTextColor(Color.parseColor(textColorHasTime))
                    if (size != 0) {
                        view?.findViewById<AppCompatTextView>(R.id.dayName)?.layoutParams?.width = size
                        view?.findViewById<AppCompatTextView>(R.id.dayName)?.layoutParams?.height = size
                        view?.findViewById<AppCompatTextView>(R.id.dayName)?.requestLayout()
                    }

                    // Today gets no custom row here, and the select call below adds one only when
                    // list is still empty.
                    if (!isRealToday) {
                        list.add(
                            TypeClockCustom(
                                null,
                                year,
                                month,
                                day,
                                calendarFragment,
                                this@TypeDay
                            )
                        )
                    }
                    for (i in listClock) {
                        list.add(TypeClock(i, year, month, day, calendarFragment))
                        // isRegister is compared as the text "true"; matching clocks form the
                        // reserved set that checkConflict tests first.
                        if (i.isRegister == "true") {
                            listReservedTime.add(i)
                        }
                    }
                    if (isRealToday) {
                        select()
                    }

                }
            }, 400)

        }
    }


    /**
     * The model's startTime, endTime and date must be non-null or the !! calls throw; a row
     * without conflicts goes in at index 1, after the custom entry, and the list scrolls to it.
     */
    fun insertTypeClockStudent(typeClockStudent: TypeClockStudent) {
        val listConflict = checkConflict(
            typeClockStudent.model!!.startTime!!,
            typeClockStudent.model!!.endTime!!,
            typeClockStudent.model!!.date!!
        )
        if (listConflict.isEmpty()) {
            list.add(1, typeClockStudent)
            adapter?.notifyItemInserted(1)
            recyclerView?.scrollToPosition(1)
        } else {
            showDialogConflict(
                typeClockStudent.model!!.startTime!!,
                typeClockStudent.model!!.endTime!!,
                listConflict
            )
        }
    }

    /**
     * Reserved clocks are checked first, and the rows in list are checked only when none of them
     * overlap. Each loop stops at the first hit, so the result holds at most one message. A row is
     * skipped unless its model date equals dateTime, which also skips rows that have no model.
     */
    private fun checkConflict(startTime: String, endTime: String, dateTime: String): ArrayList<String> {
        val listConflict = ArrayList<String>()
        for (i in listReservedTime) {
            if (dateTime == i.date) {
                // x1 and y2 are end times that getIntTime moves half an hour later. The three
                // tests catch a new range that covers the reserved one, ends inside it or starts
                // inside it. For example, reserved 10:00–11:00 gives x2=1000 and x1=1130. A new
                // 12:00–13:00 gives y1=1200 and y2=1330, so no test matches. A new 11:00–12:00
                // gives y1=1100, which lies in 1001..1129, so it is reported.
                val x1 = getIntTime(i.endTime!!, true)
                val x2 = getIntTime(i.startTime!!, false)
                val y1 = getIntTime(startTime, false)
                val y2 = getIntTime(endTime, true)
                if (y1 <= x2 && y2 >= x1) {
                    listConflict.add("ساعت ${i.startTime} تا ${i.endTime} در تاریخ  $dateTime\n")
                    break
                } else if (y2 > x2 && y2 < x1) {
                    listConflict.add("ساعت ${i.startTime} تا ${i.endTime} در تاریخ  $dateTime\n")
                    break
                } else if (x2 + 1 <= y1 && y1 <= x1 - 1) {
                    listConflict.add("ساعت ${i.startTime} تا ${i.endTime} در تاریخ  $dateTime\n")
                    break
                }
            }
        }
        if (listConflict.size == 0) {
            for (i in list) {
                if (dateTime == i.model?.date) {
                    val x1 = getIntTime(i.model!!.endTime!!, true)
                    val x2 = getIntTime(i.model!!.startTime!!, false)
                    val y1 = getIntTime(startTime, false)
                    val y2 = getIntTime(endTime, true)
                    if (y1 <= x2 && y2 >= x1) {
                        listConflict.add("ساعت ${i.model!!.startTime} تا ${i.model!!.endTime} در تاریخ  $dateTime\n")
                        break
                    } else if (y2 > x2 && y2 < x1) {
                        listConflict.add("ساعت ${i.model!!.startTime} تا ${i.model!!.endTime} در تاریخ  $dateTime\n")
                        break
                    } else if (x2 + 1 <= y1 && y1 <= x1 - 1) {
                        listConflict.add("ساعت ${i.model!!.startTime} تا ${i.model!!.endTime} در تاریخ  $dateTime\n")
                        break
                    }
                }
            }
        }
        return listConflict
    }

    /**
     * Turns "HH:mm" into an integer HHmm with one leading zero removed. End times move half an
     * hour later: "09:00" becomes "09:30" and then 930, "10:30" becomes "11:00" and then 1100, and
     * "00:00" becomes "00:30" and then 30. A start time of "08:30" gives 830.
     */
    private fun getIntTime(inputTime: String, isEndtime: Boolean): Int {
        var time = inputTime
        if (isEndtime) {
            if (time != "00:00") {
                if (time.contains("30")) {
                    time = "${time.substring(0, 2).toInt() + 1}:00"
                } else {
                    time = time.replace("00", "30")
                }
            } else {
                time = "00:30"

            }
        }
        time = time.replace(":", "")
        if (time[0] == '0') {
            time = time.removeRange(0, 1)
        }
        return time.toInt()
    }


    /**
     * Registered clocks gathered by update; checkConflict tests a new student row against them
     * before it tests the rows in list.
     */
    private var listReservedTime = ArrayList<TeacherClock>()




    /**
     * The title names the requested range and the conflict messages go into a scrollable text
     * view. The transparent window background lets the custom layout's own background show, and
     * the OK button cancels the dialog.
     */
    private fun showDialogConflict(startTime: String, endTime: String, listConflict: ArrayList<String>) {
        val dialogBuilder = AlertDialog.Builder(view.context)
        val dialog: AlertDialog
        val dialogView = LayoutInflater.from(
            view?.context
        ).inflate(R.layout.dialog_conflict_time, null, false)
        dialogBuilder.setView(dialogView)
        dialog = dialogBuilder.create()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<AppCompatTextView>(R.id.textAlert).movementMethod = ScrollingMovementMethod()
        var text = ""

        for (i in listConflict) {
            text += i
        }


        dialogView.findViewById<AppCompatTextView>(R.id.textAlert).text = text


        dialogView.findViewById<AppCompatTextView>(R.id.tvTitleAlert).text =
            "ساعت $startTime تا $endTime با ساعت های زیر تداخل دارد:"



        dialogView.findViewById<AppCompatTextView>(R.id.btnOkConflict).setOnClickListener {
            if (dialog != null)
                dialog?.cancel()
        }

        dialog.show()
    }


}
