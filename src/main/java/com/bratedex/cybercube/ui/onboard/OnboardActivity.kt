package com.bratedex.cybercube.ui.onboard

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityOnboardBinding
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.home.HomeActivity

class OnboardActivity : BaseActivity() {
    lateinit var binding: ActivityOnboardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        binding.viewPager.let {
            it.adapter = OnboardAdapter(this)
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // update indicators
                    val adapter = binding.viewPager.adapter as OnboardAdapter
                    // The pager adds each page's fragment under the tag "f" + its item id (the
                    // position); before it is added, the adapter's stored instance stands in.
                    val fragment: OnboardFragment = (supportFragmentManager.findFragmentByTag("f$position")
                        ?: adapter.createFragment(position)) as OnboardFragment

                    // The fragment's binding only exists while its view is created
                    val fragmentBinding = fragment.binding
                    // With no view created yet, or already destroyed, the binding is null and the
                    // indicators keep their current look.
                    if (fragmentBinding != null) {
                        val indicatorLayout = fragmentBinding.indicatorLayout
                        for (i in 0 until indicatorLayout.childCount) {
                            val indicator = indicatorLayout.getChildAt(i)
                            // The child index is compared with the page position, so the i-th
                            // indicator stands for page i.
                            if (i == position) {
                                indicator.layoutParams.width =
                                    fragment.resources.getDimensionPixelSize(R.dimen.indicator_selected_width)
                                // Reassigning the same params object makes the view lay out again
                                // so the new width takes effect.
                                indicator.layoutParams = indicator.layoutParams
                                indicator.setBackgroundResource(R.drawable.indicator_selected)
                            } else {
                                indicator.layoutParams.width =
                                    fragment.resources.getDimensionPixelSize(R.dimen.indicator_unselected_width)
                                indicator.layoutParams = indicator.layoutParams
                                indicator.setBackgroundResource(R.drawable.indicator_unselected)
                            }
                        }
                    }

                    // update toggle action button visibility
                    // Only the last page shows the button: with 3 pages it is visible at position
                    // 2.
                    binding.actionButton.visibility =
                        if (position == adapter.itemCount - 1) View.VISIBLE else View.GONE
                }
            })
            // Keeps one page on each side of the current one alive.
            it.offscreenPageLimit = 1
        }

        binding.actionButton.setOnClickListener {
            // Onboarding is done: later launches go straight to the home screen.
            MmkvDataManager.getSettingsStorage()?.encode("IS_FIRST_LAUNCH", false)
            startActivity(Intent(this, HomeActivity::class.java))
            // Finishing removes onboarding from the back stack, so Back from HomeActivity does not
            // return here.
            finish()
        }
    }

    companion object {
        const val FIRST_PAGE_INDEX = 0
    }
}
