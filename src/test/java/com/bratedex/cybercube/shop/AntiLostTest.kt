/*
 * Checks that AntiLostActivity turns its domain_url extra into a QR code and saves that code to
 * the gallery. The QR image is read back with decodeQr and must give exactly the URL passed in;
 * clicking save must then make one insert through the app's content resolver into MediaStore's
 * external images, typed image/png with a display name ending in .png.
 */
package com.bratedex.cybercube.shop

import android.content.Intent
import android.provider.MediaStore
import com.bratedex.cybercube.bitmapOf
import com.bratedex.cybercube.decodeQr
import com.bratedex.cybercube.launch
import com.bratedex.cybercube.ui.menu.AntiLostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AntiLostTest {

    @Test
    fun showsUrlQrAndSavesItToGallery() {
        val url = "https://cube-mirror.example/get"
        val intent = Intent(RuntimeEnvironment.getApplication(), AntiLostActivity::class.java).putExtra("domain_url", url)
        val activity = launch(AntiLostActivity::class.java, intent)
        assertEquals(url, decodeQr(bitmapOf(activity.binding.qrCodeImage)!!))

        activity.binding.saveButton.performClick()
        // Robolectric's content resolver records each insert instead of writing a real row, so the
        // URI and values can be read back here.
        val inserts = shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements
        assertEquals(1, inserts.size)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts[0].uri)
        assertEquals("image/png", inserts[0].contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertTrue(inserts[0].contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"))
    }
}
