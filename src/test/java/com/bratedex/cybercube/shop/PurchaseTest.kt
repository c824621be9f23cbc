/*
 * Walks the shop screen from product list to payment against StubApiServer. purchasePath keeps one
 * order because each step needs the state the one before left: the button first asks for a login,
 * then after signUpByApi for a choice, then opens the payment page for the chosen SVIP product,
 * and the page's result brings up the paid/unpaid question. The other tests cover the product
 * request with the server stopped, a recreated screen and the pager's item ids.
 * currentRecyclerView finds the list of whichever tab is showing.
 */
package com.bratedex.cybercube.shop

import android.content.Intent
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.confirmDialog
import com.bratedex.cybercube.dialog
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.loadingShownOver
import com.bratedex.cybercube.model.ProductInfo
import com.bratedex.cybercube.signUpByApi
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.texts
import com.bratedex.cybercube.ui.WebViewActivity
import com.bratedex.cybercube.ui.product.ProductActivity
import com.bratedex.cybercube.ui.product.ProductViewModel
import com.bratedex.cybercube.ui.product.ProductViewPagerAdapter
import com.bratedex.cybercube.waitFor
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
        val activity = launch(ProductActivity::class.java)
        // productResult is filled once the product request answers; until then there is nothing to
        // choose.
        assertTrue("products", waitFor { activity.viewPagerAdapter.productResult != null })
        val products = activity.viewPagerAdapter.productResult!!

        // Not logged in: the login dialog.
        activity.binding.purchaseButton.performClick()
        assertTrue("login dialog", waitFor { activity.dialog("DailyDialogFragment") != null })
        // dismissNow removes the dialog at once, so later lookups by the same tag do not find it.
        activity.dialog("DailyDialogFragment")!!.dismissNow()

        // From here there is a stored login, which changes what the purchase button does.
        signUpByApi()

        // Logged in, nothing chosen: the toast.
        activity.binding.purchaseButton.performClick()
        assertTrue("toast", waitFor { ShadowToast.getTextOfLatestToast() != null })
        // With a login but no product chosen, the button only shows pay_select_toast.
        assertEquals(activity.getString(R.string.pay_select_toast), ShadowToast.getTextOfLatestToast())

        // Both tabs list their products with prices.
        for ((tab, list) in listOf(0 to products.vip, 1 to products.svip)) {
            assertTrue(list.isNotEmpty())
            // Setting currentItem switches the pager; a tab's rows appear only once its fragment
            // is shown, hence the wait.
            activity.binding.viewPager.currentItem = tab
            assertTrue("tab $tab rows", waitFor {
                val shown = texts(activity.window.decorView)
                // A row must show the product name and its price as currency then two decimals:
                // currency "$" and price 9.9 give "$9.90"; format uses the default locale's
                // decimal sign.
                list.all { p -> p.name in shown && "${p.currency}${"%.2f".format(p.price)}" in shown }
            })
        }

        // Choose the first SVIP product and pay.
        val rows = currentRecyclerView(activity)
        // The list may hold rows of other kinds, so the index taken is that of the first VipSvip
        // item; an index of -1 would give no view holder and the !! would throw.
        val first = (rows.adapter as com.bratedex.cybercube.ui.product.ProductListAdapter).items
            .indexOfFirst { it is ProductInfo.VipSvip }
        rows.findViewHolderForAdapterPosition(first)!!.itemView.performClick()
        val chosen = products.svip.first()
        // The click stores the chosen id on the activity, and the first SVIP row must be
        // products.svip.first().
        assertEquals(chosen.id, activity.productId)

        activity.binding.purchaseButton.performClick()
        if (!activity.channel.isNullOrEmpty()) {
            // A product with a channel message shows it first; OK goes on to pay.
            activity.confirmDialog("PayDialogFragment")
        }
        // The payment page may be started for a result from the activity or as a plain start from
        // the app, so both recorders are read, in that order.
        val started = shadowOf(activity).nextStartedActivityForResult?.intent
            ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull("payment page opened", started)
        val url = started!!.getStringExtra("extra_url")!!
        // The URL must point at the local server's qfxpay page with the chosen id as the first
        // query parameter; the rest of the query is not checked.
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/pay/qfxpay?productid=${chosen.id}&"))

        // Launching WebViewActivity with a copy of the recorded intent shows what the page screen
        // does with extra_url.
        val web = launch(WebViewActivity::class.java, Intent(started))
        val webView = web.findViewById<WebView>(R.id.webview)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The page must be loaded exactly as given and with mixed HTTP/HTTPS content refused.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)

        // What the page says, fetched as the WebView would (spaces escaped).
        val page = (URL(url.replace(" ", "%20")).openConnection() as HttpURLConnection).run {
            inputStream.bufferedReader().use { it.readText() }
        }
        // Nothing was paid, so the page must say unpaid, in any letter case.
        assertTrue(page, page.contains("unpaid", ignoreCase = true))

        // Back on the product screen, the paid/unpaid question.
        web.finish()
        // Handing the finished page's result code back to the product screen, for the intent that
        // started it, is what must bring up PaymentDialogFragment.
        shadowOf(activity).receiveResult(started, shadowOf(web).resultCode, null)
        assertTrue("payment dialog", waitFor { activity.dialog("PaymentDialogFragment") != null })
    }

    @Test
    fun productsOfflineShowTheErrorAndStay() {
        // Stopping the server before launch makes the product request fail.
        StubApiServer.stop()
        val activity = launch(ProductActivity::class.java)
        // The failed request reaches the observer as a failed Result, whose branch shows its error.
        val products = ViewModelProvider(activity)[ProductViewModel::class.java].productInfoData
        assertTrue(waitFor { products.value?.isFailure == true })
        val network = activity.getString(R.string.error_network)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == network })
        // A failed load shows error_network but leaves the screen open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun recreatedProductsShowTheirLoading() {
        // Offline nothing is cached, so each start of the screen loads with its indicator.
        StubApiServer.stop()
        // setup runs the activity to resumed, recreate destroys it and builds a new instance
        // through the same lifecycle, and get returns the new one.
        val activity = Robolectric.buildActivity(ProductActivity::class.java).setup().recreate().get()
        assertTrue(loadingShownOver(activity))
    }

    @Test
    fun pagerIdsAreKnownAndDistinct() {
        val adapter = ProductViewPagerAdapter(launch(ProductActivity::class.java))
        // Before the products arrive, and with two equal lists, each page has its own known id.
        for (result in listOf(null, ProductInfo.Result(emptyList(), emptyList()))) {
            adapter.productResult = result
            assertNotEquals(adapter.getItemId(0), adapter.getItemId(1))
            // Every id getItemId gives, for pages 0 and 1, must also be recognised by
            // containsItem.
            assertTrue((0..1).all { adapter.containsItem(adapter.getItemId(it)) })
        }
    }

    private fun currentRecyclerView(activity: ProductActivity): RecyclerView {
        val pager = activity.binding.viewPager
        // The fragment manager may hold fragments of both tabs, so the one taken is resumed,
        // visible and carries the current tab's "type": vip_desc for tab 0, svip_desc otherwise;
        // first throws if none matches.
        val fragment = activity.supportFragmentManager.fragments
            .filterIsInstance<com.bratedex.cybercube.ui.product.ProductListFragment>()
            .first { it.isResumed && it.view?.isShown == true && it.arguments?.getString("type") == activity.getString(if (pager.currentItem == 0) R.string.vip_desc else R.string.svip_desc) }
        return fragment.binding!!.recyclerView
    }
}
