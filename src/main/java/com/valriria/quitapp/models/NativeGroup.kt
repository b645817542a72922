/*
 * Names a group of package names with a limit mode and optional limit and rest durations.
 */
package com.valriria.quitapp.models

data class NativeGroup(
    val id: Int,
    val name: String,
    val limitMode: Int,
    val limitDuration: Int?,
    val restDuration: Int?,
    val packageNames: List<String>,
    val iosApplications: List<Any>?
)
