/*
 * Extension helpers for string conversion, decryption and content-URI resolution. base64Decrypt
 * Base64-decodes the receiver, then AES/CBC-decrypts it, and returns null on any failure;
 * decryptByteKey applies the same 16-character pad-or-cut rule to any string. getPathFromUri
 * dispatches by document authority or URI scheme. Where the path isn't in the URI itself, it
 * delegates to queryAbsolutePath, which reads the _data column of the first matching row. The
 * numeric parsers return 0 instead of throwing, so "abc" and "0" give the same result.
 */
package com.zaltaria.flightbible.category

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Base64

import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.utils.LogUtil

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** HTML for WebView.loadData with no encoding: it is read as a data URL, so "%" and "#" are escaped to reach the page as they are. */
fun String.toLoadDataText(): String = replace("%", "%25").replace("#", "%23")

/**
 * Only values not starting with "http" are rewritten through OssUploader, so passing an existing
 * http URL through again leaves it unchanged.
 */
fun String.toOSSUrl(): String? {
    return if (!this.startsWith("http"))
        OssUploader.getInstance().buildImageUrl(this) else this
}

fun String.base64Decrypt(): String? {
    try {
        // Key and IV are the same string, padded with "0" or cut to 16 chars
        var keyBytes: ByteArray?
        try {
            val keyStr = StringBuilder(16)
            keyStr.append("AES_KEY_PLACEHOLDER")
            // Pads with "0" up to 16 characters and cuts anything longer, giving 16 bytes for
            // AES-128 as long as every character is single-byte in UTF-8.
            while (keyStr.length < 16) {
                keyStr.append("0")
            }
            if (keyStr.length > 16) {
                keyStr.setLength(16)
            }
            keyBytes = keyStr.toString().toByteArray(charset("UTF-8"))
        } catch (e: Exception) {
            LogUtil.d("生成key异常： " + e.message)
            keyBytes = null
        }
        // If keyBytes is null here, SecretKeySpec throws, and the outer catch turns that into a
        // null result.
        val key = SecretKeySpec(keyBytes, "AES")

        var ivBytes: ByteArray?
        try {
            val keyStr = StringBuilder(16)
            keyStr.append("AES_KEY_PLACEHOLDER")
            while (keyStr.length < 16) {
                keyStr.append("0")
            }
            if (keyStr.length > 16) {
                keyStr.setLength(16)
            }
            ivBytes = keyStr.toString().toByteArray(charset("UTF-8"))
        } catch (e: Exception) {
            LogUtil.d("生成key异常： " + e.message)
            ivBytes = null
        }
        val zeroIv = IvParameterSpec(ivBytes)

        // A wrong key or corrupt input normally fails in doFinal on the padding check and ends in
        // the catch below.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv)
        // Base64.DEFAULT tolerates line breaks in the input; the decrypted bytes are read back as
        // UTF-8 text.
        return String(cipher.doFinal(Base64.decode(this, Base64.DEFAULT)), charset("UTF-8"))
    } catch (e: Exception) {
        LogUtil.e("base64解码异常: " + e.message)
    }
    return null
}

