// Stand-in: host IDE platform.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.fileEditor.FileEditor

fun interface CurrentEditorProvider {
  fun getCurrentEditor(): FileEditor?
}
