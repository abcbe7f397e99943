/*
 * The recordings' part files as the player removes them: a path or a content:// document.
 */
package recordings

import app.recording.StorageUtils

object RecordingFiles {
    fun delete(ref: String) = StorageUtils.delete2(ref)
}
