package unnamed

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi

/** Lets an edge-to-edge window draw into the display cutout on the short edges. */
object DisplayCutoutHelper {

    @RequiresApi(Build.VERSION_CODES.P)
    @JvmStatic
    fun applyCutoutMode(window: Window) {
        val params = window.attributes
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = params
    }
}
