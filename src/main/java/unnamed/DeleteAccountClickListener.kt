/*
 * Handles clicks on the delete-account screen: mode 0 closes the activity, and any other mode
 * toggles the password field between hidden and visible.
 */
package unnamed

import android.text.InputType
import android.view.View
import com.bratedex.cybercube.R
import com.bratedex.cybercube.ui.menu.DeleteAccountActivity

class DeleteAccountClickListener(val activity: DeleteAccountActivity, val mode: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when(mode){
            0 -> {
                activity.finish()
            }
            else -> {
                // Reads the old flag, so a field that is visible gets hidden and a hidden one gets
                // shown.
                if (activity.isPasswordVisible) {
                    activity.binding.pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) // hide the characters
                    activity.binding.switchEyeButton.setBackgroundResource(R.drawable.icon_eyeclose)
                } else {
                    activity.binding.pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)  // display the characters
                    activity.binding.switchEyeButton.setBackgroundResource(R.drawable.icon_eyeopen)
                }

                // Puts the cursor back at the end of the text after the input type changes.
                activity.binding.pwdEditText.setSelection(activity.binding.pwdEditText.text.length)
                // Flipped last so the next click takes the other branch.
                activity.isPasswordVisible = !activity.isPasswordVisible
            }
        }



    }

}
