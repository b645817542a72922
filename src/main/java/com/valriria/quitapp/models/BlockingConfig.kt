package com.valriria.quitapp.models

import D1.b_2
import background.BlockPageBackground

/**
 * Only blockPageBackground is optional and defaults to null; tasks and groups must be supplied.
 */
data class BlockingConfig(
    @b_2("tasks") val tasks: List<NativeTask>,
    @b_2("groups") val groups: List<NativeGroup>,
    @b_2("blockPageBackground") val blockPageBackground: BlockPageBackground? = null
)
