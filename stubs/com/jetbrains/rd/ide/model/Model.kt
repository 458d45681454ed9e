// Stand-in: rd protocol model.
package com.jetbrains.rd.ide.model

data class RdFileId(val id: Int)

data class RdStackSizeItem(val fileId: RdFileId?, val undoSize: Int, val redoSize: Int)
