package app.recording

import services.AppServices
import com.up10.iptv.IptvApp

import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.DocumentsContract

import androidx.compose.runtime.mutableIntStateOf

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

object StorageUtils {

    /**
     * Volume states that make a FolderTarget count as not writable. Read-only media and media that
     * is still being checked are in this set too. If the state lookup throws or returns null, the
     * check counts as passing.
     */
    val unusableStates = setOf(
        Environment.MEDIA_REMOVED,
        Environment.MEDIA_UNMOUNTED,
        Environment.MEDIA_BAD_REMOVAL,
        Environment.MEDIA_EJECTING,
        Environment.MEDIA_UNMOUNTABLE,
        Environment.MEDIA_MOUNTED_READ_ONLY,
        Environment.MEDIA_CHECKING
    )

    val revision = mutableIntStateOf(0)

    fun getTarget(): StorageTarget {
        // Any failure while reading the setting gives an empty string, which matches no prefix and
        // selects InternalTarget. For example, "dir:/storage/X/rec" becomes a FolderTarget for
        // /storage/X/rec.
        val saved = runCatching { AppServices.settings().recTarget }.getOrDefault("")
        return when {
            saved.startsWith("saf:") -> TreeTarget(Uri.parse(saved.removePrefix("saf:")))
            saved.startsWith("dir:") -> FolderTarget(File(saved.removePrefix("dir:")))
            else -> InternalTarget
        }
    }

    fun getTargetLabel(): String = when (val t = getTarget()) {
        InternalTarget -> "Aparelho"
        is FolderTarget -> "Pen drive / cartão (pasta do app)"
        is TreeTarget -> {
            // Takes the URL-decoded last path segment and drops everything up to its last colon.
            // For example, "ABCD:Gravacoes" gives "Gravacoes". With no colon the whole decoded
            // segment is used, and a blank result falls back to the generic text.
            val name = t.uri.lastPathSegment.orEmpty().let {
                val afterColon = Uri.decode(it).substringAfterLast(':', Uri.decode(it))
                afterColon
            }
            "Pen drive: " + name.ifBlank { "pasta escolhida" }
        }
    }

    /** O destino está presente e dá para gravar nele? */
    fun isWritable(target: StorageTarget): Boolean = when (target) {
        InternalTarget -> true
        is FolderTarget -> target.dir.exists() && target.dir.canWrite() &&
            runCatching { Environment.getExternalStorageState(target.dir) }
                .getOrNull()?.let { it !in unusableStates } != false
        is TreeTarget -> runCatching {
            // A tree counts as writable only when two things hold: a persisted write grant exists
            // for exactly this URI, and a query on the tree's root document returns at least one
            // row. Any exception gives false.
            val granted = AppServices.context().contentResolver.persistedUriPermissions
                .any { it.uri == target.uri && it.isWritePermission }
            if (!granted) false else {
                val docUri = treeDocumentUri(target.uri)
                AppServices.context().contentResolver.query(docUri, null, null, null, null)
                    ?.use { it.count > 0 } ?: false
            }
        }.getOrDefault(false)
    }

    /** Espaço disponível no destino; null se desconhecido. */
    fun getFreeSpace(target: StorageTarget): Long? = runCatching {
        // Exceptions from StatFs or the resolver become null. For a tree, the root document is
        // opened read-only and fstatvfs reads its volume. Available bytes are f_bavail times
        // f_bsize, so 1000 blocks of 4096 bytes give 4096000.
        when (target) {
            InternalTarget -> StatFs(recordingsDir().path).availableBytes
            is FolderTarget -> StatFs(target.dir.path).availableBytes
            is TreeTarget -> {
                val docUri = treeDocumentUri(target.uri)
                AppServices.context().contentResolver.openFileDescriptor(docUri, "r")?.use { pfd ->
                    val stat = android.system.Os.fstatvfs(pfd.fileDescriptor)
                    stat.f_bavail * stat.f_bsize
                }
            }
        }
    }.getOrNull()

    /** Capacidade total do destino; null se desconhecida. */
    fun getTotalSpace(target: StorageTarget): Long? {
        val total = runCatching {
            when (target) {
                InternalTarget -> StatFs(recordingsDir().path).totalBytes
                is FolderTarget -> StatFs(target.dir.path).totalBytes
                is TreeTarget -> {
                    val docUri = treeDocumentUri(target.uri)
                    AppServices.context().contentResolver.openFileDescriptor(docUri, "r")?.use { pfd ->
                        val stat = android.system.Os.fstatvfs(pfd.fileDescriptor)
                        stat.f_blocks * stat.f_bsize
                    }
                }
            }
        }.getOrNull()
        // A total of zero is reported as null, the same as unknown.
        return total?.takeIf { it > 0L }
    }

