/*
 * Holds tasks, groups and an optional block-page background as one configuration object.
 */
package com.valriria.quitapp.models

import com.google.gson.annotations.SerializedName
import background.BlockPageBackground

/**
 * Gson reads and writes each field under its SerializedName key; the background defaults to null
 * when omitted in Kotlin.
 */
data class BlockingConfig(
    @SerializedName("tasks") val tasks: List<NativeTask>,
    @SerializedName("groups") val groups: List<NativeGroup>,
    @SerializedName("blockPageBackground") val blockPageBackground: BlockPageBackground? = null
)
