package gg.galrazo.worldmc.installer.data.updater

import gg.galrazo.worldmc.installer.data.os.OS
import gg.galrazo.worldmc.installer.data.os.OSHelper

import java.nio.file.Path
import java.nio.file.Paths

/**
 * Responsible for storing and retrieving important file paths for the application.
 */
class PathConstant {
    /**
     * APPLICATION_PATH is recomputed on every read, while JAVA_PATH and LAUNCHER_PATH are fixed
     * once when the companion is initialised.
     */
    companion object {
        /**
         * The application's name.
         */
        const val APPLICATION_NAME = "WorldMC"

        /**
         * The path where application files should be stored.
         */
        val APPLICATION_PATH: Path
            get() {
                // Windows gives %APPDATA%\.WorldMC, macOS gives ~/Library/Application
                // Support/WorldMC with no dot, and everything else gives ~/.WorldMC.
                return when (OSHelper.currentOS) {
                    OS.WINDOWS -> {
                        Paths.get(System.getenv("APPDATA"), ".$APPLICATION_NAME")
                    }

                    OS.MAC -> {
                        Paths.get(System.getProperty("user.home"), "Library", "Application Support", APPLICATION_NAME)
                    }

                    else -> {
                        Paths.get(System.getProperty("user.home"), ".$APPLICATION_NAME")
                    }
                }
            }

        /**
         * The path to the Java runtime.
         */
        val JAVA_PATH = APPLICATION_PATH.resolve(Paths.get("runtime", "java-17"))

        /**
         * The path to the launcher jar.
         */
        val LAUNCHER_PATH = APPLICATION_PATH.resolve(Paths.get("runtime", "launcher.jar"))
    }
}
