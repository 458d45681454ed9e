/*
 * Extends the platform undo manager for remote sessions, changing its behaviour by whether
 * speculative undo is enabled. The flag is read anew on each call, not cached. When it is on, a
 * foreign editor provider is preferred and the original document is recorded only if the subclass
 * allows the originator. It also turns off each optional undo feature queried below; otherwise the
 * superclass decides. Subclasses supply the mapping from document references to file ids, which
 * getDocRefs applies.
 */
package com.jetbrains.rd.platform.codeWithMe.undo

import com.intellij.ide.impl.UndoRemoteBehaviorService
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.command.impl.CmdEvent
import com.intellij.openapi.command.impl.UndoDocumentUtil
import com.intellij.openapi.command.impl.UndoForeignCommandService
import com.intellij.openapi.command.impl.UndoManagerImpl
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.impl.CurrentEditorProvider
import com.intellij.openapi.progress.ProgressManager
import com.jetbrains.rd.ide.model.RdFileId
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
@ApiStatus.Internal
abstract class RdAbstractUndoManager(componentManager: ComponentManager?) : UndoManagerImpl(componentManager) {
  /**
   * Returning null means the reference has no id for this session, and getDocRefs then drops it.
   */
  abstract fun getFileId(session: ClientAppSession, docRef: DocumentReference): RdFileId?

  protected abstract fun canUseOriginator(): Boolean

  /**
   * Throws only when the editor yields no doc refs at all. If refs exist but none map to an id,
   * the result is an empty collection; for example, two refs with one unmapped give one item.
   */
  protected fun getDocRefs(session: ClientAppSession, editor: FileEditor?): Collection<DocRefWithId> {
    return UndoDocumentUtil.getDocRefs(editor)?.mapNotNull {
      docRefWithId(session, it)
    } ?: throw IllegalArgumentException("undo/redo not available without doc refs")
  }

  protected fun isSpeculativeUndoEnabled(): Boolean {
    // The flag is read in a non-cancelable section so a pending cancellation cannot interrupt this
    // check.
    return ProgressManager.getInstance().computeInNonCancelableSection<Boolean, RuntimeException> {
      UndoRemoteBehaviorService.isSpeculativeUndoEnabled()
    }
  }

  override fun getEditorProvider(): CurrentEditorProvider {
    if (isSpeculativeUndoEnabled()) {
      // Falls back to the superclass provider when the service is absent or has no provider for
      // this project.
      val foreignEditorProvider = UndoForeignCommandService.getInstance()?.getForeignEditorProvider(project)
      if (foreignEditorProvider != null) {
        return foreignEditorProvider
      }
    }
    return super.getEditorProvider()
  }

  final override fun onCommandStarted(cmdEvent: CmdEvent) {
    // Under speculative undo both the event's request and canUseOriginator() must be true;
    // otherwise the event's value passes through unchanged.
    val newRecordOriginalDocument = if (isSpeculativeUndoEnabled()) {
      cmdEvent.recordOriginalDocument() && canUseOriginator()
    } else cmdEvent.recordOriginalDocument()
    super.onCommandStarted(cmdEvent.withRecordOriginalDocument(newRecordOriginalDocument))
  }

  /**
   * This and the following final overrides share one rule: speculative undo disables the feature,
   * and subclasses cannot re-enable it.
   */
  final override fun isTransparentSupported(): Boolean {
    return if (isSpeculativeUndoEnabled()) false else super.isTransparentSupported()
  }

  final override fun isConfirmationSupported(): Boolean {
    return if (isSpeculativeUndoEnabled()) false else super.isConfirmationSupported()
  }

  final override fun isCompactSupported(): Boolean {
    return if (isSpeculativeUndoEnabled()) false else super.isCompactSupported()
  }

  final override fun isGlobalSplitSupported(): Boolean {
    return if (isSpeculativeUndoEnabled()) false else super.isGlobalSplitSupported()
  }

  final override fun isPerClientSupported(): Boolean {
    return if (isSpeculativeUndoEnabled()) false else super.isPerClientSupported()
  }

  final override fun isGroupIdChangeSupported(): Boolean {
    return if (isSpeculativeUndoEnabled()) false else super.isGroupIdChangeSupported()
  }

  final override fun isEditorStateRestoreSupported(): Boolean {
    return if (isSpeculativeUndoEnabled()) false else super.isEditorStateRestoreSupported()
  }

  private fun docRefWithId(session: ClientAppSession, docRef: DocumentReference): DocRefWithId? {
    return getFileId(session, docRef)?.let { DocRefWithId(it, docRef) }
  }

  /**
   * Pairs a document reference with the file id found for it in one session.
   */
  protected data class DocRefWithId(val fileId: RdFileId, val docRef: DocumentReference)
}
