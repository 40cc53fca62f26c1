package d.q.e.h.c

import java.io.File

/** Shrunk names of kotlin stdlib top-level functions. */
@Suppress("ClassName")
object b {
    @JvmStatic fun <T> a(initializer: () -> T): Lazy<T> = lazy(initializer)
    @JvmStatic fun <T> a(collection: Collection<T>): List<T> = collection.toList()
    @JvmStatic fun b(file: File): Boolean = file.deleteRecursively()
}
