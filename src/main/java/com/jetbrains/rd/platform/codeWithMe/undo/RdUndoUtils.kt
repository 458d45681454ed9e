@file:ApiStatus.Internal

package com.jetbrains.rd.platform.codeWithMe.undo

import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.RdStackSizeItem
import org.jetbrains.annotations.ApiStatus

// Undo and redo sizes of -1 mark a corrupted undo stack.
fun undoCorruptionItem(fileId: RdFileId?): RdStackSizeItem = RdStackSizeItem(fileId, -1, -1)

/**
 * Both sizes must be -1; an item with only one size at -1 is not corrupted.
 */
fun isUndoCorrupted(item: RdStackSizeItem): Boolean = item.undoSize == -1 && item.redoSize == -1
