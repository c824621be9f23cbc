package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.Image
import android.net.Uri
import android.os.Build
import androidx.core.util.Preconditions
import androidx.fragment.app.FragmentManager
import com.google.mlkit.common.MlKitException
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.bratedex.cybercube.CubeApplication
import com.bratedex.cybercube.R
import com.bratedex.cybercube.common.CommonDialogFragment
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.home.HomeActivity
import com.bratedex.cybercube.ui.menu.ShareActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.ceil
import kotlin.math.roundToInt
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import rx.Observer
import rx.exceptions.CompositeException
import rx.exceptions.OnCompletedFailedException
import rx.exceptions.OnErrorFailedException
import rx.exceptions.OnErrorNotImplementedException
import rx.exceptions.OnErrorThrowable

object AppUtils {
    const val ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    /** The characters a request key is drawn from (RequestHelper.buildSignedRequest). */
    const val KEY_CHARS = ALPHANUMERIC

    @JvmField
    val weakPasswords = listOf("aaaaaa", "111111", "123456", "654321", "12345678", "666666", "888888", "999999")

    @JvmStatic
    fun getAppVersionName(context: Context): String {
        return try {
            val pInfo =
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0,
                )
            // A null versionName throws NullPointerException, which is not caught. Only a missing
            // package yields "".
            pInfo.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    @JvmStatic
    fun getDeviceInfo(): String {
        // Format is "BRAND:RELEASE".
        return Build.BRAND + ":" + Build.VERSION.RELEASE
    }

    @JvmStatic
    fun restartApp(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT,
            )
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm must be set before exit ends the process. RTC fires about 100 ms later without
        // waking the device.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
        System.exit(0)
    }

    @JvmStatic
    fun clearStoredPreferences(context: Context) {
        MmkvDataManager.mainStorage?.remove("SELECTED_SERVER")
        MmkvDataManager.getServerStorage()?.remove("LINE_INFO_LIST")
        MmkvDataManager.getSettingsStorage()?.remove("USER_TOKEN")
        MmkvDataManager.getSettingsStorage()?.remove("USER_NAME")
        MmkvDataManager.getSettingsStorage()?.remove("USER_TYPE")
        MmkvDataManager.getSettingsStorage()?.remove("MEMBER_END_TIME")
        MmkvDataManager.getSettingsStorage()?.remove("USER_LEVEL")
        MmkvDataManager.getSettingsStorage()?.remove("USE_SERVER_INFO")
        MmkvDataManager.getSettingsStorage()?.remove("MAIN_REFRESH_TIME")
        CubeApplication.instance
        // The start action is sent only while the service reports running, so a stopped service
        // stays stopped.
        if (ServiceStatus.runningState().value == true) {
            startActionService(context)
        }
    }

