// Stand-in: host IDE platform.
package org.jetbrains.annotations

class ApiStatus {
  annotation class Experimental

  @Target(AnnotationTarget.FILE, AnnotationTarget.CLASS)
  annotation class Internal
}
