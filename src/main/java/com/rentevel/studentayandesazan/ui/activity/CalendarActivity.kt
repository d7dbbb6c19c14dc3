/*
 * Lets the student pick class time slots on a month-by-month calendar and then moves on to
 * ReserveActivity. onCreate builds one TypeMonth page per month, from month 12 of the year after
 * the real date back to the month of a new PersianDate. It loads those pages into a ViewPager,
 * opens on the last (earliest) page, and rewrites the previous, current and next month labels
 * whenever the page changes. Chosen slots live in the companion's static listTeachrClock, which
 * addClockItem and removeClockItem edit while animating a circle between a slot and the counter
 * view. onCreate resets those lists, and onDestroy nulls them along with
 * ReserveActivity.calendarActivity.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.calendar.PersianDate
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.model.result.LessonTeacherResult
import com.rentevel.studentayandesazan.ui.type.calendar.TypeClockMain
import com.rentevel.studentayandesazan.ui.type.calendar.TypeDay
import com.rentevel.studentayandesazan.ui.type.calendar.TypeMonth

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.ViewPager.ViewPagerDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.Serializable

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

/**
 * Exposes itself through ReserveActivity.calendarActivity from onCreate until onDestroy;
 * selectDay, addClockItem and removeClockItem are its public entry points.
 */
class CalendarActivity : BaseActivity() {
    private var firstYear: Int = 0
    /**
     * Cursor for the page-building loop: it starts at month 12 of next year and nextCreateDate
     * moves it back one month at a time.
     */
    private var endYear: Int = 0
    private var endMonth: Int = 0
    private var firstMonth: Int = 0


    /**
     * Assigned only when showCaseView runs; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var queue: FancyShowCaseQueue
    /**
     * Pages in adapter order: index 0 is the latest month and the last index the earliest, which
     * onPageSelected relies on when it blanks labels at the two ends.
     */
    private val list = ArrayList<DataItemBase<Any>>()

    lateinit var fancyView1: FancyShowCaseView
    /**
     * After a page change, holds day 1 of that page's month.
     */
    private var date = PersianDate()
    /**
     * The one selected day; selectDay swaps it.
     */
    private var typeDay: TypeDay? = null

    /**
     * Read from the launching intent and forwarded unchanged to ReserveActivity.
     */
    var teacher: GetAllTeachersObjectList? = null
    private var modelLessonTeacher: LessonTeacherResult? = null


    /**
     * Refreshes each TypeClockMain in the deleted list, then rewrites the counter from the live
     * list size; a null list makes the counter read "null", since toString on a null Int? gives
     * that text.
     */
    override fun onPostResume() {
        super.onPostResume()
        listTeachrClockDeleted?.let {
            if (it.size != 0) {
                for (mainType in it) {
                    mainType.refresh()
                }
            }
        }
        findViewById<AppCompatTextView>(R.id.tvCounterListClock)?.let {
            it.text = listTeachrClock?.size.toString()

        }

    }

    override fun showProgressBar() {

    }

    override fun hideProgressBar() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        // Back-reference cleared in onDestroy; while it is set, code holding
        // ReserveActivity.calendarActivity reaches this instance.
        ReserveActivity.calendarActivity = this

        // The guide runs only when Utils.conditionGuide returns true for these two keys.
        if (Utils.conditionGuide(this, "CalenderStudent", "CalenderPageStudent")) {
            showCaseView()
        }

