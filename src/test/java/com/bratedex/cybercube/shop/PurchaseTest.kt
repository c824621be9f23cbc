package com.bratedex.cybercube.shop

import android.content.Intent
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.model.ProductInfo
import com.bratedex.cybercube.shop.ShopTestSupport.dialog
import com.bratedex.cybercube.shop.ShopTestSupport.signUpAndLogIn
import com.bratedex.cybercube.shop.ShopTestSupport.texts
import com.bratedex.cybercube.shop.ShopTestSupport.waitUntil
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.ui.WebViewActivity
import com.bratedex.cybercube.ui.product.ProductActivity
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    @Before
    fun setUp() {
        StubApiServer.start()
        StubApiServer.reset()
    }

    @Test
    fun purchasePath() {
        val activity = Robolectric.buildActivity(ProductActivity::class.java).setup().get()
        waitUntil("products") { activity.viewPagerAdapter.productResult != null }
        val products = activity.viewPagerAdapter.productResult!!

        // Not logged in: the login dialog.
        activity.binding.purchaseButton.performClick()
        waitUntil("login dialog") { dialog(activity, "DailyDialogFragment") != null }
        dialog(activity, "DailyDialogFragment")!!.dismissNow()

        signUpAndLogIn()

        // Logged in, nothing chosen: the toast.
        activity.binding.purchaseButton.performClick()
        waitUntil("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.pay_select_toast), ShadowToast.getTextOfLatestToast())

        // Both tabs list their products with prices.
        for ((tab, list) in listOf(0 to products.vip, 1 to products.svip)) {
            assertTrue(list.isNotEmpty())
            activity.binding.viewPager.currentItem = tab
            waitUntil("tab $tab rows") {
                val shown = texts(activity)
                list.all { p -> p.name in shown && "${p.currency}${"%.2f".format(p.price)}" in shown }
            }
        }

        // Choose the first SVIP product and pay.
        val rows = currentRecyclerView(activity)
        val first = (rows.adapter as com.bratedex.cybercube.ui.product.ProductListAdapter).items
            .indexOfFirst { it is ProductInfo.VipSvip }
        rows.findViewHolderForAdapterPosition(first)!!.itemView.performClick()
        val chosen = products.svip.first()
        assertEquals(chosen.id, activity.productId)

        activity.binding.purchaseButton.performClick()
        if (!activity.channel.isNullOrEmpty()) {
            // A product with a channel message shows it first; OK goes on to pay.
            waitUntil("channel dialog") { dialog(activity, "PayDialogFragment") != null }
            ShopTestSupport.confirm(dialog(activity, "PayDialogFragment")!!)
        }
        val started = shadowOf(activity).nextStartedActivityForResult?.intent
            ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull("payment page opened", started)
        val url = started!!.getStringExtra("extra_url")!!
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/pay/qfxpay?productid=${chosen.id}&"))

        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent(started)).setup().get()
        val webView = web.findViewById<WebView>(R.id.webview)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)

        // What the page says, fetched as the WebView would (spaces escaped).
        val page = (URL(url.replace(" ", "%20")).openConnection() as HttpURLConnection).run {
            inputStream.bufferedReader().use { it.readText() }
        }
        assertTrue(page, page.contains("unpaid", ignoreCase = true))

        // Back on the product screen, the paid/unpaid question.
        web.finish()
        shadowOf(activity).receiveResult(started, shadowOf(web).resultCode, null)
        waitUntil("payment dialog") { dialog(activity, "PaymentDialogFragment") != null }
    }

    private fun currentRecyclerView(activity: ProductActivity): RecyclerView {
        val pager = activity.binding.viewPager
        val fragment = activity.supportFragmentManager.fragments
            .filterIsInstance<com.bratedex.cybercube.ui.product.ProductListFragment>()
            .first { it.isResumed && it.view?.isShown == true && it.arguments?.getString("type") == activity.getString(if (pager.currentItem == 0) R.string.vip_desc else R.string.svip_desc) }
        return fragment.binding!!.recyclerView
    }
}
