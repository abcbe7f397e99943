/*
 * Holds a stream endpoint; label and lastAccess are volatile so writes are visible across threads.
 */
package app.ponte

/**
 * A stream endpoint with a mutable label and last-access time (initially -1).
 */
class StreamInfo(val url: String, val secure: Boolean, val port: Int, val name: String?) {
    @Volatile var label: String? = null
    @Volatile var lastAccess: Long = -1L
}
