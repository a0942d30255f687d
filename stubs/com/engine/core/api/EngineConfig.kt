// Stand-in for the game engine's settings (the maker's engine, not served).
package com.engine.core.api

object EngineConfig {
    var rootPath = ""
    var savePath = ""
    val dataPath get() = "${rootPath}data/"
    var localMode = false
    var screenWidth = 0
    var screenHeight = 0
    var standalone = false
}
