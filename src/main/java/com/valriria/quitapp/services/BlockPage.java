/*
 * Builds the overlay view lazily on the first show and reuses it afterwards, refreshing only the
 * background, texts and prompt. hide removes the window and drops the view, so the next show
 * builds a fresh one. A failed addView also drops the view, so a later show tries again. Both
 * buttons start an activity and then hide the page.
 */
package com.valriria.quitapp.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.permission.Logger;
import app.protection.BlockBackgroundCache;
import app.protection.BlockInfo;
import app.system.LayoutHelper;
import com.valriria.quitapp.MainActivity;
import com.valriria.quitapp.R;

/**
 * The block page: an overlay window over the blocked app with the group's (or task's) name,
 * RuleManager's hint and the prompt message; a button home, and one asking for short use.
 */
public final class BlockPage {
    private final Context context;
    private final WindowManager windowManager;
    public LinearLayout view;
    public TextView name;
    public TextView hint;
    public TextView prompt;

    public BlockPage(Context context) {
        this.context = context;
        this.windowManager = context.getSystemService(WindowManager.class);
    }

    public void show(BlockInfo info) {
        if (view == null) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            view.setPadding(48, 48, 48, 48);
            // The LinearLayout must exist before addText and addButton, which attach their
            // children to it. The text views come first so that they sit above the buttons.
            name = addText(28);
            hint = addText(18);
            prompt = addText(16);
            addButton(R.string.block_go_home, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), false);
            addButton(R.string.block_request_short_use, new Intent(context, MainActivity.class), true);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
            LayoutHelper.enableShortEdgeCutout(params);
            try {
                windowManager.addView(view, params);
            } catch (RuntimeException e) {
                Logger.error("BlockPage", "无法显示拦截页: " + e.getMessage());
                view = null;
                return;
            }
        }
        // These lines run on every show, so a changed background colour, block info or saved
        // prompt takes effect the next time the page is shown.
        view.setBackgroundColor(BlockBackgroundCache.color);
        name.setText(info.name);
        hint.setText(info.message);
        // The saved prompt is used when present, and the default string resource otherwise.
        prompt.setText(context.getSharedPreferences("blocker_prefs", Context.MODE_PRIVATE)
                .getString("block_prompt_message", context.getString(R.string.default_block_prompt_message)));
    }

    public void hide() {
        if (view == null) return;
        windowManager.removeView(view);
        view = null;
    }

    private TextView addText(int sizeSp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(sizeSp);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 16, 0, 16);
        view.addView(text);
        return text;
    }

    private void addButton(int label, Intent intent, boolean asksShortUse) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(v -> {
            if (asksShortUse) {
                // The pending flag is written before MainActivity starts; apply updates the
                // in-memory preferences at once and writes them to disk later.
                context.getSharedPreferences("pending_short_use_request_prefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("pending_short_use_request", true).apply();
            }
            // The context is the service, which is not an Activity, and starting an activity from
            // it requires FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            hide();
        });
        view.addView(button);
    }
}
