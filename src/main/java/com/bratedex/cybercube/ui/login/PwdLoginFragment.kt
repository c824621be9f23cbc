/*
 * Inflates the password-login layout and gives its eye button and forgot-password link a
 * FragmentClickListener each, told apart by indexes 0 and 1. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.bratedex.cybercube.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bratedex.cybercube.databinding.FragmentPwdLoginBinding
import unnamed.FragmentClickListener

class PwdLoginFragment : Fragment() {
    /**
     * Set to null in onDestroyView, so the !! reads succeed only while the view exists.
     */
    var binding : FragmentPwdLoginBinding? = null
    var passwordVisible = false

    companion object {
        /**
         * Exposed to Java callers as a static field instead of through a getter.
         */
        @JvmField
        val initialMode = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = FragmentPwdLoginBinding.inflate(inflater,container,false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!

        // The index passed with this fragment tells the shared listener type which control was
        // tapped.
        b.switchEyeButton.setOnClickListener(FragmentClickListener(this,0))
        b.forgetPassword.setOnClickListener(FragmentClickListener(this,1))

    }


}
