/*
 * The app's recordings: the list the screens show (items, read in Kotlin as recordings), kept as JSON
 * in the app's preferences, with the calls the player, the guide and RecordingService make on it.
 */
package recorder

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.gson.Gson
import com.up10.iptv.rec.Recording
import com.up10.iptv.rec.RecordingService
import recordings.RecordingFiles

class RecordingStore(context: Context) {
    private val prefs = context.getSharedPreferences("recordings", Context.MODE_PRIVATE)
    private val gson = Gson()

    @JvmField val items: SnapshotStateList<Recording> = mutableStateListOf(*load())

    /** The same list as [items]. */
    val recordings: SnapshotStateList<Recording> get() = items

    fun find(id: String): Recording? = items.firstOrNull { it.id == id }

    /** Adds [rec], or puts it in place of the entry with its id. */
    @Synchronized
    fun schedule(rec: Recording) {
        val i = items.indexOfFirst { it.id == rec.id }
        if (i < 0) items.add(rec) else items[i] = rec
        save()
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
