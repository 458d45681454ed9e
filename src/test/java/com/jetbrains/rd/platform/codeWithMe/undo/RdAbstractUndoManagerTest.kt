/*
 * Checks the example undo manager against two process-wide switches, speculative undo and the
 * registered foreign command service. reset clears both after every test so that test order does
 * not matter. The tests cover dropping documents without an id, the null-editor error, when the
 * foreign provider is chosen, how the original-document flag survives speculative undo, the seven
 * feature flags and the corruption marker.
 */
package com.jetbrains.rd.platform.codeWithMe.undo

import com.intellij.ide.impl.UndoRemoteBehaviorService
import com.intellij.openapi.command.impl.CmdEvent
import com.intellij.openapi.command.impl.UndoForeignCommandService
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.impl.CurrentEditorProvider
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.RdStackSizeItem
import org.junit.After
import org.junit.Assert.*
import org.junit.Test

class RdAbstractUndoManagerTest {
  private val manager = ExampleUndoManager(mapOf("a.kt" to RdFileId(1)), false)

  @After
  fun reset() {
    UndoRemoteBehaviorService.speculativeUndo = false
    UndoForeignCommandService.registered = null
  }

  @Test
  fun docRefsWithoutIdOrEditor() {
    val refs = manager.fileIds(FileEditor { listOf("b.kt", "a.kt").map(::ExampleDocument) })
    assertEquals(listOf(RdFileId(1) to ExampleDocument("a.kt")), refs)
    val error = assertThrows(IllegalArgumentException::class.java) { manager.fileIds(null) }
    assertEquals("undo/redo not available without doc refs", error.message)
  }

  @Test
  fun foreignEditorProvider() {
    val foreign = CurrentEditorProvider { null }
    registerForeignProvider(manager, foreign)
    // Registration alone is not enough, because the foreign provider is used only while
    // speculative undo is on.
    assertNotSame(foreign, manager.getEditorProvider())
    UndoRemoteBehaviorService.speculativeUndo = true
    assertSame(foreign, manager.getEditorProvider())
    // A second manager has its own project object, so the identity check in
    // registerForeignProvider returns null for it.
    assertNotSame(foreign, ExampleUndoManager(mapOf(), false).getEditorProvider())
  }

  @Test
  fun recordOriginalDocument() {
    val originator = ExampleUndoManager(mapOf(), true)
    fun recorded(flag: Boolean, m: ExampleUndoManager = originator) =
      m.apply { onCommandStarted(CmdEvent(flag)) }.currentCommand?.recordOriginalDocument()
    assertEquals(true, recorded(true, manager))
    UndoRemoteBehaviorService.speculativeUndo = true
    // Under speculative undo the flag stays true only for an originator that asked for true. The
    // non-originator asking true gives false, and the originator asking false gives false.
    assertEquals(listOf(false, false, true), listOf(recorded(true, manager), recorded(false), recorded(true)))
  }

  @Test
  fun featureChecks() {
    assertEquals(List(7) { true }, manager.featureChecks())
    UndoRemoteBehaviorService.speculativeUndo = true
    assertEquals(List(7) { false }, manager.featureChecks())
  }

  @Test
  fun corruptedStack() {
    val item = undoCorruptionItem(RdFileId(1))
    assertEquals(RdStackSizeItem(RdFileId(1), -1, -1), item)
    assertTrue(isUndoCorrupted(item))
    // One -1 alone does not mark a stack as corrupted, because both sizes must be -1.
    assertFalse(isUndoCorrupted(RdStackSizeItem(null, -1, 0)))
    assertFalse(isUndoCorrupted(RdStackSizeItem(null, 0, -1)))
  }
}
