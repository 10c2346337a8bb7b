/*
 * Stand-in for Anko commons (not served by any registry here): doAsync runs the task on a
 * background executor; uiThread (inside it) and Context.runOnUiThread post back to the main thread.
 * uiThread does nothing once the receiver is gone or is an Activity that is finishing.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

internal object AnkoMain {
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun isMainThread(): Boolean = Looper.getMainLooper().thread == Thread.currentThread()

    fun run(f: () -> Unit) {
        if (isMainThread()) f() else handler.post(f)
    }
}

object BackgroundExecutor {
    var executor: ExecutorService = Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors())

    fun <T> submit(task: () -> T): Future<T> = executor.submit(task)
}

private fun isGone(ref: Any?): Boolean = ref == null || (ref is Activity && ref.isFinishing)

/** Runs f with the receiver on the main thread; false if the receiver is gone or a finishing Activity. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get()
    if (isGone(ref)) return false
    AnkoMain.run {
        val current = weakRef.get()
        if (!isGone(current)) f(current!!)
    }
    return true
}

fun <T : Activity> AnkoAsyncContext<T>.activityUiThread(f: (T) -> Unit): Boolean = uiThread(f)

/** Runs task on the background executor; a throwable goes to exceptionHandler (or is logged). */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.submit {
        try {
            context.task()
        } catch (thr: Throwable) {
            if (exceptionHandler != null) exceptionHandler(thr) else Log.w("Anko", "doAsync task failed", thr)
        }
    }
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    AnkoMain.run { f() }
}
