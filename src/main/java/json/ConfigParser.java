/*
 * Turns a rules JSON string into a BlockingConfig with one reused Gson instance. Any result that
 * lacks its task or group list is rejected, so callers can iterate both lists without null checks.
 */
package json;

import com.google.gson.Gson;
import com.valriria.quitapp.models.BlockingConfig;

/** Parses the rules JSON that the Dart side sends into a BlockingConfig. */
public final class ConfigParser {
    private final Gson gson = new Gson();

    public ConfigParser(int kind) {
    }

    /** Throws on malformed JSON, and on JSON without tasks or groups. */
    public BlockingConfig parse(String json) {
        BlockingConfig config = gson.fromJson(json, BlockingConfig.class);
        // Gson returns null for an empty string, and that case also lands here.
        if (config == null || config.getTasks() == null || config.getGroups() == null) {
            throw new IllegalArgumentException("rules need tasks and groups");
        }
        return config;
    }
}
