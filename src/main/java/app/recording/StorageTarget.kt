/*
 * Where recordings are written (StorageUtils.getTarget reads it from settings.recTarget), the sink of
 * one part file, the status of the chosen target, and the kinds of a failed recording.
 */
package app.recording

import android.net.Uri
import java.io.File
import java.io.OutputStream

sealed class StorageTarget

/** The app's own recordings folder on the device. */
object InternalTarget : StorageTarget()

/** A folder on a pen drive or card ("dir:<path>"). */
class FolderTarget(val dir: File) : StorageTarget()

/** A folder the user picked through the system (Storage Access Framework, "saf:<tree uri>"). */
class TreeTarget(val uri: Uri) : StorageTarget()

/** One open part: its path or content:// URI, the stream to append to, and whether it is on the drive. */
class RecordingSink(val path: String, val out: OutputStream, val onUsbDrive: Boolean)

class StorageStatus(val isExternal: Boolean, val isPresent: Boolean, val freeBytes: Long?, val totalBytes: Long?)

enum class FailureKind { EMPTY, WRITE_ERROR, NONE }
