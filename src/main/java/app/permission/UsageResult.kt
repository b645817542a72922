package app.permission

/** How the foreground package of a usage query was found. */
enum class UsageState { UNKNOWN, CACHED_STATE, USAGE_EVENT }

/** One foreground query: the package (null when unknown), how it was found, and why, for the log. */
data class UsageResult(val foregroundPackage: String?, val state: UsageState, val source: String)
