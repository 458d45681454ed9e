// Stand-in: host IDE platform.
package com.intellij.openapi.components

interface ComponentManager
