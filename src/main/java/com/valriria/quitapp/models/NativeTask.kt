/*
 * Describes a task by type, start and end time, optional repeat days, and the ids of groups it
 * lists.
 */
package com.valriria.quitapp.models

data class NativeTask(
    val id: Int,
    val name: String?,
    val type: Int,
    val startTime: Long,
    val endTime: Long,
    val isRepeating: Boolean,
    val repeatDays: List<Int>?,
    val groupIds: List<Int>
)
