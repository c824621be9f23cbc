package unnamed

/** TimeUtils.isExpired is AppUtils.isExpired. */
object TimeUtils {

    @JvmStatic
    fun isExpired(time: Long): Boolean = AppUtils.isExpired(time)
}
