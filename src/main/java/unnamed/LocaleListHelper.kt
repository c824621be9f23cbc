package unnamed

import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import java.util.Locale

object LocaleListHelper {

    /** The first (preferred) locale of the list, or null for an empty list. */
    @RequiresApi(Build.VERSION_CODES.N)
    @JvmStatic
    fun firstLocale(list: LocaleList): Locale? = if (list.isEmpty) null else list[0]
}
