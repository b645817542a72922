/*
 * Static helpers: two parsers that turn names into int codes for brightness and haptic feedback,
 * plus small string and map builders. It also has checks that throw NullPointerException when an
 * int flag is 0, and error logging to Logcat and the analytics SDK's log. The rest are a response
 * type comparison and names for JSON token codes. Both parsers loop over codes from IntEnums and
 * rethrow any failure through rethrow. Callers can therefore receive NoSuchFieldException even
 * though no throws clause declares it.
 */
package app.util;

import app.checks.Checks;
import app.format.KeyFormatter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.byazt.fjm.RecyclerView;
import com.byazt.nw.ResponseHolder;
import com.byazt.zn.DisplayUtils;
import com.umeng.commonsdk.debug.UMLogUtils;
import com.umeng.commonsdk.debug.UMRTLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class StringHelper {
    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    public static int parseBrightness(String value) {
        try {
            // Code 1 maps to "Brightness.light" and 2 to "Brightness.dark", so "Brightness.dark"
            // returns 2. Any other code hits throw null, a NullPointerException that the catch
            // rethrows. A null or unmatched value ends the loop and throws NoSuchFieldException.
            for (int type : IntEnums.values(2)) {
                String str;
                if (type != 1) {
                    if (type != 2) {
                        throw null;
                    }
                    str = "Brightness.dark";
                } else {
                    str = "Brightness.light";
                }
                if (str.equals(value)) {
                    return type;
                }
            }
            throw new NoSuchFieldException(KeyFormatter.concat("No such Brightness: ", value));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static int parseHapticFeedbackType(String value) {
        try {
            // Codes 2 to 5 map to light, medium and heavy impact, then selectionClick. Code 1 has
            // no name and matches only a null value, so parseHapticFeedbackType(null) returns 1. A
            // code above 5 throws NullPointerException through throw null.
            for (int type : IntEnums.values(5)) {
                String str = null;
                if (type != 1) {
                    if (type != 2) {
                        if (type != 3) {
                            if (type != 4) {
                                if (type != 5) {
                                    throw null;
                                }
                                str = "HapticFeedbackType.selectionClick";
                            } else {
                                str = "HapticFeedbackType.heavyImpact";
                            }
                        } else {
                            str = "HapticFeedbackType.mediumImpact";
                        }
                    } else {
                        str = "HapticFeedbackType.lightImpact";
                    }
                }
                if (str == null && value == null) {
                    return type;
                }
                if (str != null && str.equals(value)) {
                    return type;
                }
            }
            throw new NoSuchFieldException(KeyFormatter.concat("No such HapticFeedbackType: ", value));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static int applyColor(String color, GradientDrawable drawable, Context context, float density) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, before the
        // drawable changes. The returned value comes from DisplayUtils.dpToPx with density and
        // does not depend on the color.
        drawable.setColor(Color.parseColor(color));
        return DisplayUtils.dpToPx(context, density);
    }

    public static String concatFour(int v1, int v2, String s1, String s2) {
        // Builds s1, v1, s2, v2 in that order; v1 = 3, v2 = 4, s1 = "x=", s2 = ",y=" gives
        // "x=3,y=4".
        return new StringBuilder(s1).append(v1).append(s2).append(v2).toString();
    }

    public static String concatThree(int v, String s1, String s2) {
        return new StringBuilder(s1).append(v).append(s2).toString();
    }

    public static String appendViewInfo(RecyclerView view, StringBuilder sb) {
        sb.append(view.hp());
        // Returns the builder's whole content, not just the appended part, and sb stays changed
        // for the caller.
        return sb.toString();
    }

    public static String appendUrl(String url, StringBuilder sb) {
        sb.append(UMLogUtils.makeUrl(url));
        return sb.toString();
    }

    public static String appendIntAndString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendNextId(AtomicInteger counter, StringBuilder sb) {
        // Increments before appending, so a counter at 0 appends 1.
        sb.append(counter.incrementAndGet());
        return sb.toString();
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder concatBuilder(String s1, String s2, String s3) {
        return new StringBuilder(s1).append(s2).append(s3);
    }

    public static HashMap newSingletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static void requireNonNull(int value) {
        // An int 0 stands for null here; any other value returns at once.
        if (value != 0) {
            return;
        }
        NullPointerException nullPointerException = new NullPointerException();
        Checks.trimStackTrace(nullPointerException, Checks.class.getName());
        throw nullPointerException;
    }

    public static void putSparseValues(int o1, SparseArray sparseArray, int k2, boolean v2, int k1) {
        // o1 goes under k2 and v2 under k1. For example, (5, arr, 10, true, 20) stores 10 → 5 and
        // 20 → true.
        sparseArray.put(k2, Integer.valueOf(o1));
        sparseArray.put(k1, Boolean.valueOf(v2));
    }

    public static void checkParameterNotNull(int o, String paramName) {
        if (o != 0) {
            return;
        }
        String canonicalName = Checks.class.getName();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int startIndex = 0;
        // The first loop skips frames up to the first Checks frame, and the second skips every
        // Checks frame after it. This leaves the frame just past the checks. If Checks is not on
        // the stack, the index runs past the end and throws ArrayIndexOutOfBoundsException.
        while (!stackTrace[startIndex].getClassName().equals(canonicalName)) {
            startIndex++;
        }
        while (stackTrace[startIndex].getClassName().equals(canonicalName)) {
            startIndex++;
        }
        StackTraceElement element = stackTrace[startIndex];
        // The message names the class and method of the frame that was found, followed by
        // paramName.
        StringBuilder sb = KeyFormatter.builderOf("Parameter specified as non-null is null: method ", element.getClassName(), ".", element.getMethodName(), ", parameter ");
        sb.append(paramName);
        NullPointerException nullPointerException = new NullPointerException(sb.toString());
        Checks.trimStackTrace(nullPointerException, Checks.class.getName());
        throw nullPointerException;
    }

    public static void putMapValues(int v1, HashMap map, String k1, int v2, String k2) {
        // If k1 equals k2, the second put overwrites the first, and only v2 remains.
        map.put(k1, Integer.valueOf(v1));
        map.put(k2, Integer.valueOf(v2));
    }

    public static void logException(String prefix, Exception exception, String tag) {
        Log.e(tag, new StringBuilder(prefix).append(exception).toString());
    }

    public static void logThrowable(String prefix, String tag, Throwable cause) {
        Log.e(tag, new StringBuilder(prefix).append(cause).toString());
    }

    public static void reportError(Throwable cause, StringBuilder sb, String tag) {
        // A null message appends the text "null", since StringBuilder.append(String) does that for
        // null.
        sb.append(cause.getMessage());
        UMRTLog.e(tag, sb.toString());
    }

    public static boolean isTypeEqual(ResponseHolder response, String fetchType) {
        // TextUtils.equals gives true when both sides are null. getData() must be non-null, or
        // this throws.
        return TextUtils.equals(response.getData().getType(), fetchType);
    }

    public static String jsonTokenName(int types) {
        // Codes 1 to 10 name JSON reader tokens in the order listed. Any other code gives the
        // four-letter string "null", not a null reference.
        switch (types) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            default:
                return "null";
        }
    }
}
