package tv.zenbetix.adsmanager.common.config

import org.json.JSONObject

/**
 * Each implementation builds one AdConfig from one JSON configuration object.
 */
interface ConfigParser {
    /**
     * Parse JSON from ad configuration to generate a new AdConfig
     */
    fun parse(json: JSONObject): AdConfig
}
