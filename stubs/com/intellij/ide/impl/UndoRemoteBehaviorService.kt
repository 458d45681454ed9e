// Stand-in: host IDE platform.
package com.intellij.ide.impl

object UndoRemoteBehaviorService {
  var speculativeUndo = false

  fun isSpeculativeUndoEnabled() = speculativeUndo
}
