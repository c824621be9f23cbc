/*
 * Shows one onboarding page. Once its view is inflated, it reads the icon, title, two descriptions
 * and page position from its arguments, puts them into the layout, and sizes the icon by position.
 * The binding exists only between onCreateView and onDestroyView, and the hosting activity reads
 * it to restyle the page indicators.
 */
package com.bratedex.cybercube.ui.onboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bratedex.cybercube.databinding.FragmentOnboardBinding

class OnboardFragment : Fragment() {

    var binding: FragmentOnboardBinding? = null

    private var iconResId: Int? = null
    private var title: String? = null
    private var description1: String? = null
    private var description2: String? = null
    private var position: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOnboardBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getInt returns 0 for a missing key, so the icon and position are null only when
        // there is no arguments bundle; a missing position acts as page 0.
        iconResId = arguments?.getInt("icon_res_id")
        title = arguments?.getString("title")
        description1 = arguments?.getString("description1")
        description2 = arguments?.getString("description2")
        position = arguments?.getInt("position")

        iconResId?.let { binding!!.iconImageView.setImageResource(it) }
        binding!!.titleTextView.text = title
        binding!!.descriptionTextView1.text = description1
        binding!!.descriptionTextView2.text = description2

        position?.let {
            val layoutParams =
                binding!!.iconImageView.layoutParams as ViewGroup.MarginLayoutParams
            // Widths are fractions of the screen width in pixels. On a 1080-pixel-wide screen,
            // page 0 gets 810 and page 2 gets 756, with a height of 45% of the screen height. Any
            // other position keeps the layout's size.
            when (it) {
                DEFAULT_ARG_POSITION -> {
                    binding!!.iconImageView.layoutParams.width =
                        (resources.displayMetrics.widthPixels * 0.75).toInt()
                    binding!!.iconImageView.layoutParams.height =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                }

                1 -> {
                    binding!!.iconImageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    binding!!.iconImageView.layoutParams.height =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                }

                2 -> {
                    binding!!.iconImageView.layoutParams.width =
                        (resources.displayMetrics.widthPixels * 0.7).toInt()
                    binding!!.iconImageView.layoutParams.height =
                        (resources.displayMetrics.heightPixels * 0.45).toInt()
                }
            }
            // Reassigning the same params object makes the view apply the changed width and height
            // on its next layout.
            binding!!.iconImageView.layoutParams = layoutParams
        }
    }

    companion object {
        const val DEFAULT_ARG_POSITION = 0
    }
}
