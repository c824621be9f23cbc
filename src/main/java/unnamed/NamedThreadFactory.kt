package unnamed

/** The thread factory that CachedThreadPoolHolder's pool takes. */
typealias NamedThreadFactory = java.util.concurrent.ThreadFactory
