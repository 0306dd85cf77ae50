/*
 * Holds a recording's start time and title, which Gson fills from the "start" and "title" keys,
 * and can be passed on as a Parcelable through CREATOR.
 */
package app.norvator.tv.norvator.model.recording.lpvr

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LpvrRecording() : Parcelable, Serializable {
    @SerializedName("start")
    var startTime: Long = -1

    @SerializedName("title")
    var title: String = ""

    /**
     * Reads the fields in the same order writeToParcel writes them, and a null title becomes an
     * empty string.
     */
    constructor(source: Parcel) : this() {
        startTime = source.readLong()
        title = source.readString() ?: ""
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(startTime)
        dest.writeString(title)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LpvrRecording> = object : Parcelable.Creator<LpvrRecording> {
            override fun createFromParcel(source: Parcel): LpvrRecording = LpvrRecording(source)
            override fun newArray(size: Int): Array<LpvrRecording?> = arrayOfNulls(size)
        }
    }
}
