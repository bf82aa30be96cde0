// Stands in for the library fr.flowarg.azuljavadownloader, which Maven Central doesn't serve: a small
// working replacement with only what JavaChecker calls.
package fr.flowarg.azuljavadownloader

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipInputStream

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

enum class AzulJavaOS(val apiValue: String) { WINDOWS("windows"), MACOS("macos"), LINUX("linux") }

enum class AzulJavaArch(val apiValue: String) { X64("x64"), AARCH64("aarch64") }

enum class AzulJavaType(val apiValue: String) { JRE("jre") }

class RequestedJavaInfo(
    val javaVersion: String,
    val type: AzulJavaType,
    val os: AzulJavaOS,
    val arch: AzulJavaArch
) {
    private var javaFxBundled = false

    fun setJavaFxBundled(javaFxBundled: Boolean): RequestedJavaInfo {
        this.javaFxBundled = javaFxBundled
        return this
    }

    internal val query: String
        get() = "java_version=$javaVersion&os=${os.apiValue}&arch=${arch.apiValue}" +
            "&java_package_type=${type.apiValue}&javafx_bundled=$javaFxBundled&archive_type=zip&latest=true"
}

/**
 * A build as Azul's metadata API describes it.
 */
@Serializable
data class BuildInfo(val name: String, @SerialName("download_url") val downloadUrl: String)

class AzulJavaDownloader {
    private val client = HttpClient.newHttpClient()
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Asks Azul's metadata API, or the one that the system property azul.packagesURL names, for the
     * latest build that fits.
     */
    fun getBuildInfo(info: RequestedJavaInfo): BuildInfo {
        val packagesUrl = System.getProperty("azul.packagesURL", "https://api.azul.com/metadata/v1/zulu/packages/")
        return json.decodeFromString<List<BuildInfo>>(get("$packagesUrl?${info.query}", HttpResponse.BodyHandlers.ofString())).first()
    }

    /**
     * Downloads the build's zip and unpacks it into [path].
     */
    fun downloadAndInstall(buildInfo: BuildInfo, path: Path) {
        ZipInputStream(get(buildInfo.downloadUrl, HttpResponse.BodyHandlers.ofInputStream())).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val target = path.resolve(entry.name)
                if (entry.isDirectory) {
                    Files.createDirectories(target)
                } else {
                    Files.createDirectories(target.parent)
                    Files.copy(zip, target)
                }
            }
        }
    }

    private fun <T> get(url: String, bodyHandler: HttpResponse.BodyHandler<T>): T =
        client.send(HttpRequest.newBuilder(URI.create(url)).build(), bodyHandler).body()
}
