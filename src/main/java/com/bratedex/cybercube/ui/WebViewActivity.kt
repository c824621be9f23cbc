/*
 * Loads the http or https address from the extra_url extra into a WebView and shows extra_title
 * above it. A missing address or one with another scheme falls back to a fixed site address.
 * PaymentWebViewClient gets this activity and handles the page's navigation. The loading dialog
 * helper is attached before the page loads. System back walks the WebView's history first and
 * leaves only when no history is left, while the back button leaves at once.
 */
package com.bratedex.cybercube.ui

import android.net.Uri
import android.os.Bundle
import android.webkit.WebSettings
import androidx.activity.OnBackPressedCallback
import com.bratedex.cybercube.databinding.ActivityWebviewBinding
import unnamed.AppLog
import unnamed.LoadingDialogHelper
import unnamed.PaymentWebViewClient

class WebViewActivity : BaseActivity() {

    /**
     * This is assigned at the start of onCreate, before any click or back listener that reads it
     * exists.
     */
    lateinit var binding: ActivityWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        LoadingDialogHelper.attach(this)

        // 1. Cấu hình WebView
        binding.webview.settings.apply {
            // These two let pages run scripts and use DOM storage such as localStorage.
            javaScriptEnabled = true
            domStorageEnabled = true
            // The page follows its viewport meta tag and first shows zoomed out to fit the screen
            // width.
            useWideViewPort = true
            loadWithOverviewMode = true
            // Cho phép zoom
            builtInZoomControls = true
            // Pinch zoom still works, but the on-screen zoom buttons stay hidden.
            displayZoomControls = false
            // Chế độ cache mặc định
            cacheMode = WebSettings.LOAD_DEFAULT
            // Không cho phép truy cập file
            allowFileAccess = false
            // Chế độ hỗn hợp nội dung (http/https): an https page loads no http content
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // 2. Gắn WebViewClient
        binding.webview.webViewClient = PaymentWebViewClient(this)

        // 3. Load URL
        val url = intent.getStringExtra("extra_url")
            ?.takeIf { isWebUrl(it) }
            ?: "https://www.appsite.example"

        // The logged value is the address actually loaded, including the fallback.
        AppLog.log("WebViewActivity url: $url")

        // With no title extra, the title view shows empty text.
        val title = intent.getStringExtra("extra_title") ?: ""

        binding.webview.loadUrl(url)
        binding.titleView.text = title
        // The payment screen asks on return whether the order was paid.
        setResult(RESULT_OK)

        // Unlike system back, this closes the screen without stepping back through page history.
        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.btnRefresh.setOnClickListener {
            binding.webview.reload()
        }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding.webview.canGoBack()) binding.webview.goBack()
                    else {
                        // The callback must be disabled first, or onBackPressed would call this
                        // same callback again. With it off, the dispatcher's default action
                        // finishes the activity.
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
            })
    }

    private fun isWebUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase()
        return scheme == "https" || scheme == "http"
    }

    private companion object {
        const val DEFAULT_FLAG = 0
    }
}
