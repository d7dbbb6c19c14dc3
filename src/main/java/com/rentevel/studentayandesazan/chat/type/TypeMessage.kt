package com.rentevel.studentayandesazan.chat.type

import com.rentevel.studentayandesazan.chat.model.ConversationList
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * Base for chat rows. Rows without a message have a null modelType.
 */
abstract class TypeMessage(layout: Int) : DataItemBase<Any>(layout) {
    abstract val modelType: ConversationList?
}
