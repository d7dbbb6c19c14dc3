package com.rentevel.studentayandesazan.chat

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The vertical layout manager of the chat list. The chat screens set reverseLayout and stackFromEnd
 * on it and hand it to their paging listeners.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context)
