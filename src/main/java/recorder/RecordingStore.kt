/*
 * The app's recordings: the list the screens show (items, read in Kotlin as recordings), kept as JSON
 * in the app's preferences, with the calls the player, the guide and RecordingService make on it.
 */
package recorder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.gson.Gson
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording
import com.up10.iptv.rec.RecordingService
import recordings.RecordingFiles

class RecordingStore(private val context: Context) {
    private val prefs = context.getSharedPreferences("recordings", Context.MODE_PRIVATE)
    private val gson = Gson()

    @JvmField val items: SnapshotStateList<Recording> = mutableStateListOf(*load())

    /** The same list as [items]. */
    val recordings: SnapshotStateList<Recording> get() = items

    fun find(id: String): Recording? = items.firstOrNull { it.id == id }

    /** Adds [rec], or puts it in place of the entry with its id; one still to come is started at its start time. */
    @Synchronized
    fun schedule(rec: Recording) {
        val i = items.indexOfFirst { it.id == rec.id }
        if (i < 0) items.add(rec) else items[i] = rec
        save()
        if (rec.status == RecStatus.SCHEDULED && rec.startMs > System.currentTimeMillis()) {
            val url = IptvApp.repository.liveUrl(LiveStream(null, rec.channelName, rec.streamId, rec.icon, null)) ?: return
            alarms().set(AlarmManager.RTC_WAKEUP, rec.startMs, startAt(rec.id, url))
        }
    }

    private fun alarms() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /** RecordingService started to record [url] into the recording [id], as RecordingService.start does. */
    private fun startAt(id: String, url: String?): PendingIntent {
        val intent = Intent(context, RecordingService::class.java).putExtra("id", id).putExtra("url", url)
        val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) PendingIntent.getForegroundService(context, id.hashCode(), intent, flags)
        else PendingIntent.getService(context, id.hashCode(), intent, flags)
    }

    /** Replaces the entry [id] with [change] applied to it; nothing if it is gone. */
    @Synchronized
    fun update(id: String, change: (Recording) -> Recording) {
        val i = items.indexOfFirst { it.id == id }
        if (i >= 0) {
            items[i] = change(items[i])
            save()
        }
    }

    /** Ends the recording [id] now if it is being written; it keeps what was recorded. */
    fun stop(id: String) = RecordingService.stop(id)

    /** Stops the recording [id], removes it from the list and deletes its part files. */
    fun deleteRecording(id: String) {
        stop(id)
        val rec = synchronized(this) { find(id)?.also { items.remove(it); save() } } ?: return
        if (rec.status == RecStatus.SCHEDULED) alarms().cancel(startAt(id, null))
        rec.allParts.forEach { RecordingFiles.delete(it) }
    }

    /** The same as [deleteRecording]. */
    fun delete(id: String) = deleteRecording(id)

    /** The same as [deleteRecording]. */
    fun remove(id: String) = deleteRecording(id)

    private fun load(): Array<Recording> =
        runCatching { gson.fromJson(prefs.getString("items", null), Array<Recording>::class.java) }.getOrNull() ?: emptyArray()

    private fun save() = prefs.edit().putString("items", gson.toJson(items.toList())).apply()
}
