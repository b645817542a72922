/*
 * Maps an integer id to one small function, which is evaluated on each invoke. Id 0 is a null test
 * that returns a Boolean. Every other known id turns a package id or search text into a list of
 * store link strings, with a store-specific scheme first and a generic market or web link after
 * it.
 */
package app.sequence;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;

import kotlin.jvm.functions.Function1;

/**
 * Small functions picked by id. 0: is the value not null. Per store, the detail links for a
 * package id and the search links for a name (none for a blank one): 1/10 Huawei, 2/3 OPPO,
 * 4/5 vivo, 6/7 Samsung, 8/9 Google Play, 11/12 Honor, 13/14 Xiaomi.
 */
@SuppressWarnings("rawtypes")
public final class LambdaGroup implements Function1 {
    public final int id;

    public LambdaGroup(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object value) {
        // Any non-null value, even an empty string, gives true here, because the blank check below
        // does not apply to id 0.
        if (id == 0) return value != null;
        // A blank id or name builds no link, so the caller moves on to the next list.
        if (value == null || value.toString().trim().isEmpty()) return Collections.emptyList();
        String v = Uri.encode(String.valueOf(value));
        String details = "market://details?id=" + v;
        String search = "market://search?q=" + v;
        switch (id) {
            case 1: return Arrays.asList("appmarket://details?id=" + v, details);
            case 2: return Arrays.asList("oaps://mk/dt?pkg=" + v, details);
            case 4: return Arrays.asList("vivomarket://details?id=" + v, details);
            case 6: return Arrays.asList("samsungapps://ProductDetail/" + v, "https://galaxystore.samsung.com/detail/" + v);
            case 8: return Arrays.asList(details, "https://play.google.com/store/apps/details?id=" + v);
            case 9: return Arrays.asList(search, "https://play.google.com/store/search?q=" + v + "&c=apps");
            case 11: return Arrays.asList(details);
            case 13: return Arrays.asList("mimarket://details?id=" + v, details);
            case 3: case 5: case 7: case 10: case 12: case 14: return Arrays.asList(search);
            // An unknown id fails only when invoked, not when the LambdaGroup is constructed.
            default: throw new IllegalArgumentException("LambdaGroup id " + id);
        }
    }
}
