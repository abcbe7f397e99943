/*
 * One recording of a channel: scheduled from the guide or started from the player, then written by
 * RecordingService into one or more part files and kept in the RecordingStore with its outcome.
 */
package com.up10.iptv.rec

import java.util.UUID

enum class RecStatus { SCHEDULED, RECORDING, DONE, FAILED }

data class Recording(
    val id: String = UUID.randomUUID().toString(),
    val streamId: Int,
    val channelName: String,
    val icon: String?,
    val title: String,
    val startMs: Long,
    val endMs: Long,
    val status: RecStatus = RecStatus.SCHEDULED,
    /** The first part's file path or content:// URI. */
    val path: String? = null,
    val sizeBytes: Long = 0L,
    /** Why the recording failed or stopped early, shown with it. */
    val error: String? = null,
    val partCount: Int = 0,
    val elapsedMs: Long = 0L,
    val seen: Boolean = false,
    val outputName: String? = null,
    val outputPath: String? = null,
    /** Every part's path or URI, in order (the first is [path]). */
    val parts: List<String>? = null,
    val note: String? = null,
) {
    /** The same as [path]. */
    val filePath: String? get() = path

    val allParts: List<String> get() = parts.orEmpty().ifEmpty { listOfNotNull(path) }

    /** The copy that ends a recording with [message] as its [error]. */
    fun copy(status: RecStatus = this.status, sizeBytes: Long = this.sizeBytes, message: String?) =
        copy(status = status, sizeBytes = sizeBytes, error = message)
}
