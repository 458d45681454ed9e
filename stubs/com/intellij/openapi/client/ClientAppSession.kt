// Stand-in: host IDE platform.
package com.intellij.openapi.client

interface ClientAppSession
