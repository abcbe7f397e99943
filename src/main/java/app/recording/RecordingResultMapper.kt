/*
 * Turns the outcome of a finished recording into an updated copy of its Recording. The cases are
 * checked in order: a server error message, then nothing written, then a flagged failure, and
 * otherwise success. So an error message wins even when bytes were written. Only the success case
 * fills partCount, elapsedMs and the output name and path.
 */
package app.recording

import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording

import kotlin.jvm.internal.Ref

class RecordingResultMapper(
    private val errorMessage: String?,
    private val bytesWritten: Long,
    private val bytesReceived: Ref.LongRef,
    private val onUsbDrive: Boolean,
    private val hasFailed: Boolean,
    private val partPaths: List<String>,
    private val notes: String,
    private val partIndex: Int,
    private val elapsedMs: Long,
    private val outputName: String,
    private val outputPath: String
) : (Recording) -> Recording {
    override fun invoke(recording: Recording): Recording {
        return when {
                // Clears path, size and parts, and puts the server's message after a fixed prefix.
                errorMessage != null -> recording.copy(
                    status = RecStatus.FAILED,
                    path = null,
                    sizeBytes = 0L,
                    error = "O servidor mandou uma página de erro em vez do vídeo: " + errorMessage,
                    parts = null,
                )
                // If bytes came from the server but none reached a USB sink, the message blames
                // the drive; otherwise it blames the server. Path and parts are left unchanged.
                bytesWritten <= 0L -> recording.copy(
                    status = RecStatus.FAILED,
                    sizeBytes = 0L,
                    error = if (bytesReceived.element > 0L && onUsbDrive) "A gravação ficou vazia: o pen drive não gravou" else "Sem dados recebidos do servidor",
                )
                hasFailed -> {
                    val path = partPaths.firstOrNull()
                    val kind = FailureKind.WRITE_ERROR
                    val outside = StorageUtils.isOutsideFolder(partPaths.first())
                    val message = when (kind) {
                        FailureKind.EMPTY -> if (outside) "Esta gravação está vazia no pen drive."
                        else "Esta gravação está vazia."
                        FailureKind.WRITE_ERROR -> "O arquivo foi gravado com erro" + if (outside) " no pen drive." else "."
                        FailureKind.NONE -> ""
                    }
                    recording.copy(
                        status = RecStatus.FAILED,
                        path = path,
                        sizeBytes = bytesWritten,
                        error = message,
                        parts = partPaths,
                        note = notes,
                    )
                }
                else -> recording.copy(
                    status = RecStatus.DONE,
                    path = partPaths.firstOrNull(),
                    sizeBytes = bytesWritten,
                    partCount = partIndex,
                    elapsedMs = elapsedMs,
                    outputName = outputName,
                    outputPath = outputPath,
                    parts = partPaths,
                    note = notes,
                )
            }
    }
}
