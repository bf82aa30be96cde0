package gg.galrazo.worldmc.installer.data.os

/**
 * Enum representing the type of operating system as well as its possible string representations.
 *
 * @property possibleNames List of possible string representations for the operating system.
 */
enum class OS(val possibleNames: List<String>) {
    /**
     * Keep MAC first: matching is by substring in declaration order, and "darwin" contains "win".
     */
    MAC(
        listOf("mac", "osx", "macos", "darwin")
    ),
    WINDOWS(
        listOf("windows", "win")
    ),
    LINUX(
        listOf("linux", "unix")
    )
}
