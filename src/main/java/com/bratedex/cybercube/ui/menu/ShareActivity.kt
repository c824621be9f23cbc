/*
 * Shows the user's share code, the referral count and interval from the launching Intent, and the
 * QR code, rules and share text from share info stored under SHARE_INFO. Each onResume either
 * posts a request flagged true when no stored info exists, or fills the screen from the stored
 * copy and posts one flagged false. Results arrive through the observer on
 * menuViewModel.shareInfoData. The public shareUrl and shareContent fields are what
 * ShareActionListener reads when sharing, so they keep their initial values until stored info is
 * found.
 */
package com.bratedex.cybercube.ui.menu

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bratedex.cybercube.databinding.ActivityShareBinding
import com.bratedex.cybercube.model.ShareInfo
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.util.RequestHelper
import unnamed.AppContextHolder
import unnamed.DateTimeUtils
import unnamed.AppUtils
import unnamed.ShareInfoObserver

class ShareActivity : BaseActivity() {
    /**
     * The factory passes this activity into MenuViewModel, replacing the default no-argument
     * construction.
     */
    private val menuViewModel: MenuViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = MenuViewModel(this@ShareActivity) as T
        }
    }
    private lateinit var binding: ActivityShareBinding
    var shareUrl = ""
    var shareContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before onResume posts any request.
        menuViewModel.loadingHandler = this
        binding = ActivityShareBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        binding.shareTitleText.text = MmkvDataManager.getShareCode()

        val recommNumber = intent.getIntExtra("recommNumber", 0)
        binding.peopleText.text = recommNumber.toString()

        val recommInterval = intent.getLongExtra("recommInterval", 0)
        // Only positive intervals are formatted; anything else is shown as the raw number
        binding.hoursText.text = if (recommInterval > 0) {
            DateTimeUtils.formatHours(recommInterval)
        } else {
            recommInterval.toString()
        }

        binding.backButton.setOnClickListener(ShareActionListener(this, 0))
        menuViewModel.shareInfoData.observe(this, ShareInfoObserver(this, 0))
        binding.shareLinkButton.setOnClickListener(ShareActionListener(this, 1))
        // Code 2 falls to the listener's else branch, which shares the QR image.
        binding.shareQrCodeButton.setOnClickListener(ShareActionListener(this, 2))
    }

    override fun onResume() {
        super.onResume()
        val shareInfo = MmkvDataManager.getServerStorage()?.decodeParcelable("SHARE_INFO", ShareInfo.Result::class.java)
        if (shareInfo == null) {
            menuViewModel.shareInfoRequest.value = Pair(RequestHelper.buildCommonParams(AppContextHolder.getAppContext()), true)
        } else {
            shareUrl = shareInfo.share.url
            // The on-screen QR code is built in memory from shareUrl; the shared image comes from
            // the listener's cached file instead.
            val qrCode = AppUtils.createQrBitmap(shareUrl)
            binding.qrCodeImageView.setImageBitmap(qrCode)
            binding.ruleText.text = shareInfo.share.rule
            shareContent = shareInfo.share.content
            menuViewModel.shareInfoRequest.value = Pair(RequestHelper.buildCommonParams(AppContextHolder.getAppContext()), false)
        }
    }

    companion object {
        const val NO_EXTRA = 0
    }
}
