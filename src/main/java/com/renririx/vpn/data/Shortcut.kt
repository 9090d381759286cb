/*
 * One start-page shortcut of the in-app browser: the name shown under its tile and the URL it
 * opens. ShortcutStore keeps the list of them, and BrowserActivity builds and edits them.
 */
package com.renririx.vpn.data

/** Acceso directo del navegador (nombre + enlace). */
data class Shortcut(val name: String, val url: String)
