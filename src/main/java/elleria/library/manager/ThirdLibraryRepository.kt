package elleria.library.manager

import android.content.Context
import androidx.annotation.RawRes
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import elleria.library.model.ThirdLibrary
import java.io.IOException
import java.lang.reflect.Type
import java.nio.charset.Charset

/**
 * Singleton that holds a shared list of third-party library entries. loadLibraries replaces the
 * list with entries parsed from a raw JSON resource, retainMatchingLibraries narrows it to given
 * names, and getSortedLibraries returns a sorted copy. Each mutator returns the object itself so
 * calls can be chained, and because the state is global every caller sees the same list.
 */
object ThirdLibraryRepository {

    private val libraries: MutableList<ThirdLibrary>
    /**
     * Captures the generic list type for Gson, since a plain class would lose the element type.
     */
    private val libraryListType: Type = object : TypeToken<ArrayList<ThirdLibrary>>() {
    }.type

    init {
        libraries = ArrayList()
    }

    private fun readRawResource(context: Context, rawId: Int): String? {
        try {
            val inputStream = context.resources.openRawResource(rawId)
            // Reads the whole stream into a buffer sized by available().
            val bu = ByteArray(inputStream.available())
            inputStream.read(bu)
            inputStream.close()
            val encoding = charset("UTF-8") // FORCER L ’ ENCODING
            return String(bu, encoding)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // An IOException is printed and gives null.
        return null
    }

    fun retainMatchingLibraries(libraries: List<String>): ThirdLibraryRepository {
        val librariesNames = ArrayList<String>(libraries.size)
        for (libraryName in libraries) {
            // Names are compared in lowercase after trimming, so " Gson" matches an entry named
            // "gson".
            librariesNames.add(libraryName.toLowerCase().trim())
        }
        // The entries are copied before clearing the list, because the filter below reads from the
        // copy.
        val sMatchingLibraries = ArrayList<ThirdLibrary>(this.libraries.map { it.copy() })
        this.libraries.clear()
        val matchingLibraries = sMatchingLibraries.filter {
            val lower = it.name?.toLowerCase()?.trim()
            // Entries with a null name are always dropped.
            lower != null && (librariesNames.contains(lower))
        }

        matchingLibraries.let { this.libraries.addAll(it) }
        return this
    }


    fun loadLibraries(context: Context, gson: Gson, @RawRes rawId: Int): ThirdLibraryRepository {
        // Each call replaces the previous contents instead of appending to them.
        libraries.clear()
        libraries.addAll(gson.fromJson(readRawResource(context, rawId), libraryListType))
        return this
    }


    fun getSortedLibraries(): List<ThirdLibrary> {
        // The sort returns a new list and leaves the stored order unchanged.
        return libraries.sortedWith(ThirdLibraryNameComparator())
    }

    class ThirdLibraryNameComparator : Comparator<ThirdLibrary> {
        override fun compare(o1: ThirdLibrary, o2: ThirdLibrary): Int {
            // Uses compareValues, so entries with a null name sort first; the comparison is
            // case-sensitive.
            return compareValues(o1.name, o2.name)
        }
    }
}
