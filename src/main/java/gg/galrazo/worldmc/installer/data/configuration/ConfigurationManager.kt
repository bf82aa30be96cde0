package gg.galrazo.worldmc.installer.data.configuration

import gg.galrazo.worldmc.installer.data.web.WebHelper

import java.net.http.HttpResponse

import kotlinx.serialization.json.Json

/**
 * Fetches the launchers configuration from the distribution server.
 */
object ConfigurationManager {
    /**
     * The URL of the configuration; the system property worldmc.configurationURL overrides it.
     */
    private const val CONFIGURATION_URL = "https://worldmc.galrazo.gg/launchers.json"

    /**
     * Fetched on first use, once a run.
     */
    val launchersConfig: LaunchersConfiguration by lazy {
        val url = System.getProperty("worldmc.configurationURL", CONFIGURATION_URL)
        Json.decodeFromString<LaunchersConfiguration>(WebHelper.request(url, HttpResponse.BodyHandlers.ofString()).body())
    }
}
