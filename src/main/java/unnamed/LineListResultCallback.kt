package unnamed

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.ViewModelProvider
import com.bratedex.cybercube.ui.line.LineListFragment
import com.bratedex.cybercube.ui.line.LineNodeViewModel

/** Handles a launcher's result for [owner]; [code] tells the launchers apart. */
class LineListResultCallback(val owner: Any, val code: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (code) {
            // LineListFragment's purchase screen: a paid membership brings other lines, so the
            // fragment's lines are loaded again.
            23 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val fragment = owner as LineListFragment
                    ViewModelProvider(fragment)[LineNodeViewModel::class.java].loadLineInfo(true)
                }
            }
        }
    }
}
