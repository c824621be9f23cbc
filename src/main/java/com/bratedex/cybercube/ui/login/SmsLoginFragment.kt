/*
 * Lets the user enter a mobile number and request a verification code through the host
 * LoginActivity's view model. The click handler rejects an empty number, then greys out and
 * disables the button and starts a ResendCountdownTimer. It then posts a parameter map containing
 * the number to sendOtpInput. The started timer is kept so onDestroyView can cancel it before the
 * binding is released.
 */
package com.bratedex.cybercube.ui.login

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.FragmentSmsLoginBinding
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.ResendCountdownTimer
import unnamed.ToastUtils

class SmsLoginFragment : Fragment() {

    private var _binding: FragmentSmsLoginBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    val binding get() = _binding!!
    private var countDownTimer: CountDownTimer? = null

    companion object {
        private const val DEFAULT_FLAG = Activity.RESULT_CANCELED
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSmsLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelled before the binding is cleared, so no countdown keeps running once the view is
        // gone.
        countDownTimer?.cancel()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.getCodeButton.setOnClickListener {
            val mobile = binding.phoneEditText.text.toString().trim()
            if (mobile.isEmpty()) {
                binding.phoneEditText.requestFocus()
                ToastUtils.showToast(requireContext(), getString(R.string.check_input_mobile))
                return@setOnClickListener
            }
            // Disabled until the countdown ends, so no second code is asked for meanwhile.
            binding.getCodeButton.isEnabled = false
            binding.getCodeButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorHint))
            countDownTimer = ResendCountdownTimer(this, 0).start()
            (requireActivity() as LoginActivity).loginViewModel.sendOtpInput.value =
                RequestHelper.buildCommonParams(AppContextHolder.getAppContext()).apply {
                    // The trimmed number is added to the common request parameters. Assigning the
                    // map to sendOtpInput only works when the host activity is LoginActivity,
                    // because of the cast above.
                    this["mobile"] = mobile
                }
        }
    }

}
