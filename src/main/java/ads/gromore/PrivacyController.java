/*
 * Custom controller for the ad SDK that returns false from alist and isCanUseMessage. Its
 * userPrivacyConfig returns a map with installUninstallListen and soate both set to false.
 */
package ads.gromore;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import com.bytedance.sdk.openadsdk.TTCustomController;

import java.util.Map;

public final class PrivacyController extends TTCustomController {
    @Override // com.bytedance.sdk.openadsdk.TTCustomController
    public final boolean alist() {
        return false;
    }

    @Override // com.bytedance.sdk.openadsdk.TTCustomController
    public final boolean isCanUseMessage() {
        return false;
    }

    @Override // com.bytedance.sdk.openadsdk.TTCustomController
    public final Map userPrivacyConfig() {
        return MapsKt.mapOf(new Pair[]{new Pair("installUninstallListen", Boolean.FALSE), new Pair("soate", Boolean.FALSE)});
    }
}
