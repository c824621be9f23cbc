/*
 * Supplies the onboarding pager with three pages, each an OnboardFragment built once, when the
 * adapter is constructed, from a drawable, a title, two description strings and its page index.
 * The pager asks for a page by position and gets the stored instance back. The page count is the
 * list size, which the activity also uses to detect the last page.
 */
package com.bratedex.cybercube.ui.onboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bratedex.cybercube.R
import unnamed.newOnboardFragment

class OnboardAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    private val fragments: List<OnboardFragment> = listOf(
        OnboardFragment.newOnboardFragment(
            icon_res_id = R.drawable.onboard_a,
            title = fragmentActivity.getString(
                R.string.onboard_a_title
            ),
            pagePos = 0,
            description1 = fragmentActivity.getString(
                R.string.onboard_a_decs1
            ),
            description2 = fragmentActivity.getString(
                R.string.onboard_a_desc2
            )
        ),
        OnboardFragment.newOnboardFragment(
            icon_res_id = R.drawable.onboard_b,
            title = fragmentActivity.getString(
                R.string.onboard_b_title
            ),
            pagePos = 1,
            description1 = fragmentActivity.getString(
                R.string.onboard_b_desc1
            ),
            description2 = fragmentActivity.getString(
                R.string.onboard_b_desc2
            )
        ),
        OnboardFragment.newOnboardFragment(
            icon_res_id = R.drawable.onboard_c,
            title = fragmentActivity.getString(
                R.string.onboard_c_title
            ),
            pagePos = 2,
            description1 = fragmentActivity.getString(
                R.string.onboard_c_desc1
            ),
            description2 = fragmentActivity.getString(
                R.string.onboard_c_desc2
            )
        )
    )

    /**
     * Returns the prebuilt instance rather than a new one, so asking twice for position 1 gives
     * the same fragment. A position outside 0..2 throws IndexOutOfBoundsException from the list.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int = fragments.size
}