    /**
     * Only the fallback FileOutputStream can let this exception escape, because failures on
     * external targets are caught below.
     */
    @Throws(FileNotFoundException::class)
    fun openSink(base: String, partIndex: Int, target: StorageTarget): RecordingSink {
        val leaf = when {
            // Part 1, or any index below it, keeps the plain name. Later parts get a suffix, so
            // base "jogo" with partIndex 3 gives "jogo_parte3.ts".
            partIndex <= 1 -> "$base.ts"
            else -> "${base}_parte$partIndex.ts"
        }
        // External targets are tried only when isWritable passes. Anything thrown inside drops to
        // the app-folder sink below, including a null from createDocument or openOutputStream
        // hitting !!.
        if (target !is InternalTarget &&
            isWritable(target)
        ) {
            try {
                when (target) {
                    is FolderTarget -> {
                        val file = File(target.dir, leaf)
                        return RecordingSink(
                            file.absolutePath,
                            FileOutputStream(file, true),
                            onUsbDrive = true
                        )
                    }
                    is TreeTarget -> {
                        val treeDoc = treeDocumentUri(target.uri)
                        val docUri = DocumentsContract.createDocument(
                            AppServices.context().contentResolver, treeDoc, "video/mp2t", leaf
                        )!!
                        return RecordingSink(
                            docUri.toString(),
                            AppServices.context().contentResolver.openOutputStream(docUri, "wa")!!,
                            onUsbDrive = true
                        )
                    }
                    InternalTarget -> {}
                }
            } catch (e: Throwable) {
                // falls back to the app folder below
            }
        }
        // Reached for InternalTarget, for an unwritable target, or after any failure above. The
        // file is opened in append mode and the sink is marked as not on the drive.
        val file = File(recordingsDir(), leaf)
        return RecordingSink(file.absolutePath, FileOutputStream(file, true), onUsbDrive = false)
    }

    fun getFileSize(ref: String): Long = if (ref.startsWith("content://")) {
        runCatching {
            AppServices.context().contentResolver.openFileDescriptor(Uri.parse(ref), "r")?.use { it.statSize } ?: 0L
        }.getOrDefault(0L)
    } else File(ref).length()

    /**
     * A document counts as existing when a query for its size column returns at least one row. A
     * null cursor or any exception gives false.
     */
    fun exists2(ref: String): Boolean = if (ref.startsWith("content://")) {
        try {
            AppServices.context().contentResolver
                .query(Uri.parse(ref), arrayOf(DocumentsContract.Document.COLUMN_SIZE), null, null, null)
                ?.use { it.count > 0 } ?: false
        } catch (e: Throwable) {
            false
        }
    } else File(ref).exists()

    /**
     * Errors from deleting a document are swallowed, and for a path the result of File.delete is
     * discarded.
     */
    fun delete2(ref: String) {
        if (ref.startsWith("content://")) {
            runCatching {
                DocumentsContract.deleteDocument(AppServices.context().contentResolver, Uri.parse(ref))
            }
        } else File(ref).delete()
    }

    /** O caminho está fora da pasta do app (ou seja, no pen drive / cartão)? */
    fun isOutsideFolder(ref: String): Boolean {
        // Every content URI counts as outside. A path counts as outside when its absolute form
        // does not start with the recordings folder's absolute path.
        if (ref.startsWith("content://")) return true
        val path = File(ref).absolutePath
        return !path.startsWith(recordingsDir().absolutePath)
    }

    fun getStorageStatus(): StorageStatus {
        val target = getTarget()
        if (target is InternalTarget) {
            return StorageStatus(
                isExternal = false,
                isPresent = true,
                freeBytes = getFreeSpace(target),
                totalBytes = getTotalSpace(target)
            )
        }
        // If an external target is chosen but is not writable, isExternal stays true and isPresent
        // is false. The reported space is then the internal folder's, the place openSink falls
        // back to.
        val present = isWritable(target)
        return if (present) {
            StorageStatus(
                isExternal = true,
                isPresent = true,
                freeBytes = getFreeSpace(target),
                totalBytes = getTotalSpace(target)
            )
        } else {
            // External is selected but pen drive is missing
            val internal = InternalTarget
            StorageStatus(
                isExternal = true,
                isPresent = false,
                freeBytes = getFreeSpace(internal),
                totalBytes = getTotalSpace(internal)
            )
        }
    }

    private fun recordingsDir(): File {
        // Uses the app's external files dir, or filesDir when that is null. mkdirs runs on every
        // call, so the folder is created if it is missing.
        val app = AppServices.instance().application as IptvApp
        val base = app.getExternalFilesDir(null)
            ?: app.filesDir
        return File(base, "gravacoes").also { it.mkdirs() }
    }

    /**
     * Turns a tree URI into the URI of its root document, which is what query, openFileDescriptor
     * and createDocument receive above.
     */
    private fun treeDocumentUri(tree: Uri): Uri =
        DocumentsContract.buildDocumentUriUsingTree(
            tree,
            DocumentsContract.getTreeDocumentId(tree)
        )
}
