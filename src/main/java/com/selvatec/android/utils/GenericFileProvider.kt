/*
 * An empty FileProvider subclass. All of its behaviour comes from the androidx FileProvider.
 */
package com.selvatec.android.utils

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
