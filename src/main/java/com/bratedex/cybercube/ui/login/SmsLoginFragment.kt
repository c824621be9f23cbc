package com.bratedex.cybercube.ui.login

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bratedex.cybercube.databinding.FragmentSmsLoginBinding

class SmsLoginFragment : Fragment() {

    private var _binding: FragmentSmsLoginBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!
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
        // The timer is cancelled with the view, so no tick touches a released binding.
        countDownTimer?.cancel()
        // Releases the view hierarchy while the fragment itself may stay on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.getCodeButton.setOnClickListener {
        }
    }

}
