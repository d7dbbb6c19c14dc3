/*
 * Inflates a search bar with a back button, a clear button and a text field, and reports the text
 * to a TextChangeSearchListener only when the keyboard's search action fires, not on each
 * keystroke. setVisibility is overridden so that every visibility change notifies the
 * VisableListener. When the view becomes visible, the override also focuses the field, opens the
 * keyboard through Utils.openKeyBoard and moves the cursor to the end. The back button hides the
 * bar through that same override, so the listener also hears about hiding.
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

class SearchView : LinearLayoutCompat {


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

        LayoutInflater.from(context).inflate(R.layout.layout_search_view, this)

        findViewById<AppCompatImageButton>(R.id.btnBack).setOnClickListener {
            // INVISIBLE keeps the bar's layout space. Because the call goes through the overridden
            // setVisibility, visableListener is notified.
            this@SearchView.visibility = View.INVISIBLE

        }

        findViewById<AppCompatImageButton>(R.id.btnDeleteSearch).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.etSearch)?.setText("")
        }

        // Returning true consumes IME_ACTION_SEARCH. Any other action returns false, so the
        // framework's default handling still runs.
        findViewById<AppCompatEditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                findViewById<AppCompatEditText>(R.id.etSearch)?.let {
                    textSearchListener?.onChange(it.text.toString())
                }
                true
            } else {
                false
            }

        }
    }


    /**
     * A null hint leaves the current hint unchanged.
     */
    fun setHint(hint: String?) {
        hint?.let {
            findViewById<AppCompatEditText>(R.id.etSearch).hint = it
        }
    }


    /**
     * The superclass call comes first, so the view is already visible when focus is requested and
     * when the listener receives the new value.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        visableListener?.onVisable(visibility)
        if (visibility == View.VISIBLE) {
            findViewById<AppCompatEditText>(R.id.etSearch)?.isFocusableInTouchMode = true
            findViewById<AppCompatEditText>(R.id.etSearch)?.requestFocus()
            Utils.openKeyBoard(context, findViewById<AppCompatEditText>(R.id.etSearch))
            // Puts the cursor after the last character, so for the text "abc" the selection is at
            // 3.
            findViewById<AppCompatEditText>(R.id.etSearch)
                .setSelection(findViewById<AppCompatEditText>(R.id.etSearch).text!!.length)
        }
    }

    /**
     * A null value leaves the field as it is. Setting text here does not reach textSearchListener,
     * which runs only on the search action.
     */
    fun setText(text: String?) {
        text?.let {
            findViewById<AppCompatEditText>(R.id.etSearch).setText(it)
        }
    }

    fun setSearchViewVisableListener(visableListener: VisableListener) {
        this.visableListener = visableListener
    }

    /**
     * Returns an empty string when the field is empty.
     */
    fun getText(): String {
        return findViewById<AppCompatEditText>(R.id.etSearch).text.toString()
    }

    fun setChangeTextListener(textChangeSearchListener: TextChangeSearchListener) {
        this.textSearchListener = textChangeSearchListener
    }


    /**
     * onVisable receives the visibility constant that was just applied, such as View.VISIBLE or
     * View.INVISIBLE.
     */
    interface VisableListener {
        fun onVisable(visablity: Int?)
    }

    interface TextChangeSearchListener {
        fun onChange(text: String)
    }
}
