/*
 * Tests the update path end to end. A local server serves launchers.json with one Linux launcher
 * and a jar whose main marks its working directory, and each case first seeds or leaves out the
 * installed launcher.jar under a fresh home. Three cases run the installer's main in a child JVM
 * and check that the installed jar equals the served one and that the launcher ran. The last case
 * drives Updater in-process and watches MainPanel for the error background.
 */
package gg.galrazo.worldmc.installer.data.updater

import gg.galrazo.worldmc.installer.TestServer
import gg.galrazo.worldmc.installer.runJava
import gg.galrazo.worldmc.installer.sha1
import gg.galrazo.worldmc.installer.ui.main.MainPanel

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.jar.Attributes
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.jar.Manifest

import kotlin.io.path.createParentDirectories
import kotlin.io.path.exists
import kotlin.io.path.readBytes
import kotlin.io.path.writeBytes

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class UpdaterTest {
    private val server = TestServer()
    /**
     * This is a fresh folder under target for every test, since JUnit creates a new instance per
     * test.
     */
    private val home = Files.createTempDirectory(Path.of("target"), "home").toAbsolutePath()
    private val applicationPath = home.resolve(".WorldMC")
    private val launcherPath = applicationPath.resolve("runtime/launcher.jar")

    // A launcher whose main marks the application folder as launched.
    private val servedJar = ByteArrayOutputStream().also { bytes ->
        val manifest = Manifest().apply {
            // Manifest writes its main attributes only when Manifest-Version is set, so without it
            // the jar would have no Main-Class.
            mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
            mainAttributes[Attributes.Name.MAIN_CLASS] = "LaunchedMarkerKt"
        }
        JarOutputStream(bytes, manifest).use { jar ->
            jar.putNextEntry(JarEntry("LaunchedMarkerKt.class"))
            jar.write(javaClass.getResourceAsStream("/LaunchedMarkerKt.class")!!.readBytes())
        }
    }.toByteArray()

    /**
     * Serves [servedJar] as the Linux launcher, configured with [checksum], over an installed jar.
     */
    private fun serve(installed: ByteArray?, checksum: String) {
        installed?.let { launcherPath.createParentDirectories().writeBytes(it) }
        server.routes["/launcher-linux.jar"] = servedJar
        server.routes["/launchers.json"] =
            """{"launchers":[{"downloadURL":"${server.url("/launcher-linux.jar")}","sha1":"$checksum","size":${servedJar.size}}]}""".toByteArray()
    }

    // Runs the installer's own main, which ends in System.exit, in a JVM of its own.
    private fun runInstaller() {
        val (exitCode, output) = runJava(
            listOf("-Duser.home=$home", "-Dworldmc.configurationURL=${server.url("/launchers.json")}"),
            "gg.galrazo.worldmc.installer.InstallerKt"
        )
        assertEquals(0, exitCode, output)
        assertArrayEquals(servedJar, launcherPath.readBytes())
        // The marker is written into the launcher's working directory, so this also checks that
        // the launcher was started in the application folder.
        assertTrue(applicationPath.resolve("launched").exists(), output)
    }

    @Test
    fun `first install downloads the launcher and starts it`() {
        serve(null, sha1(servedJar))
        runInstaller()
        assertTrue("/launcher-linux.jar" in server.requests)
    }

    @Test
    fun `an up-to-date launcher is started without a download`() {
        // The checksum is given in upper-case hex, so this passes only if the comparison with the
        // installed jar ignores case.
        serve(servedJar, sha1(servedJar).uppercase())
        runInstaller()
        assertFalse("/launcher-linux.jar" in server.requests)
    }

    @Test
    fun `an outdated launcher is replaced and started`() {
        serve("old launcher".toByteArray(), sha1(servedJar))
        runInstaller()
    }

    @Test
    fun `a download whose SHA-1 differs leaves the installed jar and shows the error`() {
        System.setProperty("user.home", home.toString())
        System.setProperty("worldmc.configurationURL", server.url("/launchers.json"))
        val installed = "old launcher".toByteArray()
        // The configured SHA-1 matches neither the installed jar nor the served one, so the
        // downloaded file fails verification.
        serve(installed, sha1("another launcher".toByteArray()))

        val panel = MainPanel().apply { setSize(1, 1) }
        Updater(panel).checkForUpdate()

        val shown = BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
        val error = UpdaterStep.ERROR.background.getRGB(0, 0)
        // Polls for up to about ten seconds, 100 ms apart, because the step may be set from
        // another thread after checkForUpdate returns. The 1x1 panel is drawn into a 1x1 image and
        // compared with the error background's first pixel.
        for (attempt in 1..100) {
            panel.paint(shown.graphics)
            if (shown.getRGB(0, 0) == error) break
            Thread.sleep(100)
        }
        assertEquals(error, shown.getRGB(0, 0))
        assertArrayEquals(installed, launcherPath.readBytes())
    }
}
