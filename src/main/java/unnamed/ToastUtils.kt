package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Short toasts. showToast, show and shortMessage are one call, as are the top-level
 * showToast functions below. Safe from any thread; a null or empty message shows nothing.
 */
object ToastUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun showToast(context: Context, message: CharSequence?) {
        if (message.isNullOrEmpty()) return
        val appContext = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show() }
        }
    }

    @JvmStatic
    fun show(context: Context, message: CharSequence?) = showToast(context, message)

    @JvmStatic
    fun shortMessage(context: Context, message: CharSequence?) = showToast(context, message)

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}

@JvmName("showToastOn")
fun Context.showToast(message: CharSequence?) = ToastUtils.showToast(this, message)

fun showToast(context: Context, message: CharSequence?) = ToastUtils.showToast(context, message)
