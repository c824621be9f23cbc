/*
 * Serves two unrelated targets through one listener class, chosen by kind. The target must be the
 * matching type or the cast throws, and any other kind does nothing.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.EditText

/**
 * Kind 3 closes the target activity; kind 4 puts the caret at the end of the target field.
 */
class ActivityClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            3 -> (target as Activity).finish()
            4 -> (target as EditText).let { it.setSelection(it.text.length) }
        }
    }
}
