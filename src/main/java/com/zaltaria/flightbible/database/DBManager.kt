/*
 * Builds SQL strings that select rows from the QUESTION table and opens the answering or mock-exam
 * screens, first filling the local database from a bundled zip archive when it is empty. Every
 * query shares one WHERE prefix from getWhere, which maps the type number (0–3) to an aircraft
 * column and a licence column. openAnswer and openMockExame check the Question row count. When it
 * is zero they show a non-cancellable progress HUD, run initDB on a background thread, and call
 * themselves again on the UI thread after success. initDB copies the asset to the download folder,
 * unzips it there, clears the Question and Attribute tables, and imports both from JSON text
 * files.
 */
package com.zaltaria.flightbible.database

import android.content.Context
import android.widget.Toast
import android.support.v4.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orm.SugarRecord
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.GeneralAnswerActivity
import com.zaltaria.flightbible.activity.MockExamConfirmActivity
import com.zaltaria.flightbible.category.FileListener
import com.zaltaria.flightbible.category.loading
import com.zaltaria.flightbible.category.sp
import com.zaltaria.flightbible.category.toast
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.CachePaths
import com.zaltaria.flightbible.utils.LogUtil
import com.umeng.analytics.MobclickAgent

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.util.zip.ZipFile

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

object DBManager {

    fun getAll(type: Int): String {
        val num = try {
            // If sp is null, the safe call gives null and toString() gives "null", so toInt throws
            // and the catch falls back to 0; a missing key gives the default "0".
            sp?.getString("key_exam_num", "0").toString().toInt()
        } catch (e: Exception) {
            LogUtil.e("String.to_Int..." + e.message)
            0
        }

        // Keeps only questions numbered above the stored value, e.g. a stored "120" adds "and
        // ques_num > 120".
        return "select * from QUESTION where " + getWhere(type) + " and ques_num > $num"
    }

    // 直接随机
    fun getRandom(type: Int): String {
        return "select * from QUESTION where " + getWhere(type) + " order by RANDOM()"
    }

    // 未做
    fun getUnDone(type: Int): String {
        // is_correct holds -1 for unanswered questions, and getError below selects 0 for wrongly
        // answered ones.
        return "select * from QUESTION where " + getWhere(type) + " and is_correct = -1"
    }

    fun getError(type: Int): String {
        return "select * from QUESTION where " + getWhere(type) + " and is_correct = 0"
    }

    /**
     * A topic such as pilot's becomes test_point = 'pilot''s'.
     */
    fun getTopic(type: Int, topic: String): String {
        // Single quotes are doubled so the topic stays inside the SQL string literal
        return "select * from QUESTION where " + getWhere(type) + " and test_point = '${topic.replace("'", "''")}'"
    }

    fun getFavorite(type: Int): String {
        // The join has no ON clause, so the question_id equality in the WHERE part is what pairs
        // each question with its favourite row.
        return "select QUESTION.* from QUESTION inner join QUESTION_FAVORITE where " + getWhere(type) + " and QUESTION.question_id=QUESTION_FAVORITE.question_id"
    }

    fun getMock100(type: Int): String {
        return "select * from QUESTION where " + getWhere(type) + " order by RANDOM() limit 100"
    }


    /**
     * Type 1, for example, gives "QUESTION.is_fixed_wing = 1 and QUESTION.is_public = 1"; the
     * QUESTION prefix keeps the columns unambiguous in the favourite join.
     */
    private fun getWhere(type: Int): String {
        return "QUESTION." + getAircraft(type) + " = 1 and QUESTION." + getType(type) + " = 1"
    }

    /**
     * order is passed through as the screen's "param_type", while type only chooses the banner;
     * sql is expected to come from the builders above.
     */
    fun openAnswer(sql: String, title: String, type: Int, activity: FragmentActivity, order: Int = 0) {
        var isExist = false
        try {
            // A failing count is treated the same as an empty table, which starts the import.
            isExist = SugarRecord.count<Question>(Question::class.java) != 0L
        } catch (e: Exception) {
        }

        if (isExist) {
            activity.startActivity<GeneralAnswerActivity>(
                    "param_question_sql" to sql,
                    "param_title" to title,
                    "param_banner_res_id" to DBManager.getBanner(type),
                    "param_type" to order
            )
        } else {
            // Any HUD already shown is dismissed before the shared loading reference is replaced,
            // so only one stays on screen.
            loading?.dismiss()

            val hint = activity.getString(R.string.preparingQuestion)
            loading = ProgressHudBuilder.create(activity).setMessage(hint).setCancelable(false).show()
            initDB(activity, object : DBManager.DBInitListener {
                override fun onSuccess() {
                    // initDB reports from its background thread, so the HUD and the retry have to
                    // be moved to the UI thread. The retry checks the count again before opening
                    // the screen.
                    activity.runOnUiThread {
                        loading?.dismiss()
                        openAnswer(sql, title, type, activity, order)
                    }
                }

                override fun onFailure() {
                    activity.runOnUiThread {
                        loading?.dismiss()
                        // The shared toast is reused and its text replaced, so repeated failures
                        // do not stack several toasts.
                        if (toast == null) toast = Toast.makeText(FBApplication.INSTANCE!!, "题库准备失败，请稍候重试", Toast.LENGTH_SHORT)
                        else toast?.setText("题库准备失败，请稍候重试")
                        toast?.show()
                    }
                }
            })
        }
    }

