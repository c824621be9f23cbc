package com.bratedex.cybercube.shop

import android.content.Intent
import android.net.Uri
import com.bratedex.cybercube.R
import com.bratedex.cybercube.shop.ShopTestSupport.bitmapOf
import com.bratedex.cybercube.shop.ShopTestSupport.decodeQr
import com.bratedex.cybercube.shop.ShopTestSupport.dialog
import com.bratedex.cybercube.shop.ShopTestSupport.signUpAndLogIn
import com.bratedex.cybercube.shop.ShopTestSupport.waitUntil
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.ui.menu.ShareActivity
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @Before
    fun setUp() {
        StubApiServer.start()
        StubApiServer.reset()
        ShopTestSupport.forgetFileProviderRoots()
    }

    @Test
    fun shareScreenShowsCodeAndQrAndShares() {
        signUpAndLogIn()
        val code = MmkvDataManager.getShareCode()!!
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareActivity::class.java)
            .putExtra("recommNumber", 2).putExtra("recommInterval", 7200L)
        val activity = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        assertEquals(code, activity.findViewById<TextView>(R.id.share_title).text.toString())

        val qr = activity.findViewById<ImageView>(R.id.qrCodeImageView)
        waitUntil("share info") { activity.shareUrl.isNotEmpty() && bitmapOf(qr) != null }
        assertTrue(activity.shareUrl, activity.shareUrl.startsWith("http://127.0.0.1:18765/"))
        assertEquals(activity.shareUrl, decodeQr(bitmapOf(qr)!!))

        val app = shadowOf(RuntimeEnvironment.getApplication())

        // Share link: the dialog, then the text to a chooser.
        activity.findViewById<android.view.View>(R.id.shareLinkButton).performClick()
        waitUntil("share dialog") { dialog(activity, "ShareDialogFragment") != null }
        ShopTestSupport.confirm(dialog(activity, "ShareDialogFragment")!!)
        val text = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, text.action)
        val sent = text.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/plain", sent.type)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(activity.shareUrl))

        // Share QR: the image through the FileProvider to a chooser.
        activity.findViewById<android.view.View>(R.id.shareQrCodeButton).performClick()
        var image: Intent? = null
        waitUntil("image chooser") { image = app.nextStartedActivity; image != null }
        assertEquals(Intent.ACTION_CHOOSER, image!!.action)
        val stream = image!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = stream.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.bratedex.cybercube.fileprovider", uri.authority)
        assertTrue(stream.type!!.startsWith("image/"))
    }
}
