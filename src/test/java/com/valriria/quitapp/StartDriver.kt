package com.valriria.quitapp

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start: launches the app and reads the script named by -Dscript, a line at a time:
 * `sync <method> [JSON]`, `umeng <method> [JSON]`, `!resume`, `!destroy`,
 * `!broadcast <action or receiver> [JSON extras]`, `!foreground <package>`,
 * `!grant <op, permission, setting or ignore_battery_optimizations>`, `!revoke <...>`,
 * `!install <package> [label] [link scheme it opens]`,
 * `!advance <ms>`. It prints each reply, each call native code makes to Dart, and the block page.
 */
@RunWith(RobolectricTestRunner::class)
class StartDriver {
    @Test
    fun run() {
        // Robolectric writes its own broadcast traces to System.out: the script's output goes to
        // the original stream only.
        val out = System.out
        System.setOut(java.io.PrintStream(java.io.OutputStream.nullOutputStream()))
        System.setErr(System.out)
        val harness = AppHarness(startMillis = 1_797_238_800_000L)
        var page = "none"
        var vibrated = 0L
        var running = false
        for (line in File(System.getProperty("script")).readLines().map { it.trim() }) {
            if (line.isEmpty() || line.startsWith("#")) continue
            out.println("> $line")
            val (word, rest) = (line.split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }
            val (name, json) = (rest.split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }
            val args by lazy { if (json.isBlank()) null else value(JsonParser.parseString(json)) }
            when (word) {
                "sync", "umeng" -> {
                    val reply = harness.call(word, name, args)
                    out.println("  $reply")
                }
                "!resume" -> harness.resume()
                "!destroy" -> harness.destroy()
                "!broadcast" -> harness.broadcast(name, (args as? Map<*, *>)?.mapKeys { it.key.toString() } ?: emptyMap())
                "!foreground" -> harness.foreground(name)
                "!grant", "!revoke" -> harness.grant(name, word == "!grant")
                "!install" -> json.split(" ").let { harness.install(name, it[0].ifBlank { name }, it.getOrNull(1)) }
                "!advance" -> harness.advance(name.toLong())
                else -> out.println("  unknown line")
            }
            for (late in harness.lateReplies) out.println("  reply $late")
            harness.lateReplies.clear()
            for (method in harness.sentToDart()) out.println("  dart <- $method")
            for (intent in harness.started()) out.println("  opened: $intent")
            if (harness.vibratedMillis() != vibrated) out.println("  vibrated ${harness.vibratedMillis()} ms")
            vibrated = harness.vibratedMillis()
            if ((harness.service != null) != running) out.println(if (running) "  service stopped" else "  service started")
            running = harness.service != null
            val now = harness.blockPage()
            if (now != page) out.println("  block page: $now")
            page = now
        }
    }

    /** JSON as the Flutter codec hands it over: whole numbers as Int (or Long), maps, lists. */
    private fun value(json: JsonElement): Any? = when {
        json.isJsonNull -> null
        json.isJsonArray -> json.asJsonArray.map { value(it) }
        json.isJsonObject -> json.asJsonObject.entrySet().associate { it.key to value(it.value) }
        json.asJsonPrimitive.isBoolean -> json.asBoolean
        json.asJsonPrimitive.isString -> json.asString
        else -> json.asBigDecimal.let { n ->
            if (n.stripTrailingZeros().scale() > 0) n.toDouble()
            else n.toLong().let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
        }
    }
}
