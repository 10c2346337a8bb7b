/*
 * Builds SQLite queries over the QUESTION table and opens the answer or mock-exam screens, filling
 * the database first when it is empty. Every query narrows its rows through buildTypeCondition,
 * which maps a type code to one aircraft column and one subject column, and both must equal 1.
 * Before launching, launchQuestions and startMockExam count Question rows. On zero rows or a
 * counting error, they show a progress HUD and run prepareDatabaseAsync, which copies a zip from
 * assets, extracts it, clears the Question and Attribute tables, imports JSON from Queskey.txt and
 * AttriDic.txt, and then retries the launch. AppHelper.progressHud and AppHelper.toast are global
 * slots reused by every call.
 */
package com.zaltaria.flightbible.database

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orm.SugarRecord
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.GeneralAnswerActivity
import com.zaltaria.flightbible.activity.MockExamConfirmActivity
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.CachePaths
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.toast.ProgressCallback
import com.zaltaria.flightbible.utils.Logger
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Manager of questions database
 */
object QuestionDb {
    /**
     * 构建继续做题(上次做到的)sql
     *
     * @param type 机型与科目类型
     * @return query sql
     */
    fun buildContinueSql(type: Int): String {
        val num: Int
        // If prefs is null, the safe call yields null and toString gives the text "null". parseInt
        // then throws, and num falls back to 0.
        val s = AppHelper.prefs?.getString("key_exam_num", "0").toString()
        num = try {
            Integer.parseInt(s)
        } catch (e: Exception) {
            Logger.error("String.to_Int..." + e.message)
            0
        }

        // With type 1 and a stored "120", this gives "select * from QUESTION where
        // QUESTION.is_fixed_wing = 1 and QUESTION.is_public = 1 and ques_num > 120". With nothing
        // stored it gives "ques_num > 0".
        return ("select * from QUESTION where "
                + buildTypeCondition(type) + " and ques_num > " + num)
    }

    /**
     * 构建随机做题sql
     *
     * @param type 机型与科目类型
     * @return sql
     */
    fun buildRandomSql(type: Int): String =
            "select * from QUESTION where ${buildTypeCondition(type)} order by RANDOM()"


    /**
     * 构建错题sql
     *
     * @param type 机型与科目类型
     * @return sql
     */
    fun buildWrongSql(type: Int): String =
            "select * from QUESTION where ${buildTypeCondition(type)} and is_correct = -1"

    /**
     * 构建 is_correct 为 0 的题目sql
     *
     * @param type 机型与科目类型
     * @return sql
     */
    fun buildUncorrectedSql(type: Int): String =
            "select * from QUESTION where ${buildTypeCondition(type)} and is_correct = 0"

    /**
     * 构建选择题目sql
     *
     * @param type 机型与科目类型
     * @return sql
     */
    fun buildTopicSql(type: Int, topic: String): String =
            "select * from QUESTION where ${buildTypeCondition(type)} and test_point = '${topic.replace("'", "''")}'"

    /**
     * 构建收藏夹题目sql
     *
     * @param type 机型与科目类型
     * @return sql
     */
    fun buildFavoriteSql(type: Int): String =
            "select QUESTION.* from QUESTION inner join QUESTION_FAVORITE " +
                    "where ${buildTypeCondition(type)} and " +
                    "QUESTION.question_id=QUESTION_FAVORITE.question_id"

    /**
     * 构建模拟考试sql
     *
     * @param type 机型与科目类型
     * @return sql
     */
    fun buildPracticeSql(type: Int): String {
        // Draws at most 100 random questions of the given type. If fewer match, all of them come
        // back in random order.
        val uncorrected = "select * from QUESTION where ${buildTypeCondition(type)} order by RANDOM() limit 100"
        return uncorrected
    }

    /**
     * build sql condition like "QUESTION.is_fixed_wing = 1
     * and QUESTION.is_public = 1"
     *
     * @param type 机型与科目类型
     * @return
     * String: whereStateMent
     */
    private fun buildTypeCondition(type: Int): String {
        // Shared by every query builder here. Type 2 gives "QUESTION.is_helicopter = 1 and
        // QUESTION.is_private = 1". buildTopicSql appends a topic after doubling its single
        // quotes, so "pilot's" becomes 'pilot''s' and the literal stays closed.
        return "QUESTION.${aircraftColumn(type)} = 1 and QUESTION.${accessColumn(type)} = 1"
    }

