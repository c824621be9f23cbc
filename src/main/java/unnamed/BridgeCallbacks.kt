/*
 * Declares small interfaces and empty marker classes so that one object can be handed to several
 * libraries through one narrow type each. The marker classes carry no state and serve only to type
 * the parameters and results of those interfaces.
 */
package unnamed

import android.graphics.Bitmap
import java.security.MessageDigest

// Library callback interfaces that V2RayServiceBridge implements besides the V2Ray callbacks, with
// the members it overrides, and the small types they take.

/** Gives bitmaps of a size and config. */
interface BitmapSource {
    fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap
}

/** Hands back bitmaps that are no longer used. */
interface BitmapRecycler {
    fun recycleBitmap(bitmap: Bitmap)
}

/** Gives bitmaps for a pool that may drop its cache. */
interface MemoryTrimmer {
    fun allocateBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap
}

/** Hears that its owner was reset. */
interface ResetListener {
    fun onReset()
}

/** Adds a key's bytes to a message digest. */
interface DigestUpdater {
    /**
     * Every parameter is nullable, so an implementation must accept missing bytes, key or digest.
     */
    fun updateDigest(bytes: ByteArray?, key: Any?, digest: MessageDigest?)
}

/** Resolves a string from two parts, or gives null. */
interface StringResolver {
    fun resolveString(text: String?, text1: String?): String?
}

/** Hears of a status code. */
interface StatusListener {
    fun onStatusChanged(i: Int)
}

/** A resource to transform and the options to transform it with. */
class ResourceValue

/**
 * TransformOptions has no members and only types the second transform argument.
 */
class TransformOptions

interface ResourceTransform {
    /**
     * Both the value and the result may be null, so implementations and callers must handle a
     * missing value.
     */
    fun transform(value: ResourceValue?, context: TransformOptions?): ResourceValue?
}

/** A key to a value, and a provider of values. */
class ProviderKey

/**
 * ValueProvider is a marker with no members, so providers are distinguished only by type or
 * identity.
 */
interface ValueProvider

/** The provider that has no values. */
class EmptyProvider private constructor() : ValueProvider {
    companion object {
        @JvmField
        val INSTANCE = EmptyProvider()
    }
}

interface ProviderFactory {
    /**
     * The result is non-null for any key, including null, so callers need no null check.
     */
    fun provideDefault(g: ProviderKey?): ValueProvider
}

/** A component container that a factory may look other components up in by class. */
interface ComponentLookup {
    /**
     * The result is nullable, so callers must handle a component that is not in the container.
     */
    fun <T> get(type: Class<T>): T?
}

/** The registry component that the factory's component depends on. */
class ComponentRegistry

/** The component that the factory makes. */
class ComponentInstance

interface ComponentFactory {
    /**
     * The return type is Any, so callers cast to the type they expect.
     */
    fun createInstance(container: ComponentLookup): Any
}

/** A callback made for one of the callers that the kind names. */
class SwitchingCallback(val kind: Int)
