/*
 * Decides whether an app package should be blocked, using a static BlockingConfig plus a per-group
 * map of rest end times that is mirrored in the blocker_prefs preferences under rest_group_<id>
 * keys. restoreRules fills the config from cached JSON when it is still null and rebuilds the map
 * from preferences. shouldBlock finds the package's group, then tries in order: never mode, a
 * short-use grant, a running rest, a finished per-round rest, the per-round limit, the daily
 * limit, and finally scheduled tasks. It returns an empty BlockInfo when nothing applies.
 * startRest and clearRest change the map and preferences together, while the query methods read
 * only the map.
 */
package app.protection;

import android.content.Context;

import app.shortuse.ShortUseGrantStore;
import app.permission.Logger;
import json.ConfigParser;

import com.valriria.quitapp.R;
import com.valriria.quitapp.models.BlockingConfig;
import com.valriria.quitapp.models.NativeGroup;
import com.valriria.quitapp.models.NativeTask;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class RuleManager {

    /**
     * Current rules. While this is null, shouldBlock blocks nothing and every lookup returns null.
     */
    public static BlockingConfig config;

    // 组休息截止时间缓存
    public static final java.util.concurrent.ConcurrentHashMap<Integer, Long> restUntilByGroup = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Shared parser used by restoreRules to turn the cached_rules_json string into a
     * BlockingConfig.
     */
    public static final ConfigParser jsonParser = new ConfigParser(0);

    /**
     * True when a rules JSON string has been cached, whether or not it parses.
     */
    public static boolean hasCachedRules(Context context) {
        return context.getSharedPreferences("blocker_prefs", Context.MODE_PRIVATE).contains("cached_rules_json");
    }

    /**
     * Removes the rest from both the map and preferences. commit writes synchronously, so the
     * removal is on disk before this returns.
     */
    public static void clearRest(Context context, int groupId) {
        boolean removedFromMemory = restUntilByGroup.remove(groupId) != null;
        context.getSharedPreferences("blocker_prefs", Context.MODE_PRIVATE).edit().remove("rest_group_" + groupId).commit();
        Logger.info("RuleManager", "组 " + groupId + " 已清理休息封禁 (memoryRemoved=" + removedFromMemory + ")");
    }

    /**
     * The first matching check wins. A mode-2 group is blocked even during a short-use grant,
     * while every other mode yields to a positive grant before rests or limits are checked. The
     * last BlockInfo argument is true for rest, daily-limit and task blocks, and false for never
     * mode and for a finished rest.
     */
    public static BlockInfo shouldBlock(Context context, String packageName) {

        // 1. 基础配置检查
        if (config == null) {
            Logger.logOnce("shouldBlock:config_null", "RuleManager", "shouldBlock: config 为空，无法判断");
            return new BlockInfo();
        }

        // 2. 查找包名所属的组
        NativeGroup group = findGroupByPackage(packageName);
        if (group == null) {
            return new BlockInfo();
        }

        // 3. 非“永不”模式下，ShortUseGrantStore 返回值大于 0 时不屏蔽
        if (group.getLimitMode() != 2 && ShortUseGrantStore.remainingShortUseMillis(context) > 0) {
            return new BlockInfo();
        }

        // 4. 限制模式为 2 (永不)：直接屏蔽
        if (group.getLimitMode() == 2) {
            Logger.logOnce("shouldBlock:never:" + group.getId(), "RuleManager", "shouldBlock: 组 " + group.getName() + " 的限制模式为 2 (永不)，需要屏蔽");
            return new BlockInfo(true, group.getId(), group.getName(), context.getString(R.string.usage_exhausted_quit_next_day), false);
        }

        // 5. 检查是否处于休息中
        Long restRemainingMillis = getRestRemainingMillis(group.getId());
        if (restRemainingMillis != null) {
            String hint;
            if (group.getLimitMode() == 0) {
                // Rounds up to whole minutes with a floor of 1. For example, 61,000 ms gives
                // (61000+59999)/60000 = 2, and 500 ms gives 1.
                long minutes = RangesKt.coerceAtLeast((restRemainingMillis + 59999L) / 60000L, 1L);
                // Clamps to Integer.MAX_VALUE before the int cast, so a huge remainder cannot wrap
                // negative.
                hint = context.getString(R.string.usage_exhausted_rest_hint, (int) (minutes > Integer.MAX_VALUE ? Integer.MAX_VALUE : minutes));
            } else {
                // Only mode 0 shows a minute countdown; a rest in any other mode gets the hint
                // without a time.
                hint = context.getString(R.string.resting_no_time_limit);
            }
            Logger.logOnce("shouldBlock:rest:" + group.getId(), "RuleManager", "shouldBlock: 组 " + group.getName() + " 处于休息模式，需要屏蔽");
            return new BlockInfo(true, group.getId(), group.getName(), hint, true);
        }

        // 6. 检查每轮时长是否耗尽
        if (group.getLimitMode() == 0) {
            // An expired rest entry that is still cached for a mode-0 group keeps the app blocked
            // for as long as the entry exists, for example until clearRest removes it.
            boolean isSessionRestPending = isSessionRestPending(group.getId());
            if (isSessionRestPending) {
                Logger.logOnce("shouldBlock:session_rest_pending:" + group.getId(), "RuleManager", "shouldBlock: 组 " + group.getName() + " 每轮休息已结束，等待回到 QuitApp");
                return new BlockInfo(true, group.getId(), group.getName(), context.getString(R.string.rest_over_return_to_app), false);
            }
        }
        // Short-circuit order matters: startRest runs only once the round limit is reached. If it
        // returns false, the block still holds while any rest entry exists for this mode-0 group.
        if (group.getLimitMode() == 0 && SessionManager.isSessionLimitReached(context, group) && (SessionManager.startRest(context, group) || isSessionRestActive(group.getId()))) {
            Long restRemainingMillis2 = getRestRemainingMillis(group.getId());
            // Chooses the hint: a countdown when the rest still has time left, the return-to-app
            // text when its end has passed, and otherwise the no-time-limit text.
            String string = restRemainingMillis2 != null ? context.getString(R.string.usage_exhausted_rest_hint, (int) (RangesKt.coerceAtLeast((restRemainingMillis2 + 59999) / 60000, 1L) > Integer.MAX_VALUE ? Integer.MAX_VALUE : RangesKt.coerceAtLeast((restRemainingMillis2 + 59999) / 60000, 1L))) : isSessionRestPending(group.getId()) ? context.getString(R.string.rest_over_return_to_app) : context.getString(R.string.resting_no_time_limit);
            Logger.logOnce("shouldBlock:session_limit:" + group.getId(), "RuleManager", "shouldBlock: 组 " + group.getName() + " 每轮额度已耗尽，需要屏蔽");
            // The block is flagged as a rest only when a remaining time was found.
            return new BlockInfo(true, group.getId(), group.getName(), string, restRemainingMillis2 != null);
        }

        // 7. 检查每日额度是否耗尽
        if (group.getLimitMode() == 1 && SessionManager.isDailyLimitReached(context, group)) {
            // Asks SessionManager to hold the block until the next day, then reports the block.
            SessionManager.blockUntilNextDay(context, group);
            Logger.logOnce("shouldBlock:daily_limit:" + group.getId(), "RuleManager", "shouldBlock: 组 " + group.getName() + " 今日额度已耗尽，需要屏蔽");
            return new BlockInfo(true, group.getId(), group.getName(), context.getString(R.string.usage_exhausted_daily_title), true);
        }

        // 8. 检查定时任务
        BlockingConfig currentConfig = config;
        NativeTask localTask = null;
        if (currentConfig != null) {
           NativeGroup targetGroup = findGroupByPackage(packageName);
            if (targetGroup != null) {
                long nowMillis = System.currentTimeMillis();
                // Tasks are scanned in list order, stopping at the first one that covers this
                // group now. Type 0 and non-repeating type 1 compare absolute epoch millis, with
                // both ends inclusive.
                for (NativeTask task : currentConfig.getTasks()) {
                    if (task.getGroupIds().contains(targetGroup.getId())) {
                        if (task.getType() == 0) {
                            if (nowMillis >= task.getStartTime() && nowMillis <= task.getEndTime()) {
                                localTask = task;
                                break;
                            }
                        } else if (task.getType() == 1) {
                            if (!task.isRepeating()) {
                                // 非重复任务按绝对时间判断
                                if (nowMillis >= task.getStartTime() && nowMillis <= task.getEndTime()) {
                                    localTask = task;
                                    break;
                                }
                            } else {
                                // 重复任务按星期与时刻判断
                                Calendar now = Calendar.getInstance();
                                now.setTimeInMillis(nowMillis);
                                int currentDay = now.get(Calendar.DAY_OF_WEEK);
                                // Converts Calendar's Sunday=1..Saturday=7 numbering to
                                // Monday=1..Sunday=7. For example, Monday (2) becomes 1 and Sunday
                                // (1) becomes 7.
                                int nativeDay = (currentDay == Calendar.SUNDAY) ? 7 : currentDay - 1;
                                
                                if (task.getRepeatDays() != null && task.getRepeatDays().contains(nativeDay)) {
                                    // Repeating tasks use only the hour and minute of the stored
                                    // start and end, in the default time zone; their dates are
                                    // ignored.
                                    Calendar start = Calendar.getInstance();
                                    start.setTimeInMillis(task.getStartTime());
                                    int startMin = start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE);
                                    
                                    Calendar end = Calendar.getInstance();
                                    end.setTimeInMillis(task.getEndTime());
                                    int endMin = end.get(Calendar.HOUR_OF_DAY) * 60 + end.get(Calendar.MINUTE);
                                    
                                    int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
                                    // An end earlier than the start wraps past midnight. With a
                                    // start of 22:00 (1320) and an end of 06:00 (360), both 23:00
                                    // (1380) and 05:00 (300) match, but 12:00 (720) does not. Both
                                    // bounds include their whole minute.
                                    boolean inTime = endMin < startMin ? (nowMin >= startMin || nowMin <= endMin) : (nowMin >= startMin && nowMin <= endMin);

                                    if (inTime) {
                                        localTask = task;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // A task block uses the trimmed task name as its title, falling back to a default string
        // when the name is null or blank. It still carries the group's id.
        if (localTask != null) {
            String taskName = localTask.getName();
           String displayName = null;
            if (taskName != null) {
               String trimmed = StringsKt.trim((CharSequence) taskName).toString();
                displayName = (trimmed == null) ? null : (trimmed.length() > 0 ? trimmed : null);
            }
           String finalName = displayName;
            if (finalName == null) {
                finalName = context.getString(R.string.task_default_title);
            }
            String reason = context.getString(R.string.blocked_by_task);
            Logger.logOnce("shouldBlock:task:" + packageName + ":" + localTask.getId(), "RuleManager", "shouldBlock: 应用 " + packageName + " 被任务屏蔽, taskId=" + localTask.getId() + ", taskName=" + localTask.getName());
            return new BlockInfo(true, group.getId(), finalName, reason, true);
        }
        
        return new BlockInfo();
    }

    /**
     * Linear search for the first group with this id. Returns null when the config or its group
     * list is missing.
     */
    public static NativeGroup findGroupById(int groupId) {
        BlockingConfig currentConfig = config;
        if (currentConfig == null) {
            return null;
        }
        List<NativeGroup> groups = currentConfig.getGroups();
        if (groups == null) {
             return null;
        }
        for (NativeGroup group : groups) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * Returns the first group that lists the package, so a package in several groups is governed
     * only by the earliest of them.
     */
    public static NativeGroup findGroupByPackage(String packageName) {
        BlockingConfig currentConfig = config;
        if (currentConfig == null) {
            return null;
        }
        List<NativeGroup> groups = currentConfig.getGroups();
        if (groups == null) {
            return null;
        }
        for (NativeGroup group : groups) {
            if (group.getPackageNames().contains(packageName)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Returns the ids of groups present in both configs whose limit mode changed; added or removed
     * groups are skipped, and a null old config gives an empty list. For example, old {1:0, 2:1}
     * and new {1:1, 2:1, 3:0} give [1].
     */
    public static List<Integer> diffLimitModeGroups(BlockingConfig config, BlockingConfig newConfig) {
        if (config == null) {
            return CollectionsKt.emptyList();
        }
        // Sizes the map for the old group count, using 10 when the group list is not a Collection,
        // with a minimum capacity of 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(config.getGroups(), 10));
        Map<Integer, Integer> limitModeById = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (NativeGroup group : config.getGroups()) {
            limitModeById.put(group.getId(), group.getLimitMode());
        }
        List<NativeGroup> groups = newConfig.getGroups();
        ArrayList changedIds = new ArrayList();
        for (Object item : groups) {
            NativeGroup newGroup = (NativeGroup) item;
            Integer oldLimitMode = limitModeById.get(newGroup.getId());
            Integer id = (oldLimitMode == null || oldLimitMode == newGroup.getLimitMode()) ? null : newGroup.getId();
            if (id != null) {
                changedIds.add(id);
            }
        }
        return changedIds;
    }

    /**
     * Order matters here. The config is restored first because the rest cleanup below looks up
     * each group's limit mode. If the parse fails, config stays null, no group is found, and every
     * expired rest is dropped.
     */
    public static void restoreRules(Context context) {
        if (config == null) {
            String jsonString = context.getSharedPreferences("blocker_prefs", Context.MODE_PRIVATE).getString("cached_rules_json", null);
            if (jsonString != null) {
                try {
                    // Parsing happens only when no config is loaded, so an existing config is
                    // never replaced by the cached one.
                    config = jsonParser.parse(jsonString);
                    Logger.info("RuleManager", "从缓存恢复规则成功");
                } catch (Exception e) {
                    // The parse error is only logged, and config stays null.
                    Logger.error("RuleManager", "缓存解析失败");
                }
            }
        }
        BlockingConfig currentConfig = config;
        if (currentConfig != null) {
            currentConfig.getBlockPageBackground();
        }
        BlockBackgroundCache.refresh(context);

        // 一次性清理历史休息记录，以 rest_history_cleared_v1 标记只执行一次
        {
            final android.content.SharedPreferences p = context.getSharedPreferences("blocker_prefs", Context.MODE_PRIVATE);
            // apply writes asynchronously, but the SharedPreferences memory view changes at once.
            // The getAll call below therefore no longer sees the removed keys.
            if (!p.getBoolean("rest_history_cleared_v1", false)) {
                final android.content.SharedPreferences.Editor e = p.edit();
                int cleared = 0;
                for (final String k : p.getAll().keySet()) {
                    if (StringsKt.startsWith(k, "rest_group_", false)) {
                        e.remove(k);
                        cleared++;
                    }
                }
                e.putBoolean("rest_history_cleared_v1", true).apply();
                // 同步清空内存缓存
                restUntilByGroup.clear();
                Logger.info("RuleManager", "已一次性清理历史休息缓存: " + cleared + " 项");
            }
        }

        // Each future rest is reloaded into the map. An expired rest is kept only for an existing
        // mode-0 group, where it means a finished rest awaiting clearing; otherwise it is removed
        // from both preferences and the map.
        android.content.SharedPreferences prefs = context.getSharedPreferences("blocker_prefs", Context.MODE_PRIVATE);
        Map<String, ?> allPrefs = prefs.getAll();
        long nowMillis = System.currentTimeMillis();
        android.content.SharedPreferences.Editor editor = prefs.edit();
        boolean dirty = false;
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
           String key = entry.getKey();
            Object value = entry.getValue();
            // Keys whose suffix is not an integer, or whose value is not a Long, are left
            // untouched.
            if (StringsKt.startsWith(key, "rest_group_", false) && (value instanceof Long)) {
                String idPart = StringsKt.removePrefix(key, "rest_group_");
                Integer groupId = StringsKt.toIntOrNull(idPart);
                if (groupId != null) {
                    int gid = groupId;
                    // For example, with now at 1,000, a stored 5,000 is restored as active. A
                    // stored 500 survives only if its group exists with mode 0.
                    if (((Long) value).longValue() > nowMillis) {
                        restUntilByGroup.put(groupId, (Long) value);
                    } else {
                        NativeGroup group = findGroupById(gid);
                        if (group != null && group.getLimitMode() == 0) {
                            restUntilByGroup.put(groupId, (Long) value);
                        } else {
                            editor.remove(key);
                            restUntilByGroup.remove(groupId);
                            dirty = true;
                        }
                    }
                }
            }
        }
        // 清理已过期且对应组的限制模式不为 0 的残留缓存
        {
            // This second pass covers entries that are in memory but not in preferences, applying
            // the same rule. Ids are collected first and removed after the iteration.
            java.util.Iterator<java.util.Map.Entry<Integer, Long>> rit = restUntilByGroup.entrySet().iterator();
            java.util.List<Integer> toRemove = new java.util.ArrayList<>();
            while (rit.hasNext()) {
                java.util.Map.Entry<Integer, Long> e = rit.next();
                if (e.getValue() <= nowMillis) {
                    // 对应组的限制模式不为 0 时直接移除
                    NativeGroup grp = findGroupById(e.getKey());
                    if (grp == null || grp.getLimitMode() != 0) {
                        toRemove.add(e.getKey());
                    }
                }
            }
            for (Integer g : toRemove) restUntilByGroup.remove(g);
        }
        // Preference removals are written only when at least one key was removed.
        if (dirty) editor.apply();

        ShortUseGrantStore.restore(context);
    }

    /**
     * Sets the rest end to now plus the duration, replacing any earlier end, and commits it
     * synchronously. Non-positive durations are logged and ignored. For example, 300 s starting at
     * 1,000,000 ms ends at 1,300,000.
     */
    public static void startRest(Context context, int groupId, int restDurationSeconds) {
        if (restDurationSeconds <= 0) {
            Logger.warn("RuleManager", "忽略无效休息时长: groupId=" + groupId + ", restDurationSeconds=" + restDurationSeconds);
            return;
        }
        // Multiplying by 1000L widens to long first, so large second counts cannot overflow int.
        long durationMillis = restDurationSeconds * 1000L;
        long nowMillis = System.currentTimeMillis();
        long nextRestUntil = nowMillis + durationMillis;
        restUntilByGroup.put(groupId, nextRestUntil);
        context.getSharedPreferences("blocker_prefs", Context.MODE_PRIVATE).edit().putLong("rest_group_" + groupId, nextRestUntil).commit();
        Logger.info("RuleManager", "组 " + groupId + " 进入休息模式，直到: " + nextRestUntil);
    }

    /**
     * True while the rest runs. Also true after it ends for a mode-0 group whose entry is still
     * cached. False when no entry exists.
     */
    public static boolean isSessionRestActive(int groupId) {
        Long nextRestUntil = restUntilByGroup.get(groupId);
        if (nextRestUntil == null) {
            return false;
        }
        if (nextRestUntil > System.currentTimeMillis()) {
            return true;
        }
        NativeGroup group = findGroupById(groupId);
        return group != null && group.getLimitMode() == 0;
    }

    /**
     * True only when the end time has passed, the entry is still cached, and the group exists with
     * mode 0.
     */
    public static boolean isSessionRestPending(int groupId) {
        Long nextRestUntil = restUntilByGroup.get(groupId);
        if (nextRestUntil == null) {
            return false;
        }
        if (nextRestUntil > System.currentTimeMillis()) {
            return false;
        }
        NativeGroup group = findGroupById(groupId);
        return group != null && group.getLimitMode() == 0;
    }

    /**
     * Remaining rest in ms, or null when there is no entry or it has ended. An expired entry is
     * not removed here.
     */
    public static Long getRestRemainingMillis(int groupId) {
        Long nextRestUntil = restUntilByGroup.get(groupId);
        if (nextRestUntil == null) {
            return null;
        }
        long rem = nextRestUntil - System.currentTimeMillis();
        return (rem > 0) ? rem : null;
    }

    /** A daily-limit block runs as a rest until midnight: true while that rest runs. */
    public static boolean isDailyLimitBlocked(int groupId) {
        // The group's mode is not checked, so any running rest counts here, including a per-round
        // one.
        return getRestRemainingMillis(groupId) != null;
    }

    /** The end of the group's running rest, or null. */
    public static Long getActiveRest(int groupId) {
        // Same test as getRestRemainingMillis, but returns the end time itself instead of the
        // remainder.
        Long nextRestUntil = restUntilByGroup.get(groupId);
        return nextRestUntil != null && nextRestUntil > System.currentTimeMillis() ? nextRestUntil : null;
    }
}
