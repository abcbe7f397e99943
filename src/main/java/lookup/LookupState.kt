/*
 * A question handed to the assistant from elsewhere in the app (voice, hands-free, an error report):
 * its text and whether it was spoken. The AI screen asks it when it opens (AiRestoreJob) and clears it.
 */
package lookup

import androidx.compose.runtime.mutableStateOf

object LookupState {
    @JvmField val pending = mutableStateOf<Pair<String, Boolean>?>(null)
}