    /**
     * Follows the same check, import and retry sequence as openAnswer, but ends on the mock-exam
     * confirmation screen with the raw type.
     */
    fun openMockExame(activity: FragmentActivity, type: Int) {
        var isExist = false
        try {
            isExist = SugarRecord.count<Question>(Question::class.java) != 0L
        } catch (e: Exception) {
        }

        if (isExist) {
            activity.startActivity<MockExamConfirmActivity>("param_question_type" to type)
        } else {
            loading?.dismiss()

            val hint = activity.getString(R.string.preparingQuestion)
            loading = ProgressHudBuilder.create(activity).setMessage(hint).setCancelable(false).show()
            initDB(activity, object : DBInitListener {
                override fun onSuccess() {
                    activity.runOnUiThread {
                        loading?.dismiss()
                        openMockExame(activity, type)
                    }
                }

                override fun onFailure() {
                    activity.runOnUiThread {
                        loading?.dismiss()
                        if (toast == null) toast = Toast.makeText(FBApplication.INSTANCE!!, "题库准备失败，请稍候重试", Toast.LENGTH_SHORT)
                        else toast?.setText("题库准备失败，请稍候重试")
                        toast?.show()
                    }
                }
            })
        }
    }


    /**
     * Each step runs inside the previous step's completion callback: copy the asset, then unzip,
     * then import. Any failure ends in listener.onFailure after an "error_db" analytics event
     * records whether the copy or the decompression failed.
     */
    private fun initDB(context: Context, listener: DBInitListener) {

        // Both listener callbacks are invoked on this worker thread, never on the main thread.
        doAsync {
            val folder = CachePaths.instance.downloadDir
            val assetInputStream = context.resources.assets.open("2017-08-21.zip")
            // Paths are built by plain string concatenation, so downloadDir must end with a
            // separator for the files to land inside it.
            val zipFilePath = folder + "2017-08-21.zip"
            val targetFilePath = folder

            // 复制文件监听器
            val copyListener = object : FileListener() {
                override fun onComplete(path: String) {
                    // 解压文件
                    val target = File(path)
                    val unZipListener = object : FileListener() {
                        override fun onComplete(path: String) {
                            try {
                                // The old rows are removed before the import so that a retry does
                                // not add duplicates; a failure here is only printed and the
                                // import still goes on.
                                SugarRecord.deleteAll(Question::class.java)
                                SugarRecord.deleteAll(Attribute::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // A missing or unparsable question file gives null, and a parsed empty
                            // list also counts as failure, so onSuccess is only reached when at
                            // least one question was saved.
                            val list = FileInputStream(folder + "Queskey.txt").use { importQuestionTable(it) }
                            // 初始化问题表失败
                            if (list == null || list.isEmpty()) {
                                listener.onFailure();
                                return
                            }
                            // The result of the attribute import is not checked, so a failure here
                            // still ends in onSuccess.
                            FileInputStream(folder  + "AttriDic.txt").use { importAttributeTable(it) }
                            // 成功
                            listener.onSuccess()
                        }

                        override fun onError(e: Exception) {
                            LogUtil.e("解压文件异常,, " +  e.message)
                            val map = mapOf("why" to "decompression")
                            MobclickAgent.onEvent(FBApplication.INSTANCE!!, "error_db", map)
                            listener.onFailure()
                        }
                    }
                    try {
                        unZipListener.onStart()

                        // Entries are extracted into the same folder that holds the copied zip, so
                        // the text files read above are found next to it.
                        val zipFile = ZipFile(target)
                        try {
                            val entries = zipFile.entries()
                            val buffer = ByteArray(1024)
                            while (entries.hasMoreElements()) {
                                val entry = entries.nextElement()
                                // mkdir creates only the last path level, and the
                                // parentFile.mkdirs call below covers missing parents for files.
                                if (entry.isDirectory) {
                                    val outPath = (targetFilePath + entry.name)
                                    File(outPath).mkdir()
                                } else {
                                    val fileName = entry.name
                                    // Empty segments from leading, trailing or doubled slashes are
                                    // skipped, so "a//b.txt" resolves to folder/a/b.txt.
                                    val fileNames = fileName.split("/")
                                    var outFile = File(targetFilePath)
                                    for (item in fileNames) {
                                        if (!item.isNullOrEmpty()) {
                                            outFile = File(outFile, item)
                                            if (outFile.isDirectory) {
                                                try {
                                                    if (!outFile.exists()) {
                                                        outFile.mkdirs()
                                                    }
                                                } catch (e: Exception) {
                                                    LogUtil.e("创建目录异常: " + e.message)
                                                }
                                            }
                                        }
                                    }

                                    outFile.parentFile?.mkdirs()
                                    BufferedOutputStream(FileOutputStream(outFile)).use { bos ->
                                        BufferedInputStream(zipFile.getInputStream(entry)).use { bis ->
                                            var read = bis.read(buffer, 0, 1024)
                                            while (read != -1) {
                                                bos.write(buffer, 0, read)
                                                read = bis.read(buffer, 0, 1024)
                                            }
                                        }
                                    }
                                }
                            }
                        } finally {
                            zipFile.close()
                        }

                        // This call sits inside the try, so an exception thrown while importing,
                        // such as a missing Queskey.txt, is passed to unZipListener.onError and
                        // reported as a decompression failure.
                        unZipListener.onComplete(targetFilePath)
                    } catch (e: Exception) {
                        LogUtil.e("解压文件异常：" + e.message)
                        unZipListener.onError(e)
                    }
                }

                override fun onError(e: Exception) {
                    LogUtil.e("复制资源错误, " + e.message)
                    val map = mapOf("why" to "copy")
                    MobclickAgent.onEvent(FBApplication.INSTANCE!!, "error_db", map)
                    listener.onFailure()
                }
            }

            // 先复制zip文件
            val targetFile = File(zipFilePath)
            var fos: OutputStream? = null;
            var byteCount: Long = 0;
            var totalBytes: Long = 0;
            // The copy streams 1 KB chunks and reports cumulative bytes against available() as the
            // total after each write.
            copyListener.onStart()


            try {
                totalBytes = assetInputStream.available().toLong()
                targetFile.createNewFile()

                fos = FileOutputStream(targetFile)
                val buffer = ByteArray(1024);
                var read = assetInputStream.read(buffer)
                while (read != -1) {
                    byteCount += read
                    fos.write(buffer, 0, read)
                    read = assetInputStream.read(buffer)
                    copyListener.onProgress(byteCount, totalBytes)
                }
                // Unzipping starts here, inside the try and before the finally block closes the
                // output stream.
                copyListener.onComplete(zipFilePath)
            } catch (e: Exception) {
                copyListener.onError(e)
            } finally {
                assetInputStream.close();
                fos?.flush()
                fos?.close()
            }
        }
    }

    /**
     * Decodes the stream as UTF-8 and joins its lines without separators, so the JSON arrives as
     * one line. Returns null if reading throws. The stream is not closed here; callers wrap it in
     * use.
     */
    fun  readTxtString(inputStream: InputStream): String? {
        var string: String? = null
        try {
            val ir = InputStreamReader(inputStream, "UTF-8")
            val br = BufferedReader(ir)
            val sb = StringBuffer()
            var line = br.readLine()
            while (line != null) {
                sb.append(line)
                line = br.readLine()
            }
            string = sb.toString()

        } catch (e: Exception) {
            LogUtil.e(e.message)
        }

        return string
    }

    /**
     * Any exception while reading, parsing or saving is logged and turned into a null return,
     * which initDB treats as failure.
     */
    fun importQuestionTable(inputStream: InputStream): List<Question>? {

        try {
            val json = readTxtString(inputStream);
            val type = object : TypeToken<List<Question>>() {

            }.type
            val list: List<Question> = Gson().fromJson(json, type);
            // saveInTx writes the whole list in one transaction.
            SugarRecord.saveInTx(list)
            return list
        } catch (e: Exception) {
            LogUtil.e("写入question表异常 ： " + e.message)
            return null
        }
    }

    /**
     * Mirrors importQuestionTable for the attribute dictionary.
     */
    fun importAttributeTable(inputStream: InputStream): List<Attribute>? {

        try {
            val json = readTxtString(inputStream);
            val type = object : TypeToken<List<Attribute>>() {

            }.type
            val list: List<Attribute> = Gson().fromJson(json, type);
            SugarRecord.saveInTx(list)
            return list
        } catch (e: Exception) {
            LogUtil.e("写入attribute表异常: " + e.message)
            return null
        }
    }


    /**
     * Types 0 and 1 mean fixed-wing; every other value, including numbers outside 0–3, falls to
     * helicopter.
     */
    private fun getAircraft(type: Int): String {
        return when (type) {
            0, 1 -> "is_fixed_wing"
            else -> "is_helicopter" // 2, 3
        }
    }

    /**
     * Even types 0 and 2 map to private and every other value maps to public, so type 3 gives
     * helicopter plus public.
     */
    private fun getType(type: Int): String {
        return when (type) {
            0, 2 -> "is_private"
            else -> "is_public" // 1, 3
        }
    }

    /**
     * Uses the same private/public split as getType, so the banner matches the licence column of
     * the query.
     */
    fun getBanner(type: Int): Int {
        return when (type) {
            0, 2 -> R.drawable.answer_private
            else -> R.drawable.answer_public
        }
    }


    /**
     * Both methods have empty default bodies, so an implementation may override only the callback
     * it needs.
     */
    interface DBInitListener {
        fun onSuccess() {}
        fun onFailure() {}
    }
}
