/*
 * Accepts a file only when its name begins with "sp."; "vsp.1" fails.
 */
package com.talnemex.common.features.downloads

import java.io.File

object SpFileFilter : (File) -> Boolean {
    override fun invoke(file: File) = file.name.startsWith("sp.")
}
