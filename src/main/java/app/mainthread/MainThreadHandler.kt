package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Provides a runner to execute a function in
 * the main thread
 */
object MainThreadHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Creates the corresponding dispatcher based on the SDK version
     *
     * @return the dispatcher that is running on the main thread, or null if it could not be created
     */
    val dispatcher: HandlerDispatcher? = try {
        // The dispatcher is built once, when the object is first initialized.
        createHandler(Looper.getMainLooper(), async = true).asCoroutineDispatcher()
    } catch (e: Throwable) {
        // Any failure, including a reflection error, leaves dispatcher null, so callers must check
        // it before use.
        null
    }

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            // Messages from an async handler are not held back by synchronization barriers. On API
            // 28+, reflection and invocation errors propagate to the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val createAsyncMethod: Method =
                    Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                return createAsyncMethod.invoke(null, looper) as Handler
            }

            // Before API 28 the (Looper, Callback, boolean) constructor is used with async=true.
            // If it is absent, a plain synchronous Handler is returned. Only NoSuchMethodException
            // is caught here.
            return try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                )
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }

        return Handler(looper)
    }
}
