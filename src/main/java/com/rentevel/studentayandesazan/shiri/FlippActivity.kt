/*
 * Drives a ViewFlipper from buttons and a seek bar. Next and previous jump to fixed child indexes,
 * using opposite slide animations. The add button appends an icon image, and the remove button
 * jumps to a third index. Auto play toggles timed flipping and its own label, and the seek bar
 * sets the flip interval in half-second steps. getViews must run after setContentView and before
 * any listener is attached, because the listeners dereference those fields with !!.
 */
package com.rentevel.studentayandesazan.shiri

import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import com.rentevel.studentayandesazan.R

class FlippActivity : AppCompatActivity() {
    private var viewFlipper:ViewFlipper?=null
    private var next:Button?=null
    private var previous:Button?=null
    private var autoPlay:Button?=null
    private var add:Button?=null
    private var remove:Button?=null
    private var seekBar:SeekBar?=null
    private var intervalText:TextView?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flipp)
        getViews()
        //Slide Right to Left
        val inAnim = AnimationUtils.loadAnimation(this,R.anim.slide_in_right)
        val outAnim = AnimationUtils.loadAnimation(this,R.anim.slide_out_left)

        //Slide Left to Right
        val inPrevAnim = AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left)
        val outPrevAnim = AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right)

        // Only the in-animation is set at start, so a flip before any button is pressed has no
        // out-animation.
        viewFlipper?.inAnimation=inAnim
        next?.setOnClickListener {
            viewFlipper?.inAnimation=inAnim
            viewFlipper?.outAnimation=outAnim
            // ViewAnimator wraps out-of-range indexes: with two children, index 2 shows child 0,
            // and a negative index shows the last child.
            viewFlipper?.displayedChild=0
        }
        // isAutoStart reflects the layout's autoStart setting, so the label starts as "Stop" when
        // flipping begins on its own.
        if (viewFlipper!!.isAutoStart){
            autoPlay?.text="Stop Auto Flip"
        }
        previous!!.setOnClickListener {
            viewFlipper!!.inAnimation=inPrevAnim
            viewFlipper!!.outAnimation=outPrevAnim
            viewFlipper?.displayedChild=1
        }
        autoPlay!!.setOnClickListener {
            if (viewFlipper!!.isFlipping){
                autoPlay!!.text="Start Auto Flip"
                viewFlipper!!.stopFlipping()
            }else{
                // Forward animations are reset before flipping starts, so automatic flips slide
                // right to left even after previous or remove set the reverse ones.
                viewFlipper!!.inAnimation=inAnim
                viewFlipper!!.outAnimation=outAnim
                autoPlay!!.text="Stop Auto Flip"
                viewFlipper!!.startFlipping()
            }
        }
        add!!.setOnClickListener {
            val imageView = ImageView(applicationContext)
            imageView.setImageResource(R.drawable.ic_user)
            // ViewFlipper extends FrameLayout, so FrameLayout params fit its children. Each new
            // image goes after the existing children.
            imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT)
            viewFlipper!!.addView(imageView)
        }
        remove!!.setOnClickListener {
            viewFlipper!!.inAnimation=inPrevAnim
            viewFlipper!!.outAnimation=outPrevAnim
            viewFlipper?.displayedChild=2
        }
        
        seekBar!!.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Example: progress 0 becomes 1 step, giving 500 ms and "0.5 Seconds", while
                // progress 3 gives 1500 ms and "1.5 Seconds". The lower bound keeps the interval
                // from reaching zero.
                val steps = progress.coerceAtLeast(1)
                viewFlipper!!.flipInterval = steps*500
                intervalText!!.text="Flip Interval: ${steps.toDouble()/2} Seconds"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })

        
        
    }

    private fun getViews(){
        viewFlipper=findViewById(R.id.viewFlipperSample)
        next=findViewById(R.id.next)
        previous=findViewById(R.id.previous)
        autoPlay=findViewById(R.id.autoPlay)
        add=findViewById(R.id.addImage)
        remove=findViewById(R.id.removeImage)
        seekBar=findViewById(R.id.seekBar)
        intervalText=findViewById(R.id.intervalText)
    }
}
