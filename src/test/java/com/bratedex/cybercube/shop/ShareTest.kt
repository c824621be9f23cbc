/*
 * Checks ShareActivity for a signed-up user: the share code shown as the title, a QR code that
 * encodes the share URL the screen loads from StubApiServer, and the two share buttons. The link
 * button goes through ShareDialogFragment and then starts a chooser for a plain-text intent
 * holding the URL; the QR button starts a chooser for an image intent whose stream is a content
 * URI from the app's FileProvider. setUp resets the server and calls forgetFileProviderRoots
 * before the test.
 */
package com.bratedex.cybercube.shop

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.bitmapOf
import com.bratedex.cybercube.confirmDialog
import com.bratedex.cybercube.decodeQr
import com.bratedex.cybercube.forgetFileProviderRoots
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.signUpByApi
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.ui.menu.ShareActivity
import com.bratedex.cybercube.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @Before
    fun setUp() {
        StubApiServer.start()
        StubApiServer.reset()
        forgetFileProviderRoots()
    }

    @Test
    fun shareScreenShowsCodeAndQrAndShares() {
        val code = signUpByApi().codeInfo.code
        // The code from sign-up is stored under SHARE_CODE before launch, and that code is what
        // the title must show.
        MmkvDataManager.getSettingsStorage()?.encode("SHARE_CODE", code)
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareActivity::class.java)
            .putExtra("recommNumber", 2).putExtra("recommInterval", 7200L)
        val activity = launch(ShareActivity::class.java, intent)
        assertEquals(code, activity.findViewById<TextView>(R.id.share_title).text.toString())

        val qr = activity.findViewById<ImageView>(R.id.qrCodeImageView)
        // shareUrl starts empty and is set once the server answers, and the QR is expected to
        // encode it, so both are awaited together.
        assertTrue("share info", waitFor { activity.shareUrl.isNotEmpty() && bitmapOf(qr) != null })
        assertTrue(activity.shareUrl, activity.shareUrl.startsWith("http://127.0.0.1:18765/"))
        assertEquals(activity.shareUrl, decodeQr(bitmapOf(qr)!!))

        val app = shadowOf(RuntimeEnvironment.getApplication())

        // Share link: the dialog, then the text to a chooser.
        activity.findViewById<android.view.View>(R.id.shareLinkButton).performClick()
        activity.confirmDialog("ShareDialogFragment")
        // The test expects the dialog's OK to have started the chooser already, so
        // nextStartedActivity is read without waiting.
        val text = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, text.action)
        val sent = text.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/plain", sent.type)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(activity.shareUrl))

        // Share QR: the image through the FileProvider to a chooser.
        activity.findViewById<android.view.View>(R.id.shareQrCodeButton).performClick()
        var image: Intent? = null
        // The QR chooser may start after the click returns, so each poll moves the next started
        // activity into image until one is there.
        assertTrue("image chooser", waitFor { image = app.nextStartedActivity; image != null })
        assertEquals(Intent.ACTION_CHOOSER, image!!.action)
        val stream = image!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The image goes as EXTRA_STREAM, a content URI under the app's FileProvider authority
        // rather than a file path.
        val uri = stream.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.bratedex.cybercube.fileprovider", uri.authority)
        assertTrue(stream.type!!.startsWith("image/"))
    }
}
