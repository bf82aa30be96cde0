package gg.galrazo.worldmc.installer.data.configuration

import gg.galrazo.worldmc.installer.runJava

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

// Prints the URL that getLauncherForCurrentOS picks from the URLs given, or the error it throws.
fun main(args: Array<String>) {
    try {
        print(LaunchersConfiguration(args.map { Launcher(it, "", 0) }).getLauncherForCurrentOS().downloadURL)
    } catch (e: IllegalStateException) {
        print(e.message)
    }
}

class LaunchersConfigurationTest {
    // OSHelper reads os.name once a JVM, so each case runs in a JVM of its own.
    private fun pick(osName: String, osArch: String, vararg urls: String) =
        runJava(listOf("-Dos.name=$osName", "-Dos.arch=$osArch"), "${javaClass.name}Kt", *urls).second

    @Test
    fun `picks the first launcher built for this OS and architecture`() {
        val urls = arrayOf("windows.jar", "mac-arm.jar", "mac.jar", "linux.jar", "linux-2.jar")

        assertEquals("linux.jar", pick("Linux", "amd64", *urls))
        assertEquals("windows.jar", pick("Windows 11", "amd64", *urls))
        assertEquals("mac-arm.jar", pick("Mac OS X", "aarch64", *urls))
        assertEquals("mac.jar", pick("Mac OS X", "x86_64", *urls))
        assertEquals("No launcher found for current OS: MAC", pick("Mac OS X", "x86_64", "mac-arm.jar", "linux.jar"))
    }
}
