package gg.galrazo.worldmc.installer.data.os

/**
 * Helper singleton class providing utility functions related to the operating system.
 */
object OSHelper {
    // The lowercased name of the operating system.
    private val osNameLower: String = System.getProperty("os.name").lowercase()

    /**
     * Retrieves the current operating system type from the [OS] enum.
     *
     * @return An [OS] instance representing the current operating system.
     */
    val currentOS: OS
        get() = OS.values().firstOrNull { os ->
            os.possibleNames.any { name ->
                name.equals(osNameLower, ignoreCase = true) || osNameLower.contains(name)
            }
        } ?: OS.LINUX // Default to LINUX if no match is found

    /**
     * Retrieves the current system architecture.
     *
     * @return A string representing the current system architecture.
     */
    val architecture: String?
        get() = System.getProperty("os.arch")
}
