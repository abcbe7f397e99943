/*
 * The disk LRU cache that the copies in this package work on (coil's DiskLruCache, whose state is
 * private there). Each entry keeps two files under the directory: an Editor writes "key.N.tmp",
 * and commit() moves it to "key.N". A journal records every edit (DIRTY, then CLEAN with the two
 * lengths, or REMOVE) and read (READ), so a later instance finds the entries again. When the size
 * passes maxSize or 2000 operations have piled up, CacheCleanupJob runs on the cleanup dispatcher:
 * it drops the least recently used entries and rewrites the journal.
 */
package app.diskcache

import java.io.Closeable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okio.BufferedSink
import okio.FileSystem
import okio.Path
import okio.buffer

class DiskLruCache(
    private val maxSize: Long,
    cleanupDispatcher: CoroutineDispatcher,
    @JvmField val fileSystem: FileSystem,
    @JvmField val directory: Path,
) : Closeable {
    @JvmField var initialized = false
    @JvmField var closed = false
    @JvmField var trimFailed = false
    @JvmField var rebuildFailed = false
    @JvmField var operationCount = 0
    lateinit var journalWriter: BufferedSink
    private var journalErrors = false
    private var size = 0L
    private val journal = directory.resolve("journal")
    private val entries = LinkedHashMap<String, CacheEntry>(0, 0.75f, true)
    private val cleanupScope = CoroutineScope(SupervisorJob() + cleanupDispatcher)

    /** Reads the journal once: entries whose edit never ended lose their files. */
    @Synchronized
    fun initialize() {
        if (initialized) return
        fileSystem.createDirectories(directory)
        if (fileSystem.exists(journal)) {
            try {
                fileSystem.read(journal) { while (true) readJournalLine(readUtf8Line() ?: break) }
            } catch (e: Exception) {
                entries.clear()
            }
        }
        for (entry in entries.values.toList()) {
            if (entry.currentEditor == null) {
                size += entry.lengths.sum()
                continue
            }
            entry.currentEditor = null
            for (i in 0..1) fileSystem.delete(entry.dirtyFiles[i] as Path)
            for (i in 0..1) fileSystem.delete(entry.cleanFiles[i] as Path)
            entries.remove(entry.key)
        }
        rebuildJournal()
        initialized = true
    }

    private fun readJournalLine(line: String) {
        val parts = line.split(' ')
        val key = parts[1]
        when (parts[0]) {
            "REMOVE" -> entries.remove(key)
            "READ" -> entries[key] // a read moves the entry to the most recently used end
            "DIRTY" -> entries.getOrPut(key) { CacheEntry(this, key) }.let { it.currentEditor = Editor(it) }
            "CLEAN" -> entries.getOrPut(key) { CacheEntry(this, key) }.let { entry ->
                entry.readable = true
                entry.currentEditor = null
                for (i in 0..1) entry.lengths[i] = parts[2 + i].toLong()
            }
        }
    }

    /** A read handle on the entry for [key], or null if there is none to read. */
    @Synchronized
    operator fun get(key: String): CacheEditor? {
        initialize()
        checkKey(key)
        val snapshot = entries[key]?.snapshot() ?: return null
        operationCount++
        journalWriter.writeUtf8("READ $key\n")
        if (operationCount >= 2000) launchCleanup()
        return snapshot
    }

    /** An editor for [key], or null while the entry is written or read, or the journal fails. */
    @Synchronized
    fun edit(key: String): Editor? {
        initialize()
        checkKey(key)
        val old = entries[key]
        if (old != null && (old.currentEditor != null || old.snapshotCount != 0)) return null
        if (trimFailed || rebuildFailed) {
            launchCleanup()
            return null
        }
        journalWriter.writeUtf8("DIRTY $key\n").flush()
        if (journalErrors) return null
        val entry = old ?: CacheEntry(this, key).also { entries[key] = it }
        return Editor(entry).also { entry.currentEditor = it }
    }

    @Synchronized
    private fun complete(editor: Editor, success: Boolean) {
        val entry = editor.entry
        check(entry.currentEditor == editor)
        for (i in 0..1) {
            val dirty = entry.dirtyFiles[i] as Path
            val clean = entry.cleanFiles[i] as Path
            if (!success || entry.writable) {
                fileSystem.delete(dirty)
                continue
            }
            if (fileSystem.exists(dirty)) fileSystem.atomicMove(dirty, clean) else fileSystem.write(clean) {}
            val length = fileSystem.metadata(clean).size ?: 0L
            size += length - entry.lengths[i]
            entry.lengths[i] = length
        }
        entry.currentEditor = null
        if (entry.writable) {
            removeEntry(entry)
            return
        }
        operationCount++
        if (success || entry.readable) {
            entry.readable = true
            journalWriter.writeUtf8("CLEAN ${entry.key} ${entry.lengths[0]} ${entry.lengths[1]}\n")
        } else {
            entries.remove(entry.key)
            journalWriter.writeUtf8("REMOVE ${entry.key}\n")
        }
        journalWriter.flush()
        if (size > maxSize || operationCount >= 2000) launchCleanup()
    }

    /** Drops an entry; one still read or written is only marked (writable) and goes when released. */
    @Synchronized
    fun removeEntry(entry: CacheEntry): Boolean {
        if (entry.snapshotCount > 0 || entry.currentEditor != null) {
            if (!entry.writable) journalWriter.writeUtf8("DIRTY ${entry.key}\n").flush()
            entry.writable = true
            return true
        }
        for (i in 0..1) {
            fileSystem.delete(entry.cleanFiles[i] as Path)
            size -= entry.lengths[i]
            entry.lengths[i] = 0
        }
        operationCount++
        journalWriter.writeUtf8("REMOVE ${entry.key}\n")
        entries.remove(entry.key)
        return true
    }

    /** Drops least recently used entries until the size is within maxSize. */
    @Synchronized
    fun trimToSize() {
        while (size > maxSize) removeEntry(entries.values.firstOrNull { !it.writable } ?: break)
        trimFailed = false
    }

    /** Writes a journal of the current entries only and appends to it from then on. */
    @Synchronized
    fun rebuildJournal() {
        if (this::journalWriter.isInitialized) journalWriter.close()
        val next = directory.resolve("journal.tmp")
        fileSystem.write(next) {
            for (entry in entries.values) {
                if (entry.currentEditor != null) writeUtf8("DIRTY ${entry.key}\n")
                else writeUtf8("CLEAN ${entry.key} ${entry.lengths[0]} ${entry.lengths[1]}\n")
            }
        }
        fileSystem.atomicMove(next, journal)
        journalWriter = FaultHidingSink(fileSystem.appendingSink(journal)) { journalErrors = true }.buffer()
        journalErrors = false
        operationCount = 0
        rebuildFailed = false
    }

    @Synchronized
    override fun close() {
        if (closed) return
        cleanupScope.cancel()
        if (initialized) journalWriter.close()
        closed = true
    }

    @Suppress("UNCHECKED_CAST")
    private fun launchCleanup() {
        cleanupScope.launch(block = CacheCleanupJob(this, null) as suspend CoroutineScope.() -> Unit)
    }

    private fun checkKey(key: String) = require(KEY_PATTERN.matches(key)) { "bad cache key: $key" }

    /** Writes the two values of one entry; commit() makes them the entry's, abort() drops them. */
    inner class Editor(@JvmField val entry: CacheEntry) {
        fun file(index: Int): Path = entry.dirtyFiles[index] as Path

        fun commit() = complete(this, true)

        fun abort() = complete(this, false)
    }

    companion object {
        @JvmField
        val KEY_PATTERN = Regex("[a-z0-9_-]{1,120}")
    }
}