@SuppressLint("NewApi")
fun getPathFromUri(context: Context, uri: Uri?): String? {
    if (uri == null) {
        return null
    }
    // Storage-access-framework document URIs are resolved per provider; all other URIs fall
    // through to the scheme check below.
    if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
        val authority = uri.authority
        if ("com.android.externalstorage.documents" == authority) {
            // Ids look like "primary:DCIM/a.jpg": "primary" maps to the external storage root, and
            // any other volume id maps to /storage/<id>/DCIM/a.jpg.
            val type = DocumentsContract.getDocumentId(uri).split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
            val typeStr = type[0]
            if ("primary" == typeStr) {
                return Environment.getExternalStorageDirectory().absolutePath + "/" + type[1]
            }
            return "/storage/" + typeStr + "/" + type[1]
        } else if ("com.android.providers.downloads.documents" == authority) {
            val type = DocumentsContract.getDocumentId(uri)
            // A "raw:" id already carries the path, e.g. "raw:/storage/emulated/0/Download/a.pdf"
            // gives "/storage/emulated/0/Download/a.pdf".
            if (type.startsWith("raw:")) {
                return type.replaceFirst("raw:".toRegex(), "")
            }
            // Non-numeric ids can't be appended to the public downloads URI, so the original URI
            // is queried instead.
            val id = type.toLongOrNull() ?: return queryAbsolutePath(context, uri)
            return queryAbsolutePath(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id))
        } else if ("com.android.providers.media.documents" == authority) {
            val type = DocumentsContract.getDocumentId(uri).split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
            val typeStr = type[0]
            var mediaContentUri: Uri? = null
            // Only image, video and audio documents map to a MediaStore table; any other type
            // returns null.
            if ("image" == typeStr) {
                mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else if ("video" == typeStr) {
                mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else if ("audio" == typeStr) {
                mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            } else {
                return null
            }
            // type[1] is the row id, e.g. "image:42" queries row 42 of the external images table.
            return queryAbsolutePath(context, ContentUris.withAppendedId(mediaContentUri, java.lang.Long.valueOf(type[1])!!.toLong()))
        } else {
            return null
        }
    } else {
        var realPath: String? = null
        val scheme = uri.scheme

        // Content URIs go through the resolver, file URIs already hold the path, and any other
        // scheme yields null.
        if ("content" == scheme) {
            realPath = queryAbsolutePath(context, uri)
        } else if ("file" == scheme) {
            realPath = uri.path
        }
        return realPath
    }
}

/**
 * Returns the first row's _data value, or null when the query gives no cursor or no rows, or
 * throws; an opened cursor is closed in each case.
 */
fun queryAbsolutePath(context: Context, uri: Uri?): String? {
    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf(column)
    try {
        cursor = context.contentResolver.query(uri!!, projection, null, null, null)
        if (cursor != null && cursor!!.moveToFirst()) {
            val columnIndex = cursor!!.getColumnIndexOrThrow(column)
            return cursor!!.getString(columnIndex)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        cursor?.close()
    }
    return null
}

/**
 * Removes every "市" and "县" character anywhere in the string, not only a trailing one.
 */
fun String.cutShi(): String? = this.replace("市", "").replace("县", "")

fun String.decryptByteKey(): ByteArray? {
    try {
        // Same rule as in base64Decrypt: "abc" becomes "abc0000000000000", and a 20-character
        // string keeps its first 16.
        val keyStr = StringBuilder(16)
        keyStr.append(this)
        while (keyStr.length < 16) {
            keyStr.append("0")
        }
        if (keyStr.length > 16) {
            keyStr.setLength(16)
        }
        return keyStr.toString().toByteArray(charset("UTF-8"))
    } catch (e: Exception) {
        LogUtil.d("生成key异常： " + e.message)
        return null
    }
}

/**
 * Any parse failure, including empty or overflowing text, is logged and yields 0.
 */
fun String.intValue(): Int {
    try {
        return this.toInt()
    } catch (e: Exception) {
        LogUtil.e("String.intValue..." + e.message)
        return 0
    }
}

fun String.floatValue(): Float {
    try {
        return this.toFloat()
    } catch (e: Exception) {
        LogUtil.e("String.floatValue..." + e.message)
        return 0f
    }
}

/**
 * Needs 11 characters parsing to a value above 13000000000: "13812345678" passes, while
 * "12999999999" and "1381234567" fail. Non-numeric text throws in toLong and gives false.
 */
fun String.validPhoneNumber(): Boolean {
    try {
        if (this.length != 11 || this.toLong() <= 13000000000L) {
            return false
        }
        return true
    } catch (e: Exception) {
        return false
    }
}
