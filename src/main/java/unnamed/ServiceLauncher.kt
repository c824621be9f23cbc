package unnamed

import android.content.Context
import android.content.Intent

/**
 * Messages between the screens and the VPN service travel as app-local broadcasts: the action
 * names the receiving side and the "key" extra carries the message code.
 */
object ServiceLauncher {
    /** Action the VPN service listens on. */
    const val ACTION_SERVICE = "com.bratedex.cybercube.action.service"

    /** Action the screens listen on (BroadcastViewModel reads its codes). */
    const val ACTION_ACTIVITY = "com.bratedex.cybercube.action.activity"

    // Codes sent to the service.
    const val MSG_REGISTER_CLIENT = 1
    const val MSG_STATE_STOP = 4

    // Codes sent to the screens.
    const val MSG_STATE_RUNNING = 11
    const val MSG_STATE_NOT_RUNNING = 12
    const val MSG_STATE_START_SUCCESS = 31
    const val MSG_STATE_START_FAILURE = 32
    const val MSG_STATE_STOP_SUCCESS = 41

    /** Sends message [key] to the receivers of [action] inside this app only. */
    @JvmStatic
    fun start(context: Context, action: String, key: Int) {
        val intent = Intent(action)
        intent.setPackage(context.packageName)
        intent.putExtra("key", key)
        context.sendBroadcast(intent)
    }
}
