package app.diskcache

import java.io.IOException
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import okio.Buffer
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toOkioPath
import okio.Sink
import okio.blackholeSink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DiskCacheTest {
    private val fs = FileSystem.SYSTEM

    @Test fun cacheWritesReadsTrimsToSizeAndReopensFromItsJournal() {
        val dir = Files.createTempDirectory("cache").toOkioPath()
        // Unconfined: the cleanup job runs at once, inside the commit that starts it.
        val cache = CacheFactory(10, Dispatchers.Unconfined, fs, dir).cache
        fun put(key: String, text: String) = cache.edit(key)!!.run { fs.write(file(1)) { writeUtf8(text) }; commit() }
        put("a", "123456")
        put("b", "abcdef") // 12 bytes > 10: "a", the least recently used, goes
        assertNull(cache["a"])
        cache["b"]!!.use { assertEquals("abcdef", fs.read(it.entry.cleanFiles[1] as Path) { readUtf8() }) }
        cache.close()
        val reopened = CacheFactory(10, Dispatchers.Unconfined, fs, dir).cache
        assertNull(reopened["a"])
        assertEquals(6L, reopened["b"]!!.entry.lengths[1])
        reopened.close()
        dir.toFile().deleteRecursively()
    }

    @Test fun faultHidingSinkReportsTheFirstErrorAndDropsLaterBytes() {
        val failing = object : Sink by blackholeSink() {
            override fun write(source: Buffer, byteCount: Long) = throw IOException("disk full")
        }
        var errors = 0
        val sink = FaultHidingSink(failing) { errors++ }
        sink.write(Buffer().writeUtf8("ab"), 2)
        val rest = Buffer().writeUtf8("cd")
        sink.write(rest, 2)
        assertTrue(sink.hasErrors)
        assertEquals(1, errors)
        assertEquals(0L, rest.size)
    }
}