        // Both shared lists are replaced by fresh empty ones, so selections from an earlier
        // instance never carry over.
        listTeachrClockDeleted = null
        listTeachrClock = null
        listTeachrClock = arrayListOf()
        listTeachrClockDeleted = arrayListOf()
        // Both extras are required: the non-null casts throw if either is missing or of another
        // type.
        teacher = intent?.extras?.getSerializable("modelInfoTeacher") as GetAllTeachersObjectList
        modelLessonTeacher = intent?.getSerializableExtra("modelLessonTeacher") as LessonTeacherResult
        findViewById<FrameLayout>(R.id.btnNextStepV2).setOnClickListener {

            // A null list skips this check and proceeds; an empty one shows a toast and stops.
            listTeachrClock?.let {
                if (it.size == 0) {
                    Toast.makeText(this@CalendarActivity, "لیست ساعت های انتخابی خالی است", Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
            }
            // Only the two received models go in the intent; the chosen slots stay in the static
            // listTeachrClock.
            startActivity(Intent(this@CalendarActivity, ReserveActivity::class.java).apply {
                putExtra("modelLessonTeacher", modelLessonTeacher as Serializable)
                putExtra("modelInfoTeacher", teacher as Serializable)
            })

        }

        // Starts one day after Utils.getRealDate; onPageSelected later replaces it.
        date = Utils.getRealDate(this).addDay()

        // Height fits six rows of day cells, each 0.65 of a seventh of the screen width; e.g. a
        // 1080 px screen gives 1080/7 = 154, then 154 × 0.65 × 6 = 600.6, truncated to 600.
        val widthPerItem = (Utils.getWidthScreen(this) / 7).toDouble()
        findViewById<ViewPager>(R.id.viewPager).layoutParams.height =
            (widthPerItem * 0.65 * 6).toInt()
        findViewById<ViewPager>(R.id.viewPager).requestLayout()
        // Same integer division, so 154 for a 1080 px screen.
        widthTypeDay = Utils.getWidthScreen(this) / 7
        val persianDate = Utils.getRealDate(this)
        firstYear = persianDate.year - 1
        firstMonth = getPreviousMonth(persianDate.month)
        // The page range ends at month 12 of the year after the real date.
        endYear = persianDate.year + 1
        endMonth = 12

        list.clear()
        // build months backwards from the end month until the current month is reached
        var random = PersianDate()
        // Adds the cursor month, then steps the cursor back; && binds tighter than ||, so the loop
        // runs until the cursor equals random's year and month. With random at month 5 of year Y,
        // it adds months 12..1 of Y+1 and 12..6 of Y, 19 pages.
        do {
            val typeMonth = TypeMonth(
                findViewById<RecyclerView>(R.id.recyclerView),
                this
            )
            val months = PersianDate()
            months.setDate(endYear, endMonth, 1)
            typeMonth.persianDate = months
            list.add(typeMonth)
            nextCreateDate()
        } while (random.year != endYear || random.month != endMonth && random.year == endYear)

        // The loop exits before adding the month that matched, so that month is appended here as
        // the last page, 20 pages in the example.
        val typeMonth = TypeMonth(
            findViewById<RecyclerView>(R.id.recyclerView),
            this
        )
        val months = PersianDate()
        months.setDate(endYear, endMonth, 1)
        typeMonth.persianDate = months
        list.add(typeMonth)
        ViewPagerDataItemAdapter.initializeViewPager(findViewById<ViewPager>(R.id.viewPager), list)

        // Opens on the last page, the earliest month. The page listener is attached only after
        // this jump, so the header labels below are set by hand instead of by onPageSelected.
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(findViewById<ViewPager>(R.id.viewPager).adapter!!.count - 1, false)

        findViewById<AppCompatTextView>(R.id.currentMonth).text =
            PersianDate.getNameMonth(persianDate.month) + " " + persianDate.year
        findViewById<AppCompatTextView>(R.id.nextMonth).text =
            PersianDate.getNameMonth(getNextMonth(persianDate.month))

        // Jumps back to that same last page.
        findViewById<AppCompatTextView>(R.id.btnToday).setOnClickListener {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(findViewById<ViewPager>(R.id.viewPager).adapter!!.count - 1, false)
        }

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {

                // Every page is a TypeMonth, so the cast holds.
                date = (list[position] as TypeMonth).persianDate
                val nextMonth = date.month
                // The last page is the earliest month, so it has no previous label; page 0 is the
                // latest, so it has no next label.
                if (position != findViewById<ViewPager>(R.id.viewPager).adapter!!.count - 1) {
                    findViewById<AppCompatTextView>(R.id.previousMonth).text =
                        PersianDate.getNameMonth(getPreviousMonth(nextMonth))
                } else {
                    findViewById<AppCompatTextView>(R.id.previousMonth).text = ""
                }
                if (position != 0) {
                    findViewById<AppCompatTextView>(R.id.nextMonth).text =
                        PersianDate.getNameMonth(getNextMonth(nextMonth))
                } else {
                    findViewById<AppCompatTextView>(R.id.nextMonth).text = ""
                }
                findViewById<AppCompatTextView>(R.id.currentMonth).text =
                    PersianDate.getNameMonth(nextMonth) + " " + date.year
            }

        })
    }

    /**
     * Wraps 12 to 1; any other value, even outside 1..12, is just incremented.
     */
    private fun getNextMonth(next: Int): Int {
        if (next == 12) {
            return 1
        } else {
            return next + 1
        }
    }

    /**
     * Wraps 1 to 12; any other value is just decremented.
     */
    private fun getPreviousMonth(pre: Int): Int {
        if (pre == 1) {
            return 12
        } else {
            return pre - 1
        }
    }

    /**
     * Steps the cursor back one month, e.g. month 1 of year Y becomes month 12 of year Y-1.
     */
    private fun nextCreateDate() {
        if (endMonth - 1 == 0) {
            endMonth = 12
            endYear -= 1
        } else {
            endMonth -= 1
        }
    }

    companion object {

        /**
         * Day cell width in pixels, set in onCreate.
         */
        var widthTypeDay: Int = 0

        /**
         * Null before onCreate and after onDestroy, which is why every access here goes through ?.
         * .
         */
        var listTeachrClock: ArrayList<TypeClockMain>? = null
        var listTeachrClockDeleted: ArrayList<TypeClockMain>? = null
    }

    /**
     * Keeps at most one day selected: the previous day is unselected before the new one is stored
     * and selected.
     */
    fun selectDay(typeDay: TypeDay) {
        unSelectDay()
        this.typeDay = typeDay
        this.typeDay!!.select()
    }

    private fun unSelectDay() {
        typeDay?.unSelect()
        typeDay = null
    }

    /**
     * Adds model to the shared list at once, but the counter text changes only when the vertical
     * spring ends.
     */
    fun addClockItem(
        model: TypeClockMain,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        btnAddAndRemove: AppCompatImageView?
    ) {
        listTeachrClock?.add(model)
        // Overlay circle placed by initImageView at x and y - height inside mainLayout.
        var imageview = initImageView(x, y, width, height)
        val array = IntArray(2)
        // Top-left of the counter in screen coordinates, the flight target.
        findViewById<AppCompatTextView>(R.id.tvCounterListClock).getLocationOnScreen(array)
        val finalX: Int = array[0]
        val finalY: Int = array[1]

        val animY = SpringAnimation(imageview, SpringAnimation.TRANSLATION_Y)
        val springForceY = SpringForce()
        // Translation that moves the point y + height/2 to the counter's vertical center; e.g.
        // finalY 100, counter height 40, y 500 and height 60 give 100 + 20 - 530 = -410.
        springForceY.finalPosition =
            finalY + (findViewById<AppCompatTextView>(R.id.tvCounterListClock).layoutParams.height / 2) - (y + (height / 2.0f))
        springForceY.setStiffness(200f)
        springForceY.dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
        animY.spring = springForceY

        val animX = SpringAnimation(imageview, SpringAnimation.TRANSLATION_X)
        val springForceX = SpringForce()
        // Same calculation for x, against the counter's horizontal center.
        springForceX.finalPosition =
            finalX + (findViewById<AppCompatTextView>(R.id.tvCounterListClock).layoutParams.width / 2) - (x + (width / 2.0f))
        springForceX.setStiffness(200f)
        springForceX.dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
        animX.spring = springForceX



        // Only the Y spring has an end listener, and both springs use stiffness 200 with no
        // bounce; a cancelled spring skips this cleanup.
        animY.addEndListener { _, canceled, _, _ ->

            if (!canceled) {
                imageview.visibility = View.GONE
                btnAddAndRemove?.let {
                    it.isEnabled = true
                }

                findViewById<AppCompatTextView>(R.id.tvCounterListClock)?.let {
                    // Shows the list size, so removals made during the animation are reflected.
                    it.text = listTeachrClock?.size.toString()
                }

                findViewById<AppCompatTextView>(R.id.tvCounterListClock)?.let {
                    // Spins the counter about its X axis from velocity 1000 back to 0, with low
                    // stiffness and damping 0.5, so it swings past rest before settling.
                    val anim = SpringAnimation(it, SpringAnimation.ROTATION_X, 0f)
                        .setStartVelocity(1000f)
                    anim.spring.setStiffness(SpringForce.STIFFNESS_LOW).dampingRatio =
                        0.5f
                    anim.start()
                }

            }
        }

        animY.start()
        animX.start()

    }


    /**
     * Reverse of addClockItem: removes model and updates the counter immediately, then flies a
     * circle from the counter towards the slot; when it lands, the button gets the add icon and a
     * wobble.
     */
    fun removeClockItem(
        model: TypeClockMain,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        btnAddAndRemove: AppCompatImageView?
    ) {
        listTeachrClock?.remove(model)
        findViewById<AppCompatTextView>(R.id.tvCounterListClock)?.let {
            it.text = listTeachrClock?.size.toString()
        }
        var imageview = initImageViewRemove(x, y, width, height)
        val array = IntArray(2)
        findViewById<AppCompatTextView>(R.id.tvCounterListClock).getLocationOnScreen(array)
        val finalX: Int = array[0]
        val finalY: Int = array[1]

        // Y animates the absolute position within the parent, while X below animates a translation
        // offset, so the two targets are computed differently.
        val animY = SpringAnimation(imageview, SpringAnimation.Y)
        val springForceY = SpringForce()
        // Target y is the slot y minus half the counter height minus half the slot height; e.g.
        // 500 - 20 - 30 = 450.
        springForceY.finalPosition =
            y - (findViewById<AppCompatTextView>(R.id.tvCounterListClock).layoutParams.height / 2f) - (height / 2f)
        springForceY.setStiffness(200f)
        springForceY.dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
        animY.spring = springForceY

        val animX = SpringAnimation(imageview, SpringAnimation.TRANSLATION_X)
        val springForceX = SpringForce()
        // Offset from the counter center to the slot center; e.g. x 300, width 60, finalX 900 and
        // counter width 40 give 330 - 920 = -590.
        springForceX.finalPosition =
            (x + (width / 2f)) - (finalX + (findViewById<AppCompatTextView>(R.id.tvCounterListClock).layoutParams.width / 2))
        springForceX.setStiffness(200f)
        springForceX.dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
        animX.spring = springForceX




        animY.addEndListener { _, canceled, _, _ ->
            if (!canceled) {
                imageview.visibility = View.GONE
                btnAddAndRemove?.let {
                    it.isEnabled = true
                }
                // The icon switches to add only after the flight ends.
                btnAddAndRemove?.setImageResource(R.drawable.ic_add_circle_black_24dp)
                btnAddAndRemove?.let {
                    val anim = SpringAnimation(it, SpringAnimation.ROTATION_X, 0f).setStartVelocity(1000f)
                    anim.spring.setStiffness(SpringForce.STIFFNESS_LOW).dampingRatio =
                        SpringForce.DAMPING_RATIO_LOW_BOUNCY
                    anim.start()
                }
            }

        }

        animY.start()
        animX.start()
    }


    /**
     * Circle sized width × height, placed by its margins at x and y - height within mainLayout.
     */
    private fun initImageView(x: Int, y: Int, width: Int, height: Int): AppCompatImageView {
        val imageView = AppCompatImageView(this)
        imageView.setBackgroundResource(R.drawable.circle_textview)

        var layoutRelativeMargin: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(width, height)
            layoutRelativeMargin.marginStart = x
        layoutRelativeMargin.topMargin = y - height
        findViewById<RelativeLayout>(R.id.mainLayout).addView(imageView, layoutRelativeMargin)
        return imageView

    }

    /**
     * Circle the size of the counter, placed at the counter's screen position; topMargin is finalY
     * minus half the counter height, rounded, plus 10, e.g. 100 - 20 + 10 = 90.
     */
    private fun initImageViewRemove(x: Int, y: Int, width: Int, height: Int): AppCompatImageView {
        val imageView = AppCompatImageView(this)
        imageView.setBackgroundResource(R.drawable.circle_textview)

        val array = IntArray(2)
        findViewById<AppCompatTextView>(R.id.tvCounterListClock).getLocationOnScreen(array)
        val finalX: Int = array[0]
        val finalY: Int = array[1]

        var layoutRelativeMargin: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(
                findViewById<AppCompatTextView>(R.id.tvCounterListClock).layoutParams.width,
                findViewById<AppCompatTextView>(R.id.tvCounterListClock).layoutParams.height
            )
        layoutRelativeMargin.marginStart = finalX
        layoutRelativeMargin.topMargin =
            finalY - Math.round(findViewById<AppCompatTextView>(R.id.tvCounterListClock).layoutParams.height / 2.0f) + 10
        findViewById<RelativeLayout>(R.id.mainLayout).addView(imageView, layoutRelativeMargin)
        return imageView

    }

    /**
     * Clears the shared lists and the back-reference, so neither refers to this instance or its
     * selections any longer.
     */
    override fun onDestroy() {
        super.onDestroy()
        listTeachrClockDeleted = null
        listTeachrClock = null
        ReserveActivity.calendarActivity = null
    }

    /**
     * Builds a one-step guide around the next-step button; with close-on-touch off, it stays until
     * one of its buttons is pressed.
     */
    private fun showCaseView() {
        fancyView1 =
            FancyShowCaseView.Builder(this).focusOn(findViewById<FrameLayout>(R.id.btnNextStepV2))
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .closeOnTouch(false)
                .customView(
                    R.layout.show_case_custom,
                    object : OnViewInflateListener {
                        // Centers tvSub by adding a rule to its params and reassigning them, which
                        // makes the view request a new layout; its text comes from
                        // Utils.getHelperText.
                        override fun onViewInflated(view: View) {
                            (view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams).addRule(
                                RelativeLayout.CENTER_IN_PARENT,
                                RelativeLayout.TRUE
                            )
                            view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams =
                                view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams
                            view.findViewById<AppCompatTextView>(R.id.tvSub).text =
                                Utils.getHelperText(view.context, 32)

                            view.apply {
                                // Next hides this view and dismiss cancels the whole queue;
                                // fancyView1 and queue are both assigned before the view can show,
                                // so these closures can read them.
                                findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener {
                                    fancyView1.hide()
                                }

                                findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener {
                                    queue.cancel(true)
                                }
                            }
                        }

                    }
                )
                .build()

        // The queue holds only fancyView1.
        queue = FancyShowCaseQueue().add(fancyView1)

        // Show tips
        queue.show()
    }


}
