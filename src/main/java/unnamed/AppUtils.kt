package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentManager
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.bratedex.cybercube.CubeApplication
import com.bratedex.cybercube.R
import com.bratedex.cybercube.common.CommonDialogFragment
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.home.HomeActivity

object AppUtils {
    const val ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    /** The characters a request key is drawn from (RequestHelper.buildSignedRequest). */
    const val KEY_CHARS = ALPHANUMERIC

    @JvmField
    val weakPasswords = listOf("aaaaaa", "111111", "123456", "654321", "12345678", "666666", "888888", "999999")

    @JvmStatic
    fun getAppVersionName(context: Context): String {
        return try {
            val pInfo =
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0,
                )
            // A null versionName throws NullPointerException, which is not caught. Only a missing
            // package yields "".
            pInfo.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getDeviceInfo(): String {
        // Format is "BRAND:RELEASE".
        return Build.BRAND + ":" + Build.VERSION.RELEASE
    }

    @JvmStatic
    fun restartApp(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT,
            )
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm must be set before exit ends the process. RTC fires about 100 ms later without
        // waking the device.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
        System.exit(0)
    }

    @JvmStatic
    fun clearStoredPreferences(context: Context) {
        MmkvDataManager.mainStorage?.remove("SELECTED_SERVER")
        MmkvDataManager.getServerStorage()?.remove("LINE_INFO_LIST")
        MmkvDataManager.getSettingsStorage()?.remove("USER_TOKEN")
        MmkvDataManager.getSettingsStorage()?.remove("USER_NAME")
        MmkvDataManager.getSettingsStorage()?.remove("USER_TYPE")
        MmkvDataManager.getSettingsStorage()?.remove("MEMBER_END_TIME")
        MmkvDataManager.getSettingsStorage()?.remove("USER_LEVEL")
        MmkvDataManager.getSettingsStorage()?.remove("USE_SERVER_INFO")
        MmkvDataManager.getSettingsStorage()?.remove("MAIN_REFRESH_TIME")
        CubeApplication.instance
        // The start action is sent only while the service reports running, so a stopped service
        // stays stopped.
        if (ServiceStatus.runningState().value == true) {
            startActionService(context)
        }
    }

    @JvmStatic
    fun openUrlInBrowser(
        context: Context,
        url: String,
    ) {
        val intent =
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            }
        context.startActivity(Intent.createChooser(intent, "Open Browser"))
    }

    @JvmStatic
    fun isExpired(time: Long): Boolean {
        // time is in seconds. Equal to now counts as not expired.
        return time < (System.currentTimeMillis() / 1000)
    }

    /** Opens the system date and time settings; the result returns through settingsLauncher. */
    @JvmStatic
    fun openTimeSetting(activity: HomeActivity) {
        activity.settingsLauncher.launch(Intent(android.provider.Settings.ACTION_DATE_SETTINGS))
    }

    /** The clock is being changed, so the once-a-minute refresh stamp is no longer to be trusted. */
    @JvmStatic
    fun onTimeSettingOpened(activity: HomeActivity) {
        MmkvDataManager.clearMainRefreshTime()
    }

    @JvmStatic
    fun showKickedDialog(
        context: Context,
        supportFragmentManager: FragmentManager,
        message: String,
    ) {
        CommonDialogFragment.defaultCode
        // Listener code 0 here and 1 in showVipExpiredDialog tell the two dialogs apart.
        DialogFactory.newInstance(
            title = context.getString(R.string.dialog_title),
            message = message,
            cancelText = "",
            confirmText = context.getString(R.string.relogin),
            listener = DialogClickListener(context, 0),
        ).show(
            supportFragmentManager,
            "KickedDialogFragment",
        )
    }

    @JvmStatic
    fun showVipExpiredDialog(
        context: Context,
        fragmentManager: FragmentManager,
        message: String,
        confirmText: String,
    ) {
        CommonDialogFragment.defaultCode
        DialogFactory.newInstance(
            title = context.getString(R.string.dialog_title),
            message = message,
            cancelText = context.getString(R.string.cancel),
            confirmText = confirmText,
            listener = DialogClickListener(context, 1),
        ).show(
            fragmentManager,
            "VipExpiredDialogFragment",
        )
    }

    @JvmStatic
    fun showToastOrDefault(
        context: Context?,
        message: String?,
        defaultMsg: String,
    ) {
        // Null, empty or whitespace-only messages fall back to defaultMsg. A null context shows
        // nothing.
        if (message.isNullOrBlank()) context?.showToast(defaultMsg) else context?.showToast(message)
    }

    @JvmStatic
    fun getFlagResId(
        context: Context,
        number: String,
    ): Int {
        val resourceName = "flag_" + number
        // getIdentifier returns 0 when no drawable is found. Example: "44" looks up flag_44, else
        // flag_0.
        val resId = context.resources.getIdentifier(resourceName, "drawable", context.packageName)
        return if (resId != 0) resId else R.drawable.flag_0
    }

    @JvmStatic
    fun isVip(): Boolean {
        MmkvDataManager.getUserLevel()!!.let {
            // Throws when no level is stored. Level 2 is VIP and 3 is SVIP.
            return it == 2
        }
    }

    @JvmStatic
    fun isSvip(): Boolean {
        MmkvDataManager.getUserLevel()!!.let {
            return it == 3
        }
    }

    @JvmStatic
    fun getMembershipDesc(context: HomeActivity): String {
        MmkvDataManager.getUserLevel().let {
            return when (it) {
                2 -> context.getString(R.string.vip_desc)
                3 -> context.getString(R.string.svip_desc)
                else -> {
                    ""
                }
            }
        }
    }

    @JvmStatic
    fun startActionService(context: Context) {
        ServiceLauncher.start(context, "com.bratedex.cybercube.action.service", 4)
    }

    /**
     * A kicked session keeps nothing of the account: its stored data goes as in
     * clearStoredPreferences, which also stops a running VPN, and the kicked state holds until the
     * next login or signup.
     */
    @JvmStatic
    fun protectData(context: Context) {
        clearStoredPreferences(context)
        AppContextHolder.isKicked.value = true
    }

    /**
     * 4 to 60 characters; a failed rule shows its message.
     */
    @JvmStatic
    fun isValidUsername(username: String): Boolean {
        val context = AppContextHolder.getContext()
        return when {
            username.length < 4 -> { context.showToast(context.getString(R.string.check_username_4)); false }
            username.length > 60 -> { context.showToast(context.getString(R.string.check_username_60)); false }
            else -> true
        }
    }

    /**
     * 6 to 20 characters and none of weakPasswords; a failed rule shows its message.
     */
    @JvmStatic
    fun isValidPassword(password: String): Boolean {
        val context = AppContextHolder.getContext()
        return when {
            password.length !in 6..20 -> { context.showToast(context.getString(R.string.check_pwd_length)); false }
            password in weakPasswords -> { context.showToast(context.getString(R.string.check_pwd_simple)); false }
            else -> true
        }
    }

    /**
     * The client id stored at first launch, else the device identifier.
     */
    @JvmStatic
    fun getUUID(context: Context): String {
        val clientId = MmkvDataManager.getClientId()
        return if (clientId.isNullOrEmpty()) DeviceIdentifier.getClientId() ?: "" else clientId
    }
}
