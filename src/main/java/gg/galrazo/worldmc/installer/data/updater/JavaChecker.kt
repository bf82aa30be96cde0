package gg.galrazo.worldmc.installer.data.updater

import fr.flowarg.azuljavadownloader.AzulJavaArch
import fr.flowarg.azuljavadownloader.AzulJavaDownloader
import fr.flowarg.azuljavadownloader.AzulJavaOS
import fr.flowarg.azuljavadownloader.AzulJavaType
import fr.flowarg.azuljavadownloader.RequestedJavaInfo

import gg.galrazo.worldmc.installer.data.os.OS
import gg.galrazo.worldmc.installer.data.os.OSHelper

import java.nio.file.Files
import java.nio.file.Paths

import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.io.path.notExists

import org.slf4j.LoggerFactory

/**
 * The JavaChecker object is responsible for checking if the correct version of Java is installed on the system and installing it if necessary.
 */
object JavaChecker {
    private val logger = LoggerFactory.getLogger(javaClass.simpleName)
    private val javaPath = PathConstant.JAVA_PATH
    /**
     * Empty until checkJavaVersion finds a runtime directory; it is left unchanged when no
     * matching directory is found.
     */
    var javaCommand: String = ""

    /**
     * Ensures a Java 17 runtime is installed and sets the command used to run it.
     */
    @OptIn(ExperimentalPathApi::class)
    fun checkJavaVersion() {
        val javaOs = when (OSHelper.currentOS) {
            OS.WINDOWS -> AzulJavaOS.WINDOWS
            OS.MAC -> AzulJavaOS.MACOS
            OS.LINUX -> AzulJavaOS.LINUX
        }

        // Windows always requests X64; other systems request AARCH64 only when os.arch contains
        // "aarch64", otherwise X64.
        val javaArchitecture = when (OSHelper.currentOS) {
            OS.WINDOWS -> AzulJavaArch.X64
            OS.MAC,
            OS.LINUX -> {
                val arch = OSHelper.architecture
                when {
                    arch?.contains("aarch64") == true -> AzulJavaArch.AARCH64
                    else -> AzulJavaArch.X64
                }
            }
        }

        if (javaPath.notExists()) {
            val azulJavaDownloader = AzulJavaDownloader()
            val requestedJavaInfo = RequestedJavaInfo(
                "17",
                AzulJavaType.JRE,
                javaOs,
                javaArchitecture
            ).setJavaFxBundled(false)

            val buildInfo = azulJavaDownloader.getBuildInfo(requestedJavaInfo)
            try {
                // A failed download or install removes what it unpacked and is rethrown, so that the
                // launch stops and the next run downloads again.
                azulJavaDownloader.downloadAndInstall(buildInfo, javaPath)
            } catch (e: Exception) {
                logger.error("Failed to download and install java runtime", e)
                javaPath.deleteRecursively()
                throw e
            }
        } else {
            // An empty runtime directory is deleted and the check restarts, which then takes the
            // download branch.
            if (javaPath.listDirectoryEntries().isEmpty()) {
                javaPath.deleteRecursively()
                checkJavaVersion()
                return
            }
        }

        // Takes the first directory whose name contains "zulu" or "jre"; returns without setting
        // javaCommand if there is none.
        Files.newDirectoryStream(javaPath, "*").use {
            val azulDirectory = it.firstOrNull { path ->
                Files.isDirectory(path) && (path.name.contains("zulu") || path.name.contains("jre"))
            } ?: return

            // Resolves to <runtime dir>/bin/java.
            val javaExecutable = azulDirectory.resolve(Paths.get("bin", "java"))

            javaCommand = javaExecutable.toAbsolutePath().toString()
        }
    }
}
