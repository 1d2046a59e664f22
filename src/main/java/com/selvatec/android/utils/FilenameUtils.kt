/*
 * Splits a filename around its extension. Both '/' and '\' count as separators, so a dot that sits
 * in a directory name is not taken as an extension.
 */
package com.selvatec.android.utils

class FilenameUtils {
    companion object {
        val EXTENSION_SEPARATOR = '.'
        private val UNIX_SEPARATOR = '/'
        private val WINDOWS_SEPARATOR = '\\'


        fun indexOfLastSeparator(filename: String?): Int {
            if (filename == null) {
                return -1
            } else {
                val lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR)
                val lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR)
                // -1 when neither separator occurs.
                return Math.max(lastUnixPos, lastWindowsPos)
            }
        }

        fun indexOfExtension(filename: String?): Int {
            if (filename == null) {
                return -1
            } else {
                val extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR)
                val lastSeparator = indexOfLastSeparator(filename)
                // For "a.b/c" the dot is at 1 and the separator at 3, so the result is -1 and
                // there is no extension.
                return if (lastSeparator > extensionPos) -1 else extensionPos
            }
        }

        fun getExtension(filename: String?): String? {
            if (filename == null) {
                return null
            } else {
                val index = indexOfExtension(filename)
                // "archive.tar.gz" gives "gz". A name with no extension gives "", and only a null
                // name gives null.
                return if (index == -1) "" else filename.substring(index + 1)
            }
        }

        fun removeExtension(filename: String): String {
            val index = indexOfExtension(filename)
            // "dir/file.txt" gives "dir/file".
            return if (index == -1) filename else filename.substring(0, index)
        }
    }
}