    /**
     * 启动GeneralAnswerActivity
     * 启动进度条将在此方法中销毁
     *
     * @param type 机型与科目类型
     * @param title Activity Title
     * @param sql query sql
     * @param activity start activity
     */
    fun launchQuestions(sql: String, title: String, type: Int, activity: FragmentActivity, questionType: Int = 0) {
        // A failed count, for instance on a table that does not exist yet, is handled the same as
        // an empty table, so the database gets rebuilt.
        val needCompleteDatabase: Boolean = try {
            SugarRecord.count<Question>(Question::class.java) == 0L
        } catch (e: Exception) {
            true
        }
        if (!needCompleteDatabase) {
            // The banner comes from type, while questionType is passed through unchanged as
            // "param_type", so the two codes can differ.
            activity.startActivity<GeneralAnswerActivity>("param_question_sql" to sql, "param_title" to title, "param_banner_res_id" to getBannerRes(type), "param_type" to questionType)
        } else {
            val preparing = activity.getString(R.string.preparingQuestion)

            // Any HUD already showing is dismissed before the slot is overwritten; otherwise it
            // would stay on screen with no reference left to close it.
            AppHelper.progressHud?.dismiss2()
            AppHelper.progressHud = ProgressHudBuilder.create(activity)
                    .setMessage(preparing)
                    .setCancelable(false)
                    .show2()
            prepareDatabaseAsync(activity, object : PrepareCallback {
                override fun onReady() {
                    AppHelper.progressHud?.dismiss2()
                    // This recursive call counts the rows again. After a successful import the
                    // count is above zero, so this time it takes the branch that starts
                    // GeneralAnswerActivity.
                    launchQuestions(sql, title, type, activity, questionType)
                }

                override fun onFailed() {
                    // The callbacks are invoked from inside the doAsync block of
                    // prepareDatabaseAsync, so the HUD and toast work is moved to the UI thread.
                    activity.runOnUiThread {
                        AppHelper.progressHud?.dismiss2()
                        // A single toast is reused and only its text is changed, so repeated
                        // failures replace one message instead of queueing several. It is built on
                        // the application context, which keeps it independent of this activity.
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.instance!!, "题库准备失败，请稍候重试", Toast.LENGTH_SHORT)
                        } else {
                            AppHelper.toast?.setText("题库准备失败，请稍候重试")
                        }
                        AppHelper.toast?.show()
                    }
                }
            })
        }
    }

    /**
     * 启动模拟考试Activity
     *
     * @param activity 用于启动的Activity
     * @param type 机型与科目类型
     */
    fun startMockExam(activity: FragmentActivity, type: Int) {
        // Uses the same empty-or-error check as launchQuestions. The only difference is the screen
        // that opens once the data is ready.
        val needCompleteDatabase: Boolean = try {
            SugarRecord.count<Question>(Question::class.java) == 0L
        } catch (e: Exception) {
            true
        }
        if (!needCompleteDatabase) {
            // The type code goes through unchanged as "param_question_type"; the SQL is built
            // later from it.
            activity.startActivity<MockExamConfirmActivity>("param_question_type" to type)
        } else {
            val preparing = activity.getString(R.string.preparingQuestion)

            AppHelper.progressHud?.dismiss2()
            AppHelper.progressHud = ProgressHudBuilder.create(activity)
                    .setMessage(preparing)
                    .setCancelable(false)
                    .show2()
            prepareDatabaseAsync(activity, object : PrepareCallback {
                override fun onReady() {
                    AppHelper.progressHud?.dismiss2()
                    startMockExam(activity, type)
                }

                override fun onFailed() {
                    activity.runOnUiThread {
                        AppHelper.progressHud?.dismiss2()
                        if (AppHelper.toast == null) {
                            AppHelper.toast = Toast.makeText(FBApplication.instance!!, "题库准备失败，请稍候重试", Toast.LENGTH_SHORT)
                        } else {
                            AppHelper.toast?.setText("题库准备失败，请稍候重试")
                        }
                        AppHelper.toast?.show()
                    }
                }
            })
        }
    }

    /**
     * All the work runs on a doAsync background thread as a chain: the copy's onFileSelected runs
     * the extraction, and the extraction's onFileSelected runs the import. The outcome goes to
     * callback through onReady or onFailed.
     */
    private fun prepareDatabaseAsync(context: Context, callback: PrepareCallback) {
        doAsync {
            val downloadDir = CachePaths.instance.downloadDir
            val inputStream = context.resources.assets.open("2017-08-21.zip")
            // Paths are built by plain concatenation here and for Queskey.txt and AttriDic.txt, so
            // downloadDir must end with a path separator.
            val destination = downloadDir + "2017-08-21.zip"
            val copyCallback = object : ProgressCallback() {
                override fun onFileSelected(zipPath: String) {
                    val zipFile = File(zipPath)
                    val destinationDir = downloadDir
                    val unzipCallback = object : ProgressCallback() {
                        override fun onFileSelected(destinationDir: String) {
                            try {
                                // Both tables are emptied before import so that repeated
                                // preparation does not duplicate rows. If clearing fails, the
                                // error is only printed and the import still goes ahead.
                                SugarRecord.deleteAll(Question::class.java)
                                SugarRecord.deleteAll(Attribute::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val questionList = FileInputStream(downloadDir + "Queskey.txt").use { importQuestions(it) }
                            // The check is true when questionList is null, meaning the parse or
                            // save failed, or when it is empty; either case counts as a failure.
                            // Attributes are imported only after questions succeed, and the
                            // attribute result has no effect on readiness.
                            if (questionList?.isEmpty() != false) {
                                callback.onFailed()
                            } else {
                                FileInputStream(downloadDir + "AttriDic.txt").use { importAttributes(it) }
                                callback.onReady()
                            }
                        }

                        override fun onError(e: Exception) {
                            Logger.error("解压文件异常,, " + e.message)
                            // Sends an "error_db" analytics event whose "why" value tells an
                            // extraction failure apart from the "copy" failure at the copy stage.
                            val map = mapOf("why" to "decompression")
                            MobclickAgent.onEvent(FBApplication.instance!!, "error_db", map)
                            callback.onFailed()
                        }
                    }
                    try {
                        unzipCallback.onStart()
                        // use closes the zip even when an entry fails. That exception then reaches
                        // the catch below and is routed to unzipCallback.onError.
                        ZipFile(zipFile).use { zip ->
                            val entries = zip.entries()
                            val buf = ByteArray(1024)

                            while (entries.hasMoreElements()) {
                                val entry = entries.nextElement() as ZipEntry
                                // Directory entries create only their own last folder with mkdir,
                                // not any missing parents.
                                if (entry.isDirectory) {
                                    File(destinationDir + entry.name).mkdir()
                                    continue
                                } else {
                                    val fileName = entry.name
                                    // The entry name is rebuilt segment by segment under
                                    // destinationDir, skipping empty segments. For example,
                                    // "data//Queskey.txt" resolves to
                                    // destinationDir/data/Queskey.txt.
                                    val names = fileName.split("/")

                                    var pathFile = File(destinationDir)
                                    for (name in names) {
                                        if (name.isNotEmpty()) {
                                            pathFile = File(pathFile, name)
                                            if (pathFile.isDirectory) {
                                                try {
                                                    if (!pathFile.exists()) {
                                                        pathFile.mkdirs()
                                                    }
                                                } catch (e: Exception) {
                                                    Logger.error("创建目录异常: " + e.message)
                                                }

                                            }
                                        }
                                    }

                                    // The final pathFile is the entry's last segment, and
                                    // FileOutputStream overwrites any file already there. The
                                    // 1024-byte buffer is reused for every entry.
                                    BufferedOutputStream(FileOutputStream(pathFile)).use { os ->
                                        BufferedInputStream(zip.getInputStream(entry)).use { inputStream ->
                                            var readlen = inputStream.read(buf, 0, 1024)
                                            while (readlen != -1) {
                                                os.write(buf, 0, readlen)
                                                readlen = inputStream.read(buf, 0, 1024)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // This is called only after every entry has been written. Any exception it
                        // throws, such as a missing Queskey.txt, is caught just below and reported
                        // as an extraction failure.
                        unzipCallback.onFileSelected(destinationDir)
                    } catch (e: Exception) {
                        Logger.error("解压文件异常：" + e.message)
                        unzipCallback.onError(e)
                    }
                }

                override fun onError(e: Exception) {
                    Logger.error("复制资源错误, " + e.message)
                    val map = mapOf("why" to "copy")
                    MobclickAgent.onEvent(FBApplication.instance!!, "error_db", map)
                    callback.onFailed()
                }
            }
            val file = File(destination)
            var outputStream: OutputStream? = null
            copyCallback.onStart()
            try {
                var totalBytes = 0L
                // available() only serves as the total passed to onProgress; the copy loop itself
                // runs until read returns -1.
                val availableBytes = inputStream.available().toLong()
                file.createNewFile()
                outputStream = FileOutputStream(file)
                val buffer = ByteArray(1024)
                var len = inputStream.read(buffer)
                while (len != -1) {
                    totalBytes += len.toLong()
                    outputStream.write(buffer, 0, len)
                    len = inputStream.read(buffer)
                    // The progress total is a running sum of bytes read. After three full reads it
                    // is 3072.
                    copyCallback.onProgress(totalBytes, availableBytes)
                }
                // The whole extraction and import chain runs inside this call, so the finally
                // block closes the streams only after that chain has ended.
                copyCallback.onFileSelected(destination)
            } catch (e: Exception) {
                copyCallback.onError(e)
            } finally {
                inputStream.close()
                outputStream?.flush()
                outputStream?.close()
            }
        }
    }

    /**
     * Reports the result of prepareDatabaseAsync. Both methods are invoked from its background
     * thread.
     */
    interface PrepareCallback {
        fun onReady()

        fun onFailed()
    }

    /**
     * 获取文件内容
     *
     * @param inputStream
     * 输入流
     * @return 文件内容
     */
    fun readStream(inputStream: InputStream): String? {
        // Decodes the stream as UTF-8 and joins lines with no separator, which is harmless for
        // JSON. A read error is logged and gives null rather than partial text.
        try {
            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            val reader = BufferedReader(inputStreamReader)
            val stringBuffer = StringBuffer("")
            var str = reader.readLine()
            while (str != null) {
                stringBuffer.append(str)
                str = reader.readLine()
            }
            return stringBuffer.toString()
        } catch (e: Exception) {
            Logger.error(e.message)
        }

        return null
    }

    /**
     * 将json导入数据库
     *
     * @param inputStream
     * json输入流
     */
    fun importQuestions(inputStream: InputStream): List<Question>? {
        // Parses the text as a JSON array of Question. Any parse or save failure, including null
        // text from readStream, is logged and returns null.
        val jsonValue = readStream(inputStream)
        try {
            val question_list: List<Question> = Gson().fromJson<List<Question>>(jsonValue, object : TypeToken<List<Question>>() {

            }.type)
            // All parsed questions are saved in one transaction.
            SugarRecord.saveInTx(question_list)
            return question_list
        } catch (e: Exception) {
            Logger.error("写入question表异常 ： " + e.message)
        }

        return null
    }

    /**
     * Follows the same pattern as importQuestions for Attribute rows, returning null on any
     * failure. The caller in prepareDatabaseAsync ignores the returned list.
     */
    fun importAttributes(inputStream: InputStream): List<Attribute>? {
        val jsonValue = readStream(inputStream)
        try {
            val attributeList: List<Attribute> = Gson().fromJson<List<Attribute>>(jsonValue, object : TypeToken<List<Attribute>>() {

            }.type)
            SugarRecord.saveInTx(attributeList)
            return attributeList
        } catch (e: Exception) {
            Logger.error("写入attribute表异常: " + e.message)
        }

        return null
    }

    /**
     * 获取机型列 列名
     */
    private fun aircraftColumn(type: Int): String =
            when (type) {
                // Types 0 and 1 map to the fixed-wing column. Types 2 and 3, and any other value,
                // map to the helicopter column.
                0, 1 -> "is_fixed_wing"
                2, 3 -> "is_helicopter"
                else -> "is_helicopter"
            }

    /**
     * 获取科目列 列名
     */
    private fun accessColumn(type: Int): String =
            when (type) {
                // Types 0 and 2 map to the private column. Types 1 and 3, and any other value, map
                // to the public column.
                0, 2 -> "is_private"
                1, 3 -> "is_public"
                else -> "is_public"
            }

    /**
     * Uses the same grouping as accessColumn, so the banner always matches the subject column of
     * the query.
     */
    fun getBannerRes(type: Int): Int =
            when (type) {
                0, 2 -> R.drawable.answer_private
                1, 3 -> R.drawable.answer_public
                else -> R.drawable.answer_public
            }

}
