// Stand-in for Tencent GDT download-confirm policy.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
