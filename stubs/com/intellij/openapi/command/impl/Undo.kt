// Stand-in: host IDE platform.
package com.intellij.openapi.command.impl

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.impl.CurrentEditorProvider

class CmdEvent(private val record: Boolean) {
  fun recordOriginalDocument() = record

  fun withRecordOriginalDocument(record: Boolean) = CmdEvent(record)
}

object UndoDocumentUtil {
  fun getDocRefs(editor: FileEditor?) = editor?.getDocumentReferences()
}

fun interface UndoForeignCommandService {
  fun getForeignEditorProvider(project: ComponentManager?): CurrentEditorProvider?

  companion object {
    var registered: UndoForeignCommandService? = null

    fun getInstance() = registered
  }
}

abstract class UndoManagerImpl(val project: ComponentManager?) {
  var currentCommand: CmdEvent? = null

  /**
   * In this stub the provider always yields no editor, whereas the platform's undo manager returns
   * a provider for the current editor.
   */
  open fun getEditorProvider() = CurrentEditorProvider { null }

  open fun onCommandStarted(cmdEvent: CmdEvent) {
    currentCommand = cmdEvent
  }

  open fun isTransparentSupported() = true
  open fun isConfirmationSupported() = true
  open fun isCompactSupported() = true
  open fun isGlobalSplitSupported() = true
  open fun isPerClientSupported() = true
  open fun isGroupIdChangeSupported() = true
  open fun isEditorStateRestoreSupported() = true
}
