// Stand-in: host IDE platform.
package com.intellij.openapi.command.undo

interface DocumentReference
