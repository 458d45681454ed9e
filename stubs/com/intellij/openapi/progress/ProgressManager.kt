// Stand-in: host IDE platform.
package com.intellij.openapi.progress

object ProgressManager {
  fun getInstance() = this

  fun <T, E : Throwable> computeInNonCancelableSection(block: () -> T): T = block()
}
