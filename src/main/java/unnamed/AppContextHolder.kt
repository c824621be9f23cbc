/*
 * Holds the application context for code that has no Context of its own. It is set once by init
 * and read through several equal accessors.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData

/**
 * The one application context, and the app-wide running and kicked states. getContext(),
 * context(), context, getAppContext() and appContext() all give the same context;
 * connectionState() is ServiceStatus.runningState(); isKicked and kickedState() are one state.
 */
object AppContextHolder {

    private lateinit var application: Context

    /** Called once by the Application at start. */
    fun init(context: Context) {
        // The application context is kept rather than the caller's context, so an activity passed
        // here is not held for the app's lifetime. Reading any accessor before init throws
        // UninitializedPropertyAccessException.
        application = context.applicationContext ?: context
    }

    /**
     * The JVM name keeps this property's getter from clashing with getContext() below.
     */
    @get:JvmName("contextValue")
    val context: Context
        get() = application

    fun getContext(): Context = application

    fun context(): Context = application

    fun getAppContext(): Context = application

    fun appContext(): Context = application

    fun connectionState(): MutableLiveData<Boolean> = ServiceStatus.runningState()

    /** True once the server has answered that this login was replaced by a newer one. */
    val isKicked = MutableLiveData(false)

    fun kickedState(): MutableLiveData<Boolean> = isKicked
}
