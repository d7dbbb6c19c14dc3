/*
 * Toggles the sender details text and swaps its arrow icon, reading every view through rootView
 * rather than the clicked view. The icon is set before toggle(), so isExpanded still gives the old
 * state: an expanded text gets ic_down as it collapses, and a collapsed one gets ic_up.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.view.View

import androidx.appcompat.widget.AppCompatImageButton

import at.blogc.android.views.ExpandableTextView

import com.rentevel.studentayandesazan.R

internal class DetailsToggleClickListener(val rootView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (rootView.findViewById<ExpandableTextView>(R.id.tvDetailsSender).isExpanded) rootView.findViewById<AppCompatImageButton>(R.id.btnDetailsSender).setImageResource(R.drawable.ic_down)
        else rootView.findViewById<AppCompatImageButton>(R.id.btnDetailsSender).setImageResource(R.drawable.ic_up)
        rootView.findViewById<ExpandableTextView>(R.id.tvDetailsSender).toggle()
    }
}
