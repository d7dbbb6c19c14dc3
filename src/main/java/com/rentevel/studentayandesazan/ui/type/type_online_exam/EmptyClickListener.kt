/*
 * A single shared click listener whose onClick does nothing.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.view.View

internal object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
