package unnamed

import android.graphics.Bitmap
import android.media.Image

// Small types that the copied library code names and no served library has.

/** An image to convert: a [bitmap] (format -1) or the YUV planes of an ImageFormat. */
class FrameImage(
    val bitmap: Bitmap?,
    private val planes: Array<Image.Plane>?,
    val width: Int,
    val height: Int,
    val format: Int
) {
    fun getPlanes(): Array<Image.Plane>? = planes
}

/** A value object that only holds the kind it was made with. */
class IntWrapper(val kind: Int)

/** The registry that a helper instance may be kept in. */
class ServiceLocator

/** A subscriber to session changes, kept with its lock in a [Dependency]. */
interface Subscriber
