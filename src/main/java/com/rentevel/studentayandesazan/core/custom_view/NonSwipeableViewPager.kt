package com.rentevel.studentayandesazan.core.custom_view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that ignores swipes: pages change only through currentItem.
 */
class NonSwipeableViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * A slower page scroller; making one (`pager.MyScroller(context)`, as the exam screens do)
     * puts it in place of the pager's own, so currentItem changes slide over [DURATION] ms.
     */
    inner class MyScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
        init {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(this@NonSwipeableViewPager, this)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, DURATION)
        }
    }

    companion object {
        const val DURATION = 350
    }
}
