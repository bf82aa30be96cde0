package gg.galrazo.worldmc.installer.data.configuration

import gg.galrazo.worldmc.installer.data.os.OS
import gg.galrazo.worldmc.installer.data.os.OSHelper
import kotlinx.serialization.Serializable

@Serializable
data class LaunchersConfiguration(
    val launchers: List<Launcher> = emptyList()
) {
    private val currentOS: OS = OSHelper.getCurrentOS()
    private val architecture: String? = OSHelper.getArchitecture()

    /**
     * First match in list order wins; throws IllegalStateException when nothing matches, including
     * an empty list.
     */
    fun getLauncherForCurrentOS(): Launcher {
        return launchers.firstOrNull {
            when (currentOS) {
                OS.LINUX -> it.downloadURL.contains("linux")
                OS.WINDOWS -> it.downloadURL.contains("windows")
                OS.MAC -> {
                    // Without a known architecture no Mac build is picked
                    if (architecture == null) {
                        return@firstOrNull false
                    }
                    // On aarch64 only "mac-arm" URLs match. Otherwise any URL containing "mac"
                    // matches, "mac-arm" ones too, so list order decides.
                    if (architecture.contains("aarch64")) {
                        return@firstOrNull it.downloadURL.contains("mac-arm")
                    } else {
                        return@firstOrNull it.downloadURL.contains("mac")
                    }
                }
            }
        } ?: throw IllegalStateException("No launcher found for current OS: $currentOS")
    }
}