    @JvmStatic
    fun openUrlInBrowser(
        context: Context,
        url: String,
    ) {
        val intent =
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            }
        context.startActivity(Intent.createChooser(intent, "Open Browser"))
    }

    @JvmStatic
    fun isExpired(time: Long): Boolean {
        // time is in seconds. Equal to now counts as not expired.
        return time < (System.currentTimeMillis() / 1000)
    }

    /** Opens the system date and time settings; the result returns through settingsLauncher. */
    @JvmStatic
    fun openTimeSetting(activity: HomeActivity) {
        activity.settingsLauncher.launch(Intent(android.provider.Settings.ACTION_DATE_SETTINGS))
    }

    /** The clock is being changed, so the once-a-minute refresh stamp is no longer to be trusted. */
    @JvmStatic
    fun onTimeSettingOpened(activity: HomeActivity) {
        MmkvDataManager.clearMainRefreshTime()
    }

    @JvmStatic
    fun showKickedDialog(
        context: Context,
        supportFragmentManager: FragmentManager,
        message: String,
    ) {
        CommonDialogFragment.defaultCode
        // Listener code 0 here and 1 in showVipExpiredDialog tell the two dialogs apart.
        DialogFactory.newInstance(
            title = context.getString(R.string.dialog_title),
            message = message,
            cancelText = "",
            confirmText = context.getString(R.string.relogin),
            listener = DialogClickListener(context, 0),
        ).show(
            supportFragmentManager,
            "KickedDialogFragment",
        )
    }

    @JvmStatic
    fun showVipExpiredDialog(
        context: Context,
        fragmentManager: FragmentManager,
        message: String,
        confirmText: String,
    ) {
        CommonDialogFragment.defaultCode
        DialogFactory.newInstance(
            title = context.getString(R.string.dialog_title),
            message = message,
            cancelText = context.getString(R.string.cancel),
            confirmText = confirmText,
            listener = DialogClickListener(context, 1),
        ).show(
            fragmentManager,
            "VipExpiredDialogFragment",
        )
    }

    @JvmStatic
    fun showToastOrDefault(
        context: Context?,
        message: String?,
        defaultMsg: String,
    ) {
        // Null, empty or whitespace-only messages fall back to defaultMsg. A null context shows
        // nothing.
        if (message.isNullOrBlank()) context?.showToast(defaultMsg) else context?.showToast(message)
    }

    @JvmStatic
    fun getFlagResId(
        context: Context,
        number: String,
    ): Int {
        val resourceName = "flag_" + number
        // getIdentifier returns 0 when no drawable is found. Example: "44" looks up flag_44, else
        // flag_0.
        val resId = context.resources.getIdentifier(resourceName, "drawable", context.packageName)
        return if (resId != 0) resId else R.drawable.flag_0
    }

    @JvmStatic
    fun isVip(): Boolean {
        MmkvDataManager.getUserLevel()!!.let {
            // Throws when no level is stored. Level 2 is VIP and 3 is SVIP.
            return it == 2
        }
    }

    @JvmStatic
    fun isSvip(): Boolean {
        MmkvDataManager.getUserLevel()!!.let {
            return it == 3
        }
    }

    @JvmStatic
    fun getMembershipDesc(context: HomeActivity): String {
        MmkvDataManager.getUserLevel().let {
            return when (it) {
                2 -> context.getString(R.string.vip_desc)
                3 -> context.getString(R.string.svip_desc)
                else -> {
                    ""
                }
            }
        }
    }

    @JvmStatic
    fun startActionService(context: Context) {
        ServiceLauncher.start(context, ServiceLauncher.ACTION_SERVICE, ServiceLauncher.MSG_STATE_STOP)
    }

    /**
     * A kicked session keeps nothing of the account: its stored data goes as in
     * clearStoredPreferences, which also stops a running VPN, and the kicked state holds until the
     * next login or signup.
     */
    @JvmStatic
    fun protectData(context: Context) {
        clearStoredPreferences(context)
        AppContextHolder.isKicked.value = true
    }

    /**
     * 4 to 60 characters; a failed rule shows its message.
     */
    @JvmStatic
    fun isValidUsername(username: String): Boolean {
        val context = AppContextHolder.getContext()
        return when {
            username.length < 4 -> { context.showToast(context.getString(R.string.check_username_4)); false }
            username.length > 60 -> { context.showToast(context.getString(R.string.check_username_60)); false }
            else -> true
        }
    }

    /**
     * 6 to 20 characters and none of weakPasswords; a failed rule shows its message.
     */
    @JvmStatic
    fun isValidPassword(password: String): Boolean {
        val context = AppContextHolder.getContext()
        return when {
            password.length !in 6..20 -> { context.showToast(context.getString(R.string.check_pwd_length)); false }
            password in weakPasswords -> { context.showToast(context.getString(R.string.check_pwd_simple)); false }
            else -> true
        }
    }

    /**
     * The client id stored at first launch, else the device identifier.
     */
    @JvmStatic
    fun getUUID(context: Context): String {
        val clientId = MmkvDataManager.getClientId()
        return if (clientId.isNullOrEmpty()) DeviceIdentifier.getClientId() ?: "" else clientId
    }

    // Each conversion method is stateless, so callers may use these helpers from any thread.
    @JvmField
    val frameExecutor: IntWrapper = IntWrapper(24)

    @JvmField
    val taskExecutor: IntWrapper = IntWrapper(25)

    /**
     * The event is left-aligned and padded to 22 columns so that task names line up across log
     * lines.
     */
    @JvmStatic
    fun logTiming(task: Task, tag: TaskQueue, event: String) {
        TaskRunner.logger.fine(
            tag.name + " " + String.format(
                "%-22s",
                event
            ) + ": " + task.name
        )
    }

    /**
     * The bitmap is always recycled, including when writing fails, so the caller must not use it
     * after this call. Each call overwrites the same cache file. Returns null on IOException.
     */
    @JvmStatic
    fun saveShareBitmap(shareActivity: ShareActivity, bitmap: Bitmap): File? {
        var file: File? = null
        val path = File(shareActivity.applicationContext.cacheDir, "images")

        path.mkdirs()
        val fName = "cybercube_share.png"
        val f = File(path, fName)
        try {
            FileOutputStream(f).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            file = f
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            bitmap.recycle()
        }
        return file
    }

    /**
     * Maps degrees to quarter turns. Only 0, 90, 180 and 270 are accepted; -90 or 360 throw.
     */
    @JvmStatic
    fun degreesToRotation(degrees: Int): Int {
        return when (degrees) {
            0 -> 0
            90 -> 1
            180 -> 2
            270 -> 3
            else -> throw IllegalArgumentException("Invalid rotation: $degrees")
        }
    }

    /**
     * Returns the frame as NV21 bytes: a full Y plane followed by interleaved V,U pairs.
     */
    @JvmStatic
    fun toYuvBuffer(frameImage: FrameImage): ByteBuffer {
        val imageFormat = frameImage.format
        var bitmap: Bitmap?
        val planes: Array<out Image.Plane?>?
        when (imageFormat) {
            -1 -> {
                bitmap = frameImage.bitmap
                Preconditions.checkNotNull(bitmap)
                // Pixels of HARDWARE bitmaps cannot be read, so the bitmap is first copied into
                // ARGB_8888.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap!!.config == Bitmap.Config.HARDWARE) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable)
                }
                val width = bitmap!!.getWidth()
                val height = bitmap.getHeight()
                val argb = IntArray(width * height)
                bitmap.getPixels(argb, 0, width, 0, 0, width, height)
                // Y takes one byte per pixel, and each 2x2 block takes one V and one U byte. For a
                // 5x3 image: 15 + 2*2*3 = 27 bytes.
                val bufferSize = width * height + ceil(height / 2.0).toInt() * 2 * ceil(
                    width / 2.0
                ).toInt()
                val yuv = ByteBuffer.allocateDirect(bufferSize)
                var argbIndex = 0
                var yIndex = 0
                var uvIndex = width * height
                var j = 0
                while (j < height) {
                    for (i in 0 until width) {
                        val r = argb[argbIndex] shr 16 and 0xFF
                        val g = argb[argbIndex] shr 8 and 0xFF
                        val b = argb[argbIndex] and 0xFF
                        // Y = ((Y_MULT_R * r + Y_MULT_G * g + Y_MULT_B * b + ROUNDING_FACTOR) >> FIXED_SHIFT) + Y_OFFSET
                        val y = (66 * r + 129 * g + 25 * b + 128 shr 8) + 16
                        // U = ((U_MULT_R * r + U_MULT_G * g + U_MULT_B * b + ROUNDING_FACTOR) >> FIXED_SHIFT) + U_OFFSET
                        val u = (-38 * r - 74 * g + 112 * b + 128 shr 8) + 128
                        // V = ((V_MULT_R * r + V_MULT_G * g + V_MULT_B * b + ROUNDING_FACTOR) >> FIXED_SHIFT) + V_OFFSET
                        val v = (112 * r - 94 * g - 18 * b + 128 shr 8) + 128

                        // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                        // meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                        // pixel AND every other scanline.
                        // Y plane

                        yuv.put(yIndex++, y.coerceAtMost(255).toByte())

                        // Chroma is written only when both the row and the running pixel index are
                        // even.
                        if (j % 2 == 0 && argbIndex % 2 == 0) {
                            // V plane
                            yuv.put(uvIndex++, v.coerceAtMost(255).toByte())

                            // U plane
                            yuv.put(uvIndex++, u.coerceAtMost(255).toByte())
                        }
                        argbIndex++
                    }
                    j++
                }
                return yuv
            }
            // The planes can be used as NV21 when the V buffer, starting one byte later, equals
            // the U buffer without its last byte. This means both views share one interleaved
            // VUVU... region.
            ImageFormat.YUV_420_888 -> {
                // If the plane buffers have no padding and they are secretly NV21 formatted, the underlying
                // byte array can be extracted directly.

                planes = frameImage.getPlanes()
                Preconditions.checkNotNull(planes)
                val width = frameImage.width
                val height = frameImage.height
                val nv21Bytes =
                    ByteArray(CodecUtils.divideAndDouble(width * height, 4, width * height))
                val uBuffer = planes!![1]!!.buffer
                val vBuffer = planes[2]!!.buffer
                val vBufferPosition = vBuffer.position()
                val uBufferLimit = uBuffer!!.limit()

                // Position and limit are changed only for the comparison and are restored right
                // afterwards, so the plane buffers are read from their original state.
                vBuffer!!.position(vBufferPosition + 1)
                uBuffer.limit(uBufferLimit - 1)
                val fullVuBufferSize = vBuffer.remaining()
                // Equals width*height/2. For 640x480 that is 153600 bytes.
                val vuBytesLength = (width * height + width * height) / 4
                val areUAndVBuffersNV21 =
                    fullVuBufferSize == vuBytesLength - 2 && vBuffer.compareTo(uBuffer) == 0
                vBuffer.position(vBufferPosition)
                uBuffer.limit(uBufferLimit)
                if (areUAndVBuffersNV21) {
                    planes[0]!!.buffer.get(nv21Bytes, 0, width * height)
                    val uPlaneBuffer = planes[1]!!.buffer
                    // Copy the first V byte, then the U view, which holds the remaining U,V,U,...
                    // bytes. Together these fill the whole VU area.
                    planes[2]!!.buffer.get(nv21Bytes, width * height, 1)
                    uPlaneBuffer.get(nv21Bytes, width * height + 1, vuBytesLength - 1)
                } else {
                    // Fall back to copy the planes one value at a time, honouring PixelStride and RowStride.
                    copyPlane(planes[0]!!, width, height, nv21Bytes, 0 /*  Y plane  */, 1 /*  Y plane  */)
                    copyPlane(
                        planes[1]!!,
                        width,
                        height,
                        nv21Bytes,
                        width * height + 1 /*  U plane  */,
                        2 /*  U plane  */
                    )
                    copyPlane(
                        planes[2]!!,
                        width,
                        height,
                        nv21Bytes,
                        width * height /*  V plane  */,
                        2 /*  V plane  */
                    )
                }
                return ByteBuffer.wrap(nv21Bytes)
            }
            // This branch never returns: it always ends in a throw.
            ImageFormat.NV21, ImageFormat.YV12 -> {
                // No byte buffer is kept for these formats
                Preconditions.checkNotNull(null)
                throw NullPointerException()
            }
            else -> throw MlKitException(
                "Unsupported image format",
                13
            )
        }
    }

    /**
     * Copies one plane into nv21Bytes, writing every channelOffset-th byte starting at
     * outputOffset. Row padding and pixel stride are skipped.
     */
    @JvmStatic
    fun copyPlane(
        plane: Image.Plane,
        width: Int,
        height: Int,
        nv21Bytes: ByteArray,
        outputOffset: Int,
        channelOffset: Int
    ) {
        val buffer = plane.buffer
        buffer!!.rewind()
        val bufferSize = buffer.limit()
        val rowStride = plane.rowStride
        // Number of rows in the buffer, rounded up
        val rowCount = (rowStride + bufferSize - 1) / rowStride
        // Only an empty buffer gives zero rows.
        if (rowCount == 0) {
            return
        }

        val channelPixelStride = plane.pixelStride
        // Subsampled planes have fewer rows, and this scales the width by the same factor. For
        // 640x480 with 240 rows: 640 / (480/240) = 320.
        val channelWidth = width / (height / rowCount)

        // As Images produced by the Camera can be stored using a variety of PixelFormats,
        // buffer.limit() may be larger than channelWidth. Likewise rowStride might be larger than
        // channelWidth. So we track the offset in the buffer separately instead of calling
        // buffer.position() or advancing the buffer each loop iteration.
        var rowStart = 0
        var outputPos = outputOffset

        // For each row; copy the channel values to every channel_offset byte in the output array
        for (row in 0 until rowCount) {
            var planePos = rowStart
            for (i in 0 until channelWidth) {
                nv21Bytes[outputPos] = buffer.get(planePos)
                outputPos += channelOffset
                planePos += channelPixelStride
            }
            rowStart += rowStride
        }
    }

    /**
     * Duration is in nanoseconds and is rounded half away from zero. The thresholds at 999500
     * switch units before a value would round up to 1000. For example, 999499 gives "999 µs" and
     * 999500 gives "1 ms".
     */
    @JvmStatic
    fun formatDuration(duration: Long): String {
        // Negative values subtract the half unit so they round symmetrically. For example, -1500
        // gives -2 µs.
        val string: String = if (duration <= -999500000) {
            CodecUtils.appendLongAndString(StringBuilder(), (duration - 500000000) / 1000000000, " s ")
        } else if (duration <= -999500) {
            CodecUtils.appendLongAndString(StringBuilder(), (duration - 500000) / 1000000, " ms")
        } else if (duration <= 0) {
            CodecUtils.appendLongAndString(StringBuilder(), (duration - 500) / 1000, " \u00b5s")
        } else if (duration < 999500) {
            CodecUtils.appendLongAndString(StringBuilder(), (duration + 500) / 1000, " \u00b5s")
        } else if (duration < 999500000) {
            CodecUtils.appendLongAndString(StringBuilder(), (duration + 500000) / 1000000, " ms")
        } else {
            CodecUtils.appendLongAndString(StringBuilder(), (duration + 500000000) / 1000000000, " s ")
        }
        // Right-aligns the text to 6 characters. Every suffix is 3 characters wide (" s " has a
        // trailing space), so the columns stay aligned.
        return String.format("%6s", string)
    }

    /**
     * Returns null if encoding fails. The bitmap takes the size of the matrix, which is not taken
     * to equal the requested 200x200.
     */
    @JvmStatic
    fun createQrBitmap(url: String): Bitmap?{
        val width = 200 // The requested width of the QR code in pixels
        val height = 200 // The requested height of the QR code in pixels

        try {
            // Generate QR code matrix
            val qrCodeWriter = QRCodeWriter()
            val bitMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, width, height)

            // Convert BitMatrix to Bitmap
            val bitmap = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.RGB_565)
            for (x in 0 until bitMatrix.width) {
                for (y in 0 until bitMatrix.height) {
                    bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    @Throws(WriterException::class)
    fun createShareQrBitmap(shareActivity: ShareActivity, url: String): Bitmap {
        // 加载QR码的背景图片
        val bgBitmap = BitmapFactory.decodeResource(shareActivity.resources, R.drawable.qrcode_share_bg)
        // Resource bitmaps are not mutable, and a Canvas can only draw into a mutable bitmap.
        val mutableBitmap = bgBitmap.copy(Bitmap.Config.ARGB_8888, true)

        // 计算QR码的尺寸
        val qrSize = (mutableBitmap.width / 3 * 1.9).roundToInt()

        // 生成QR码的BitMatrix对象
        val hints = mutableMapOf<EncodeHintType, Any>(
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                EncodeHintType.MARGIN to 1)

        // Level H lets the code still be read with the central square blanked for the logo.
        val bitMatrix = MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, qrSize, qrSize, hints)

        // 创建一个新的Bitmap对象，用于保存QR码图像
        val qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.RGB_565)

        // 填充Bitmap对象
        for (x in 0 until qrSize) {
            for (y in 0 until qrSize) {
                if (bitMatrix.get(x, y)) {
                    // 跳过放置logo的空白区域
                    if (x >= (qrSize * 3) / 8 && x < (qrSize * 5) / 8 &&
                            y >= (qrSize * 3) / 8 && y < (qrSize * 5) / 8) {
                        qrBitmap.setPixel(x, y, Color.WHITE)
                    } else {
                        qrBitmap.setPixel(x, y, Color.BLACK)
                    }
                } else {
                    qrBitmap.setPixel(x, y, Color.WHITE)
                }
            }
        }

        // 加载并缩放logo图像
        val logoBitmap = BitmapFactory.decodeResource(shareActivity.resources, R.drawable.logo_share)
        val logoSize = qrSize / 4
        val scaledLogo = Bitmap.createScaledBitmap(logoBitmap, logoSize, logoSize, false)

        // 创建一个新的Bitmap对象，背景为白色
        val scaledLogoBitmap: Bitmap = Bitmap.createBitmap(logoSize, logoSize, Bitmap.Config.ARGB_8888)
        // 将logo图像绘制到背景图像上
        val logoCanvas = Canvas(scaledLogoBitmap)
        // A white fill under the logo makes transparent logo pixels come out white instead of
        // black in the RGB_565 QR bitmap.
        logoCanvas.drawColor(Color.WHITE)
        logoCanvas.drawBitmap(scaledLogo, 0f, 0f, null)

        // 将logo图像叠加到QR码图像上
        val canvas = Canvas(qrBitmap)
        val left = ((qrSize * 3) / 8).toFloat()
        val top = ((qrSize * 3) / 8).toFloat()
        canvas.drawBitmap(scaledLogoBitmap, left, top, null)

        val outputCanvas = Canvas(mutableBitmap)
        // 将QR码图像绘制到返回的Bitmap图像上
        outputCanvas.drawBitmap(qrBitmap, (mutableBitmap.width - qrSize) / 2f, (mutableBitmap.height - qrSize) / 3f * 2.3f, null)

        return mutableBitmap
    }

    /**
     * Throws the single collected Throwable (as RuntimeException if needed), or a
     * [CompositeException] if there are several.
     *
     * @param errors the Throwables to wrap
     */
    @JvmStatic
    fun throwIfAny(errors: ArrayList<Throwable?>?) {
        // A null or empty list returns normally. A single unchecked Throwable is rethrown
        // unchanged, and a single checked one is wrapped in a RuntimeException.
        if (errors != null && !errors.isEmpty()) {
            if (errors.size == 1) {
                val first = errors.get(0)
                if (first is RuntimeException) {
                    throw first
                }
                if (first is Error) {
                    throw first
                }
                throw RuntimeException(first)
            }
            throw CompositeException(errors)
        }
    }

    /**
     * Throws the given Throwable if it is a fatal error.
     *
     *
     * More specifically, this method checks if any of the following is true:
     *
     *
     *  * `e instanceof [OnErrorNotImplementedException]`
     *  * `e instanceof [OnErrorFailedException]`
     *  * `e instanceof [OnCompletedFailedException]`
     *  * `e instanceof VirtualMachineError`
     *  * `e instanceof ThreadDeath`
     *  * `e instanceof LinkageError`
     *
     *
     * @param throwable
     * The object underlying Throwable.
     */
    @JvmStatic
    fun throwIfFatal(throwable: Throwable) {
        if (throwable is VirtualMachineError) {
            throw throwable
        } else if (throwable is ThreadDeath) {
            throw throwable
        } else if (throwable is LinkageError) {
            throw throwable
        } else if (throwable is OnErrorNotImplementedException) {
            throw throwable
        } else if (throwable is OnErrorFailedException) {
            throw throwable
        } else if (throwable is OnCompletedFailedException) {
            throw throwable
        }
        // nothing to throw for other Throwable subclasses
    }

    /**
     * Rethrows fatal errors, otherwise reports the Throwable to the observer.
     *
     * @param error the error to notify
     * @param observer the observer to handle the error (may throw at this point)
     */
    @JvmStatic
    fun notifyError(error: Throwable, observer: Observer<*>) {
        // Fatal errors are rethrown before the observer is called, so onError never receives them.
        throwIfFatal(error)
        observer.onError(error)
    }

    /**
     * Rethrows fatal errors, otherwise reports the Throwable, with the value being processed
     * attached as its last cause, to the observer.
     *
     * @param error the error to notify
     * @param observer the observer to handle the error (may throw at this point)
     * @param value the value that was being processed
     */
    @JvmStatic
    fun notifyErrorWithValue(error: Throwable, observer: Observer<*>, value: Any?) {
        throwIfFatal(error)
        // The value is attached to the error before it reaches onError.
        observer.onError(OnErrorThrowable.addValueAsLastCause(error, value))
    }
}
