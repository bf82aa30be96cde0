/*
 * One launcher download: its URL, its checksum stored under the serialized key "sha1", and its
 * size.
 */
package gg.galrazo.worldmc.installer.data.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Launcher(
    val downloadURL: String,
    @SerialName("sha1")
    val checksum: String,
    val size: Int
)
