/*
 * Accepts a file only when its name begins with "vsp."; "sp.1" fails.
 */
package com.talnemex.common.features.downloads

import java.io.File

object VspFileFilter : (File) -> Boolean {
    override fun invoke(file: File) = file.name.startsWith("vsp.")
}
