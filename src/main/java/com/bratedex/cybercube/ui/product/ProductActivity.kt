/*
 * Shows a product's tabs in a pager and starts a web payment for the chosen product. On resume it
 * first shows any product data cached under "PRODUCT_INFO" and asks the view model to refresh. The
 * observer set up in onCreate pushes each successful result into the adapter and back into that
 * cache, or shows an error toast. The purchase button is disabled while the payment page is open
 * and enabled again on every resume.
 */
package com.bratedex.cybercube.ui.product

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayoutMediator
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityProductBinding
import com.bratedex.cybercube.model.ProductInfo
import com.bratedex.cybercube.network.ApiProvider
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.ui.WebViewActivity
import com.bratedex.cybercube.util.RequestHelper
import unnamed.OnItemSelectedListener
import unnamed.ProductActivityCallbacks
import unnamed.ProductClickListener

class ProductActivity :
    BaseActivity(),
    OnItemSelectedListener {
    lateinit var binding: ActivityProductBinding
    lateinit var viewPagerAdapter: ProductViewPagerAdapter

    /**
     * The factory hands this activity to the view model's constructor, whatever model class is
     * requested.
     */
    private val productViewModel: ProductViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ProductViewModel(this@ProductActivity) as T
        }
    }

    var productId: Int? = null
    var channel: String? = null
    var pendingTab: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First access of productViewModel here creates it through the factory above. Setting host
        // on every onCreate points a retained model at the current activity instance.
        productViewModel.host = this
        binding = ActivityProductBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewPagerAdapter = ProductViewPagerAdapter(this)
        binding.viewPager.adapter = viewPagerAdapter

        val tabLayout = binding.tabLayout
        val pager = binding.viewPager

        TabLayoutMediator(tabLayout, pager, ProductActivityCallbacks(this)).attach()

        // A success replaces the adapter data and overwrites the cache read in onResume, so the
        // next resume starts from the newest data. A failure passes the exception message, with
        // the error_get_product string as fallback, to the toast helper and prints the stack
        // trace.
        productViewModel.productInfoData.observe(this) { result ->
            val productInfo = result.getOrNull()
            if (productInfo != null) {
                viewPagerAdapter.productResult = productInfo.result
                viewPagerAdapter.notifyDataSetChanged()
                MmkvDataManager.updateServerData("PRODUCT_INFO", productInfo.result)
            } else {
                unnamed.AppUtils.showToastOrDefault(
                    this,
                    result.exceptionOrNull()?.message,
                    getString(R.string.error_get_product),
                )
                result.exceptionOrNull()?.printStackTrace()
            }
        }

        binding.apply {
            backButton.setOnClickListener(
                ProductClickListener(this@ProductActivity, 0),
            )

            purchaseButton.setOnClickListener(
                ProductClickListener(this@ProductActivity, 1),
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // With no cache, the fetch shows a loading state. With a cache, the stored data is shown
        // at once and the fetch runs without one.
        val productDetails = MmkvDataManager.getServerStorage()?.decodeParcelable("PRODUCT_INFO", ProductInfo.Result::class.java)
        if (productDetails == null) {
            productViewModel.fetchProductInfo(showLoading = true)
        } else {
            viewPagerAdapter.productResult = productDetails
            viewPagerAdapter.notifyDataSetChanged()
            productViewModel.fetchProductInfo(showLoading = false)
        }
        // Re-enabled here because launchPayment disables it before opening the payment page.
        binding.purchaseButton.isEnabled = true
    }

    fun launchPayment() {
        binding.purchaseButton.isEnabled = false
        // One trailing slash is stripped so the appended path does not produce a double slash.
        var baseUrl = ApiProvider.currentBaseUrl().baseUrl
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length - 1)
        }
        val params = RequestHelper.buildCommonParams(this)
        val url = buildString {
            append("$baseUrl/pay/qfxpay")
            append("?productid=$productId")
            append("&channelid=4")
            append("&")

            // Each common parameter becomes "key=value&", so {a=1, b=2} gives "a=1&b=2&", and the
            // substring below leaves "a=1&b=2".
            val paramString =
                params.entries.joinToString(separator = "") { (key, value) ->
                    "$key=$value&"
                }
            // Drop the trailing '&' of the common parameters
            append(paramString.substring(0, paramString.length - 1))
        }

        val intent =
            Intent(this, WebViewActivity::class.java).apply {
                putExtra("extra_url", url)
                putExtra("extra_title", getString(R.string.pay))
            }
        resultLauncher.launch(intent)
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed and before it is started, as the Activity Result API requires.
     */
    val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ProductActivityCallbacks(this),
        )
}
