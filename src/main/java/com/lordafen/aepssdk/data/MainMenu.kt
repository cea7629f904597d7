package com.lordafen.aepssdk.data

/**
 * A tile of the SDK's home grid: its label and the name of its drawable.
 */
data class MainMenu(val name: String, val drawable: String)
