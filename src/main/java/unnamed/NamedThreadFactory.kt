package unnamed

import java.util.concurrent.ThreadFactory

/** Makes threads with the given name, daemon or not. */
class NamedThreadFactory(private val name: String, private val daemon: Boolean) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, name)
        thread.isDaemon = daemon
        return thread
    }
}
