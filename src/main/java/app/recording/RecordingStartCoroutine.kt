/*
 * Lets a coroutine start recording the given URL through the service.
 */
package app.recording

import com.up10.iptv.rec.RecordingService

class RecordingStartCoroutine(
    private val service: RecordingService,
    private val url: String
) {
    suspend fun run() {
        service.startRecording(url)
    }
}
