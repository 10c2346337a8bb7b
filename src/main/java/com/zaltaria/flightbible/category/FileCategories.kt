/*
 * Extension helpers that create files and directories, copy a stream to a path and unpack a zip
 * archive, reporting through FileListener. copy and decompression call onStart first, then
 * onComplete on success or onError when an exception escapes; only copy reports onProgress.
 * decompression sends each file entry through realFileName, and both directory and file entries
 * are checked with isInside so nothing is written outside the target folder.
 */
package com.zaltaria.flightbible.category

import com.zaltaria.flightbible.utils.LogUtil
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipFile

// 文件操作相关的扩展函数

fun File.new_(): Boolean {
    // True only when the file was absent and got created; an existing file or a thrown exception
    // gives false.
    return try {
        if (!exists()) {
            createNewFile()
        } else {
            false
        }
    } catch (e: Exception) {
        LogUtil.e("新建文件异常: ${e.message}")
        false
    }
}


/**
 * True only when the directory was absent and mkdirs succeeded; an existing path gives false.
 */
fun File.news(): Boolean {
    return try {
        if (!exists()) {
            mkdirs()
        } else {
            false
        }
    } catch (e: Exception) {
        LogUtil.e("创建目录异常: ${e.message}")
        false
    }
}

/** copy
 *
 * @param path: 拷贝到目标文件路径（含文件名）
 * @param fileListener 拷贝进度等回调
 */
fun InputStream.copy(path: String, fileListener: FileListener?) {
    val saveFile = File(path)
    fileListener?.onStart()
    var fos: OutputStream? = null
    try {
        val input = this
        // total is the stream's available() estimate, so onProgress can report current above
        // total.
        val total = input.available().toLong()
        var current = 0L
        saveFile.createNewFile()
        fos = FileOutputStream(saveFile)
        val bytes = ByteArray(1024)
        var c: Int = input.read(bytes)
        while (c != -1) {
            current += c
            fos.write(bytes, 0, c)
            c = input.read(bytes)
            // Progress is reported after each chunk is written, with the running byte count.
            fileListener?.onProgress(current, total)
        }
        fileListener?.onComplete(path)
    } catch (e: Exception) {
        fileListener?.onError(e)
    } finally {
        // This closes the receiver input stream, so the caller must not reuse it.
        close()
        fos?.flush()
        fos?.close()
    }
}


/**
 * 解压压缩文件
 *
 * @param targetFolder 解压到目标文件夹
 */
fun File.decompression(targetFolder: String, fileListener: FileListener? = null) {
    try {
        fileListener?.onStart()
        val compressedFile = ZipFile(this)
        try {
            val enumeration = compressedFile.entries()
            val bytes = ByteArray(1024)
            while (enumeration.hasMoreElements()) {
                val entry = enumeration.nextElement()
                if (entry.isDirectory) {
                    // The path is built by plain concatenation, so targetFolder needs a trailing
                    // separator: "out/" + "a/" gives "out/a/", while "out" + "a/" gives "outa/",
                    // which isInside rejects with an IOException.
                    val dir = File("$targetFolder${entry.name}")
                    if (!dir.isInside(targetFolder)) {
                        throw IOException("Entry is outside of the target dir: ${entry.name}")
                    }
                    // mkdir makes only the last level; missing parents for files are created later
                    // by realFileName.
                    dir.mkdir()
                    continue
                }
                val realfile = realFileName(targetFolder, entry.name)
                // realFileName has already created the parent directories this stream needs.
                val os = BufferedOutputStream(FileOutputStream(realfile))
                os.use {
                    val ins = BufferedInputStream(compressedFile.getInputStream(entry))
                    ins.use {
                        var count: Int = ins.read(bytes, 0, 1024)
                        while (count != -1) {
                            os.write(bytes, 0, count)
                            count = ins.read(bytes, 0, 1024)
                        }
                    }
                }
            }
        } finally {
            compressedFile.close()
        }
        fileListener?.onComplete(targetFolder)
    } catch (e: Exception) {
        LogUtil.e("解压文件异常：${e.message}")
        fileListener?.onError(e)
    }
}

/**
 * Builds the output file from the entry name one "/" segment at a time; empty segments from
 * leading or doubled slashes add no level.
 */
fun realFileName(baseDir: String, absFileName: String): File {
    val dirs = absFileName.split("/")
    var ret = File(baseDir)
    for (dir in dirs) {
        if (!dir.isEmpty()) {
            ret = File(ret, dir)
            if (ret.isDirectory) {
                try {
                    if (!ret.exists()) {
                        ret.mkdirs()
                    }
                } catch (e: Exception) {
                    LogUtil.e("创建目录异常: ${e.message}")
                }

            }
        }
    }
    // The canonical check catches ".." segments: an entry "../x" resolves above baseDir and
    // throws.
    if (!ret.isInside(baseDir)) {
        throw IOException("Entry is outside of the target dir: $absFileName")
    }
    ret.parentFile?.mkdirs()
    return ret
}

/**
 * Canonical paths resolve ".." and symlinks before comparing; adding the separator keeps
 * "/data/out2" from counting as inside "/data/out".
 */
private fun File.isInside(baseDir: String): Boolean {
    val base = File(baseDir).canonicalPath
    val path = canonicalPath
    val prefix = if (base.endsWith(File.separator)) base else base + File.separator
    return path == base || path.startsWith(prefix)
}
