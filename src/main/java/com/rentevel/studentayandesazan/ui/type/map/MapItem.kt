/*
 * Turns a teacher record into a clustering item. The position comes from the teacher's
 * coordinates, and the whole record is serialized to JSON as the title, so the info-window adapter
 * can rebuild it from the marker title.
 */
package com.rentevel.studentayandesazan.ui.type.map

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.maps.android.clustering.ClusterItem
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList

class MapItem(val teacher: GetAllTeachersObjectList) :
    ClusterItem {
    override fun getPosition(): LatLng? {
        // Only latitude is checked, so an item without latitude has no position.
        return if (teacher.latitude != null) {
            LatLng(
                teacher.latitude!!.toDouble(),
                teacher.longitude!!.toDouble()
            )
        } else null
    }

    override fun getTitle(): String {
        return Gson().toJson(teacher)
    }

    override fun getSnippet(): String {
        return ""
    }

}
