package unnamed

import android.os.Bundle
import com.bratedex.cybercube.ui.onboard.OnboardFragment

/**
 * One onboarding page, its texts and icon passed as the arguments that OnboardFragment reads;
 * pagePos is the page's index.
 */
fun OnboardFragment.Companion.newOnboardFragment(
    icon_res_id: Int,
    title: String,
    pagePos: Int,
    description1: String,
    description2: String,
): OnboardFragment = OnboardFragment().apply {
    arguments = Bundle().apply {
        putInt("icon_res_id", icon_res_id)
        putString("title", title)
        putString("description1", description1)
        putString("description2", description2)
        putInt("position", pagePos)
    }
}
