/*
 * One listener is attached per box, carrying that box's index into activity.editTexts. Only
 * key-down counts, so one press moves back one box at most.
 */
package unnamed

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.bratedex.cybercube.ui.login.VerifyOtpActivity

/**
 * Delete in an empty digit box moves the focus back to the previous box and clears it.
 */
class DigitKeyListener(val editText: EditText, val index: Int, val activity: VerifyOtpActivity) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Index 0 has no previous box, and a box that still holds text falls through so the normal
        // delete removes its digit.
        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN &&
            editText.text.isEmpty() && index > 0
        ) {
            val previous = activity.editTexts[index - 1]
            previous.text.clear()
            previous.requestFocus()
            // Returning true marks the key as handled, while false lets the field process it
            // normally.
            return true
        }
        return false
    }
}
