package com.bratedex.cybercube.ui.menu

import android.content.ContentResolver
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.hjq.toast.Toaster
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityAntiLostBinding
import com.bratedex.cybercube.ui.BaseActivity
import java.io.IOException
import kotlin.math.roundToInt
import unnamed.AppUtils
import unnamed.ButtonClickListener

class AntiLostActivity : BaseActivity() {
    lateinit var binding: ActivityAntiLostBinding
    var domainUrl: String? = null
    companion object {
        const val defaultCode = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAntiLostBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        binding.btnBack.setOnClickListener(ButtonClickListener(this, defaultCode))

        // An empty extra is kept rather than replaced, and saveQrCodeToGallery rejects it.
        domainUrl = intent.getStringExtra("domain_url") ?: "https://www.qrhome.example"

        // Generate QR Code
        val qrBitmap = AppUtils.createQrBitmap(domainUrl!!)

        // Set QR Code to ImageView
        binding.qrCodeImage.setImageBitmap(qrBitmap)

        binding.ivFacebook.setOnClickListener(ButtonClickListener(this, 1))

        binding.ivTwitter.setOnClickListener(ButtonClickListener(this, 2))

        binding.ivInstagram.setOnClickListener(ButtonClickListener(this, 3))

        binding.ivTelegram.setOnClickListener(ButtonClickListener(this, 4))

        binding.saveButton.setOnClickListener(ButtonClickListener(this, 5))


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1 with a granted first result saves. Other codes, and the empty result
        // of a cancelled request, show the denial message.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission đã được cấp, tiếp tục lưu ảnh
            saveQrCodeToGallery()
        } else {
            // Permission bị từ chối, thông báo
            Toaster.showLong(R.string.permission_save_image_denied)
        }
    }

    fun saveQrCodeToGallery() {
        if (!domainUrl.isNullOrEmpty()) {
            // Decode the QR Code Background
            val qrCodeBackgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.qrcode_contact_bg)
                .copy(Bitmap.Config.ARGB_8888, true)

            // QR size: 1.4 times a third of the background width
            val qrSize = (qrCodeBackgroundBitmap.width / 3 * 1.4).roundToInt()

            // Error correction level H keeps the code readable with the centre sixteenth of its
            // area covered by the logo. Example for qrSize: a 1000 px wide background gives 1000 /
            // 3 = 333 (integer division first), times 1.4 = 466.2, rounded to 466.
            val hints = hashMapOf<EncodeHintType, Any?>(
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                EncodeHintType.MARGIN to 1
            )

            val bitMatrix = MultiFormatWriter().encode(domainUrl!!, BarcodeFormat.QR_CODE, qrSize, qrSize, hints)
            val qrCodeBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.RGB_565)

            for (x in 0 until qrSize) {
                for (y in 0 until qrSize) {
                    if (bitMatrix[x, y]) {
                        // Skip the logo area in the center of the QR code
                        if (x < qrSize * 3 / 8 || x >= qrSize * 5 / 8 || y < qrSize * 3 / 8 || y >= qrSize * 5 / 8) {
                            qrCodeBitmap.setPixel(x, y, Color.BLACK)
                        } else {
                            qrCodeBitmap.setPixel(x, y, Color.WHITE)
                        }
                    } else {
                        qrCodeBitmap.setPixel(x, y, Color.WHITE) // Background color is white
                    }
                }
            }

            // Load the logo
            val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.logo_share)
            val logoSize = qrSize / 4
            val scaledLogo = Bitmap.createScaledBitmap(logoBitmap, logoSize, logoSize, false)

            // Create a logo with white background
            val logoWithWhiteBg = Bitmap.createBitmap(logoSize, logoSize, Bitmap.Config.ARGB_8888)
            // The white fill makes transparent logo pixels come out white instead of see-through.
            val canvasLogo = Canvas(logoWithWhiteBg)
            canvasLogo.drawColor(Color.WHITE)
            canvasLogo.drawBitmap(scaledLogo, 0f, 0f, null)

            val canvasQrCode = Canvas(qrCodeBitmap)
            // Draw logo on the center of the QR code
            val logoLeft = (qrSize * 3 / 8).toFloat()  // Calculate correct position based on new qrSize
            val logoTop = (qrSize * 3 / 8).toFloat()   // Calculate correct position based on new qrSize
            canvasQrCode.drawBitmap(logoWithWhiteBg, logoLeft, logoTop, null)

            // Draw the QR code onto the background
            val resultBitmap = qrCodeBackgroundBitmap
            // Drawing through a Canvas needs the mutable ARGB_8888 copy made when decoding,
            // because BitmapFactory returns an immutable bitmap.
            val resultCanvas = Canvas(resultBitmap)

            // Center the QR code horizontally
            val leftOffset = (resultBitmap.width - qrSize) / 2.0f
            // Dividing by 4.1 rather than 2 puts the code in the upper part of the background. For
            // height 1600 and qrSize 466 the top is about 276.6.
            val topOffset = (resultBitmap.height - qrSize) / 4.1f

            resultCanvas.drawBitmap(qrCodeBitmap, leftOffset, topOffset, null)

            // Save the image to gallery
            val filename = "${System.currentTimeMillis()}.png"
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // RELATIVE_PATH exists only from API 29, so older devices use the default
                    // location for the collection.
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
            }

            val contentResolver: ContentResolver = applicationContext.contentResolver
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            try {
                // If insert returned null or no stream opens, nothing is written and the failure
                // shows. `use` closes the stream even when compress throws.
                uri?.let { outUri -> contentResolver.openOutputStream(outUri) }?.use { outputStream ->
                    resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                } ?: throw IOException("No output stream for $uri")

                // Notify the user
                Toaster.show(R.string.save_contact_success)

            } catch (e: IOException) {
                Toaster.showLong(R.string.save_contact_failed)
                e.printStackTrace()
            }
        } else {
            // Handle the case where domainUrl is null or empty
            Toaster.showLong(R.string.error_server)
        }
    }
}
