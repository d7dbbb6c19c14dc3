/*
 * A custom view that draws a horizontal bar of five grey segments and fills them with green from
 * the right, up to a percent. setPercent checks and stores the value and invalidates the view,
 * onSizeChanged records the width, and onDraw works out every segment from that width with
 * 10-pixel gaps. The bar always spans y 0 to 50 pixels, whatever the view height.
 */
package com.rentevel.studentayandesazan.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import kotlin.math.roundToInt

class PercentView(context: Context,attrs: AttributeSet) : View(context,attrs) {
    private lateinit var paint:Paint
    private lateinit var paint1:Paint
    /**
     * Percent drawn until setPercent is called.
     */
    private var input =74f
    private val listOfSquers = arrayListOf<Rect>()
    private var mWidth = 2
    private var mheightBottom = 50f
    private var mheightTop=0f
    init {
        listOfSquers.add(Rect(0,50,100,150))
        listOfSquers.add(Rect(10,50,200,150))

        paint= Paint()
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#eeeeee")

        paint1= Paint()
        paint1.style = Paint.Style.FILL
        paint1.color = Color.parseColor("#43A047")


    }

    // Draws five grey background segments from the right, then fills segments
    // from the right in green according to the current percent.
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.drawColor(Color.TRANSPARENT)

        // Each step moves right to the previous left + 10 and keeps the width left - right. At
        // width 500 the segments are 400..490, 300..390, 200..290, 100..190, and the fifth starts
        // at 10 instead of 0, giving 10..90.
        var left = mWidth/5f
        var right =10f
        (1..5).forEach {
            if (it==5){
                canvas?.drawRect(mWidth - left + 10, mheightTop, mWidth - right, mheightBottom, paint)

            }else
            canvas?.drawRect(mWidth - left, mheightTop, mWidth - right, mheightBottom, paint)
            val gap = left - right
            right = left + 10
            left = gap + right

        }

        // Filled length in pixels: 74 percent of 500 is 370.
        val wid = (input * mWidth/100)
        left = mWidth/5f
        val partWidth = mWidth/5f
        val doitUntil = partWidth.toInt()
        var isFirst = true
        right = 10f
        // The step must be positive, so the width needs to be at least 5 pixels. At 370 the loop
        // visits 370, 270 and 170, drawing full segments, then at 70 draws the partial one at
        // 140..190.
        for (i in wid.roundToInt() downTo 0 step doitUntil){
            if (i > doitUntil) {
                canvas?.drawRect( mWidth.toFloat() - left, mheightTop, mWidth.toFloat() - right,mheightBottom,paint1)
                val gap = left - right
                right = left + 10
                left = gap + right
                isFirst = false
            } else {
                // The last, possibly partial, segment
                canvas?.drawRect(
                    mWidth.toFloat() - i - (if (isFirst) 0f else left - partWidth - 10),
                    mheightTop,
                    mWidth - 10f - (if (isFirst) 0f else left - partWidth),
                    mheightBottom,
                    paint1
                )
                // Stops after the partial segment.
                return
            }
        }


    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
    }


    @Throws(Throwable::class)
    fun setPercent(percent:Int){
        if (percent>100||percent<0)
            throw Exception("the input must between 0 and 100")
        input = percent.toFloat()
        invalidate()
    }
}
