// Stand-in: host IDE platform.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.command.undo.DocumentReference

fun interface FileEditor {
  fun getDocumentReferences(): List<DocumentReference>
}
