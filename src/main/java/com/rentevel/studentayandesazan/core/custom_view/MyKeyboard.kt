/*
 * Inflates a numeric keypad layout into this LinearLayout and turns taps on its twelve keys into
 * edits on an InputConnection supplied by the host. Each digit key's view id is mapped to its
 * digit string in a SparseArray. The delete key removes the selection or the character before the
 * cursor. The accept key calls back to an OnItem listener. Call setInputConnection and setShiri
 * before any key is tapped, because onClick dereferences both with !!.
 */
package com.rentevel.studentayandesazan.core.custom_view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputConnection
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.rentevel.studentayandesazan.R

class MyKeyboard(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    View.OnClickListener {


    private var connection: InputConnection? = null
    private var onItem: OnItem? = null
    /**
     * Maps each digit key's view id to the text it commits. The accept and delete keys have no
     * entry because onClick handles them before this lookup.
     */
    private val keyvalue = SparseArray<String>()

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_keyboard, this, true)

        findViewById<RelativeLayout>(R.id.rl1).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl2).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl3).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl4).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl5).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl6).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl7).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl8).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl9).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl0).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAccept).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlDelete).setOnClickListener(this)

        keyvalue.put(R.id.rl1, "1")
        keyvalue.put(R.id.rl2, "2")
        keyvalue.put(R.id.rl3, "3")
        keyvalue.put(R.id.rl4, "4")
        keyvalue.put(R.id.rl5, "5")
        keyvalue.put(R.id.rl6, "6")
        keyvalue.put(R.id.rl7, "7")
        keyvalue.put(R.id.rl8, "8")
        keyvalue.put(R.id.rl9, "9")
        keyvalue.put(R.id.rl0, "0")

    }

    override fun onClick(v: View) {
        if (v.id == R.id.rlDelete) {
            // With no selection, one character before the cursor is deleted, so "123|" becomes
            // "12|". With a selection, committing an empty string replaces the selected text.
            if (TextUtils.isEmpty(connection!!.getSelectedText(0))) {
                connection!!.deleteSurroundingText(1, 0)
            } else {
                connection!!.commitText("", 1)
            }
        } else if (v.id == R.id.rlAccept) {
            onItem!!.onChange()
        } else {
            // Every other clicked id is looked up in keyvalue. For example, R.id.rl7 commits "7",
            // and newCursorPosition 1 leaves the cursor after it.
            connection!!.commitText(keyvalue[v.id], 1)
        }
    }

    /**
     * Sets the editor connection that all key presses write into.
     */
    fun setInputConnection(ic: InputConnection) {
        connection = ic
    }

    fun setShiri(onItem: OnItem) {
        this.onItem = onItem
    }

    /**
     * Called only when the accept key is tapped. It carries no text, so the listener must read the
     * value from its own field.
     */
    interface OnItem {
        fun onChange()
    }
}
