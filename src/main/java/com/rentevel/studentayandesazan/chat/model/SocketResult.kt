/*
 * Fixes MyResponse's type argument to ChatSocketResult in a concrete class that a deserializer can
 * name directly.
 */
package com.rentevel.studentayandesazan.chat.model

import com.rentevel.studentayandesazan.model.MyResponse

class SocketResult : MyResponse<ChatSocketResult>()
