package unnamed

import android.view.View
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.menu.DeleteAccountActivity

class DeleteAccountClickListener(val activity: DeleteAccountActivity, val mode: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // Mode 0 closes the screen. Any other mode toggles whether the password is visible.
        when(mode){
            0 -> {
                activity.finish()
            }
            else -> {
                if (activity.isTimerRunning) {
                    // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
                    activity.binding.pwdEditText.setInputType(129) // hide the characters
                    activity.binding.switchEyeButton.setBackgroundResource(R.drawable.icon_eyeclose)
                } else {
                    // 145 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
                    activity.binding.pwdEditText.setInputType(145)  // display the characters
                    activity.binding.switchEyeButton.setBackgroundResource(R.drawable.icon_eyeopen)
                }

                // Puts the cursor back at the end of the text after the input type changes.
                activity.binding.pwdEditText.setSelection(activity.binding.pwdEditText.text.length)
                // This flag tracks whether the password is shown. It is flipped after the UI is
                // updated to match its old value.
                activity.isTimerRunning = !activity.isTimerRunning
            }
        }



    }

}
