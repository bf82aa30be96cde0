/*
 * Holds the serialized list of launcher builds and picks the one whose download URL matches the
 * running OS. The OS and architecture are read from OSHelper when an instance is created.
 * getLauncherForCurrentOS returns the first matching entry in list order.
 */
package gg.galrazo.worldmc.installer.data.configuration

import gg.galrazo.worldmc.installer.data.os.OS
import gg.galrazo.worldmc.installer.data.os.OSHelper
import kotlinx.serialization.Serializable

@Serializable
data class LaunchersConfiguration(
    val launchers: List<Launcher> = emptyList()
) {
    private val currentOS: OS = OSHelper.currentOS
    private val architecture: String? = OSHelper.architecture

    fun getLauncherForCurrentOS(): Launcher {
        // If the list is empty or no entry matches, the call throws IllegalStateException instead
        // of returning null.
        return launchers.firstOrNull {
            when (currentOS) {
                // Matching is a case-sensitive substring test, so a URL containing "Linux" would
                // not match.
                OS.LINUX -> it.downloadURL.contains("linux")
                OS.WINDOWS -> it.downloadURL.contains("windows")
                OS.MAC -> {
                    // Without a known architecture no Mac build is picked
                    if (architecture == null) {
                        return@firstOrNull false
                    }
                    // On aarch64 only "mac-arm" URLs match, otherwise only "mac" URLs without
                    // "mac-arm".
                    if (architecture.contains("aarch64")) {
                        return@firstOrNull it.downloadURL.contains("mac-arm")
                    } else {
                        return@firstOrNull it.downloadURL.contains("mac") && !it.downloadURL.contains("mac-arm")
                    }
                }
            }
        } ?: throw IllegalStateException("No launcher found for current OS: $currentOS")
    }
}
