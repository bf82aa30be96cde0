/*
 * Tests JavaChecker against a local server that answers in the form of Azul's metadata API and
 * serves a runtime zip holding only bin/java. Each test clears the shared runtime folder, serves
 * an archive and runs checkJavaVersion, then checks the java command and what is left on disk.
 */
package gg.galrazo.worldmc.installer.data.updater

import gg.galrazo.worldmc.installer.TestServer

import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.createDirectories
import kotlin.io.path.deleteRecursively
import kotlin.io.path.exists
import kotlin.random.Random

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class JavaCheckerTest {
    /**
     * JUnit creates a new instance for each test by default, so each test gets its own server and
     * request log.
     */
    private val server = TestServer()

    // PathConstant reads user.home once a JVM, so every test of this class shares one folder.
    companion object {
        private val javaPath = Files.createTempDirectory(Path.of("target"), "home").toAbsolutePath()
            .also { System.setProperty("user.home", it.toString()) }
            .resolve(".WorldMC/runtime/java-17")
    }

    /**
     * Serves a runtime archive whose bin/java holds [content], cut to its first [size] bytes.
     */
    private fun serveRuntime(content: ByteArray, size: Int = Int.MAX_VALUE) {
        // This is set again on each call because each test has its own server and port. The stub
        // downloader reads the property on every getBuildInfo.
        System.setProperty("azul.packagesURL", server.url("/zulu/packages/"))
        server.routes["/zulu/packages/"] =
            """[{"name":"zulu17-jre.zip","download_url":"${server.url("/zulu17-jre.zip")}","java_version":[17]}]""".toByteArray()
        server.routes["/zulu17-jre.zip"] = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                zip.putNextEntry(ZipEntry("zulu17-jre/bin/java"))
                zip.write(content)
            }
        }.toByteArray().let { it.copyOf(minOf(size, it.size)) }
    }

    @OptIn(ExperimentalPathApi::class)
    @Test
    fun `installs the runtime when its folder is missing or empty`() {
        javaPath.deleteRecursively()
        serveRuntime("#!/bin/sh".toByteArray())
        val java = javaPath.resolve("zulu17-jre/bin/java")

        JavaChecker.checkJavaVersion()
        assertEquals(java.toString(), JavaChecker.javaCommand)
        assertTrue(java.exists())
        // single also fails unless the package list was requested exactly once during this first
        // check.
        assertTrue(server.requests.single { it.startsWith("/zulu/packages/") }.contains("java_version=17&os=linux"))

        javaPath.deleteRecursively()
        javaPath.createDirectories()
        // The command is cleared so that the next assertion cannot pass on the value the first
        // check left.
        JavaChecker.javaCommand = ""
        JavaChecker.checkJavaVersion()
        assertEquals(java.toString(), JavaChecker.javaCommand)
        assertTrue(java.exists())
    }

    @OptIn(ExperimentalPathApi::class)
    @Test
    fun `a download cut short fails the check and leaves no runtime behind`() {
        javaPath.deleteRecursively()
        serveRuntime(Random(17).nextBytes(4096), size = 2048)

        assertThrows(Exception::class.java) { JavaChecker.checkJavaVersion() }
        assertFalse(javaPath.exists())
    }
}
