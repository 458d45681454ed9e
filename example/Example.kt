/*
 * Exercises the remote undo manager with a fixed path-to-id map. main lists the file ids behind an
 * editor's documents and registers a foreign editor provider. It then toggles speculative undo to
 * show how the chosen provider, a started command's original-document flag and the feature flags
 * respond. The foreign registration is global, so it must come before the loop reads
 * getEditorProvider.
 */
package com.jetbrains.rd.platform.codeWithMe.undo

import com.intellij.ide.impl.UndoRemoteBehaviorService
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.command.impl.CmdEvent
import com.intellij.openapi.command.impl.UndoForeignCommandService
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.impl.CurrentEditorProvider
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.RdStackSizeItem

data class ExampleDocument(val path: String) : DocumentReference

class ExampleUndoManager(private val fileIds: Map<String, RdFileId>, private val originator: Boolean) :
  RdAbstractUndoManager(object : ComponentManager {}) {
  // A path missing from the map gives null, and such documents are left out of the pairs, like
  // notes.txt in main.
  override fun getFileId(session: ClientAppSession, docRef: DocumentReference) = fileIds[(docRef as ExampleDocument).path]

  override fun canUseOriginator() = originator

  fun fileIds(editor: FileEditor?) = getDocRefs(object : ClientAppSession {}, editor).map { it.fileId to it.docRef }

  fun featureChecks() = listOf(
    isTransparentSupported(), isConfirmationSupported(), isCompactSupported(), isGlobalSplitSupported(),
    isPerClientSupported(), isGroupIdChangeSupported(), isEditorStateRestoreSupported(),
  )
}

fun registerForeignProvider(manager: ExampleUndoManager, provider: CurrentEditorProvider) {
  // Hands out the provider only when asked about this manager's own project, compared by identity,
  // and null otherwise. The registration stays global until reset.
  UndoForeignCommandService.registered = UndoForeignCommandService { project -> provider.takeIf { project === manager.project } }
}

fun main() {
  val manager = ExampleUndoManager(mapOf("a.kt" to RdFileId(1), "b.kt" to RdFileId(2)), false)
  val editor = FileEditor { listOf("a.kt", "notes.txt", "b.kt").map(::ExampleDocument) }
  println("file ids: ${manager.fileIds(editor)}")
  val foreign = CurrentEditorProvider { editor }
  registerForeignProvider(manager, foreign)
  for (on in listOf(false, true)) {
    UndoRemoteBehaviorService.speculativeUndo = on
    // With speculative undo on and originator false, this requested true is expected to read back
    // as false.
    manager.onCommandStarted(CmdEvent(true))
    val provider = if (manager.getEditorProvider() === foreign) "foreign" else "base"
    val record = manager.currentCommand?.recordOriginalDocument()
    println("speculative undo $on: $provider editor provider, record original document $record, features ${manager.featureChecks()}")
  }
  // The marker carries -1 for both sizes. The test shows that a single -1 is not enough, so sizes
  // 3 and 0 print false.
  println("corrupted: ${isUndoCorrupted(undoCorruptionItem(null))}, normal: ${isUndoCorrupted(RdStackSizeItem(null, 3, 0))}")
  try {
    manager.fileIds(null)
  } catch (e: IllegalArgumentException) {
    println("no editor: ${e.message}")
  }
}
