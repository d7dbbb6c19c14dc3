/*
 * Inflates a search bar with a clear button and the etSearchNew field, and has no back button, so
 * callers must hide it themselves. The text reaches TextChangeSearchListener only when the soft
 * keyboard's search action is pressed. Every call to the overridden setVisibility notifies
 * VisableListener. Making the view visible also focuses the field, opens the keyboard through
 * Utils.openKeyBoard and moves the cursor to the end of the text.
 */
package com.rentevel.studentayandesazan.core.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R

class SearchViewNew : LinearLayoutCompat {

    private var visableListener: VisableListener? = null
    private var textSearchListener: TextChangeSearchListener? = null


    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)

    }

    private fun initViews(context: Context) {

        LayoutInflater.from(context).inflate(R.layout.layout_search_view_new, this)


        // Clears the field without notifying textSearchListener, because that listener runs only
        // on the search action.
        findViewById<AppCompatImageButton>(R.id.btnDeleteSearch).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.etSearchNew)?.setText("")
        }

        // The search action is consumed by returning true. Other actions return false and keep
        // their default behaviour.
        findViewById<AppCompatEditText>(R.id.etSearchNew).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                findViewById<AppCompatEditText>(R.id.etSearchNew)?.let {
                    textSearchListener?.onChange(it.text.toString())
                }
                true
            } else {
                false
            }

        }
    }

    /**
     * super runs before the listener and focus steps, so the field becomes focusable only once
     * this view is actually visible.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visableListener?.onVisable(visibility)
        if (visibility == View.VISIBLE) {
            findViewById<AppCompatEditText>(R.id.etSearchNew)?.isFocusableInTouchMode = true
            findViewById<AppCompatEditText>(R.id.etSearchNew)?.requestFocus()
            Utils.openKeyBoard(context, findViewById<AppCompatEditText>(R.id.etSearchNew))
            // Moves the cursor after the last character, so for "abc" it lands at 3.
            findViewById<AppCompatEditText>(R.id.etSearchNew)
                .setSelection(findViewById<AppCompatEditText>(R.id.etSearchNew).text!!.length)
        }

    }


    /**
     * A null value keeps the existing text.
     */
    fun setText(text: String?) {
        text?.let {
            findViewById<AppCompatEditText>(R.id.etSearchNew).setText(it)
        }
    }

    /**
     * A null hint keeps the existing hint.
     */
    fun setHint(hint: String?) {
        hint?.let {
            findViewById<AppCompatEditText>(R.id.etSearchNew).hint = it
        }
    }


    fun setSearchViewVisableListener(visableListener: VisableListener) {
        this.visableListener = visableListener
    }

    /**
     * Reads the field on every call, so it reflects edits not yet submitted through the search
     * action.
     */
    fun getText(): String {
        return findViewById<AppCompatEditText>(R.id.etSearchNew).text.toString()
    }


    fun setChangeTextListener(textChangeSearchListener: TextChangeSearchListener) {
        this.textSearchListener = textChangeSearchListener
    }

    interface VisableListener {
        fun onVisable(visablity: Int?)
    }

    interface TextChangeSearchListener {
        fun onChange(text: String)
    }
}
