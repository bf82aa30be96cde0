package gg.galrazo.worldmc.installer.data.updater

import gg.galrazo.worldmc.installer.data.configuration.ConfigurationManager
import gg.galrazo.worldmc.installer.data.os.OS
import gg.galrazo.worldmc.installer.data.os.OSHelper
import gg.galrazo.worldmc.installer.data.web.WebHelper
import gg.galrazo.worldmc.installer.ui.main.MainPanel

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

import kotlin.io.path.createParentDirectories
import kotlin.io.path.notExists

import org.slf4j.LoggerFactory

/**
 * Responsible for handling updates for the launcher.
 *
 * @property mainPanel The [MainPanel] instance.
 */
class Updater(private val mainPanel: MainPanel) {
    private val logger = LoggerFactory.getLogger(javaClass.simpleName)
    private val launcherPath = PathConstant.LAUNCHER_PATH
    private val applicationPath = PathConstant.APPLICATION_PATH

    /**
     * Checks if an update is available.
     */
    fun checkForUpdate() {
        logger.info("Checking for launcher updates...")

        try {
            if (applicationPath.notExists()) {
                Files.createDirectories(applicationPath)
            }

            val launcherForCurrentOS = ConfigurationManager.launchersConfig.getLauncherForCurrentOS()
            val latestVersionUrl = launcherForCurrentOS.downloadURL

            // A missing or zero-byte jar skips hashing and downloads directly.
            if (!Files.exists(launcherPath) || Files.size(launcherPath) <= 0) {
                downloadAndUpdateLauncher(latestVersionUrl)
                return
            }

            val checksum = getChecksum(launcherPath)

            // A match, ignoring case, launches the installed jar, and any other value downloads it
            // again.
            if (!checksum.equals(launcherForCurrentOS.checksum, ignoreCase = true)) {
                downloadAndUpdateLauncher(latestVersionUrl)
            } else {
                launchLauncher()
            }
        } catch (e: Exception) {
            handleError("Failed to check for update.", e)
        }
    }

    /**
     * Downloads and updates the launcher.
     *
     * @param downloadURL The URL to download the launcher from.
     */
    private fun downloadAndUpdateLauncher(downloadURL: String) {
        // The download runs on its own thread, so checkForUpdate returns at once and failures here
        // reach handleError from this thread.
        Thread {
            try {
                mainPanel.updateStep(UpdaterStep.DOWNLOADING)
                val response = WebHelper.request(downloadURL, HttpResponse.BodyHandlers.ofByteArray())
                mainPanel.updateStep(UpdaterStep.INSTALLATION)

                val expectedChecksum = ConfigurationManager.launchersConfig.getLauncherForCurrentOS().checksum
                // The body is hashed before anything is written, so a rejected download leaves the
                // existing jar untouched.
                val downloadedChecksum = ByteArrayInputStream(response.body()).use { getChecksum(it) }
                if (!downloadedChecksum.equals(expectedChecksum, ignoreCase = true)) {
                    throw IllegalStateException("Checksum of downloaded launcher does not match the expected value.")
                }

                if (launcherPath.notExists()) {
                    launcherPath.createParentDirectories()
                    Files.createFile(launcherPath)
                }

                // TRUNCATE_EXISTING keeps a shorter new jar from leaving trailing bytes of the old
                // one.
                Files.write(launcherPath, response.body(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)

                launchLauncher()
            } catch (e: Exception) {
                handleError("Failed to download and update launcher.", e)
            }
        }.start()
    }

    /**
     * Attempts to launch the launcher using the launcher path, handles any exceptions that may occur.
     */
    private fun launchLauncher() {
        logger.info("Launching launcher...")
        try {
            mainPanel.updateStep(UpdaterStep.LAUNCHING)

            // Only Windows uses the bundled runtime; other systems run whatever "java" resolves to
            // on PATH.
            val javaCommand = when (OSHelper.currentOS) {
                OS.WINDOWS -> {
                    JavaChecker.checkJavaVersion()
                    JavaChecker.javaCommand
                }

                else -> "java"
            }

            val processBuilder = ProcessBuilder(javaCommand, "-jar", launcherPath.toString())
            processBuilder.directory(applicationPath.toFile())
            processBuilder.start()

            // The child process is not awaited, and the installer exits after a fixed 4-second
            // pause without checking the child's exit status.
            TimeUnit.SECONDS.sleep(4)
            System.exit(0)
        } catch (e: Exception) {
            handleError("Failed to load launcher.", e)
        }
    }

    /**
     * Handles an error by logging it and updating the user interface.
     *
     * @param message Error message.
     * @param exception The exception that was thrown.
     */
    private fun handleError(message: String, exception: Exception) {
        logger.error(message, exception)
        mainPanel.updateStep(UpdaterStep.ERROR)
    }

    /**
     * Calculates the checksum of a given input stream.
     *
     * @param input The input stream to calculate the checksum for.
     * @return The checksum as a hexadecimal string.
     */
    private fun getChecksum(input: InputStream): String {
        // The digest is SHA-1: 20 bytes, giving 40 lowercase hex characters.
        val sha1 = MessageDigest.getInstance("SHA-1")
        var n = 0
        val buffer = ByteArray(1024)

        // read may fill less than the buffer, so only the first n bytes are hashed.
        while (input.read(buffer).also { n = it } != -1) {
            sha1.update(buffer, 0, n)
        }

        val digest = sha1.digest()
        val hexString = StringBuilder()

        for (b in digest) {
            // %02x on a Byte prints its unsigned value zero-padded, e.g. -1 gives "ff" and 10
            // gives "0a".
            hexString.append(String.format("%02x", b))
        }

        return hexString.toString()
    }

    /**
     * Calculates the checksum of a file at the given path.
     *
     * @param path The path to the file to calculate the checksum for.
     * @return The checksum as a hexadecimal string.
     */
    private fun getChecksum(path: Path): String {
        // use closes the stream even though the return happens inside it.
        Files.newInputStream(path).use {
            return getChecksum(it)
        }
    }
}
