// Stand-in for Tencent GDT's native ad: valid until destroyed; reportExposure/reportClick play
// the SDK telling of a shown or clicked ad; a win notice is kept in winPrice.
package com.qq.e.ads.nativ;

public class NativeUnifiedADData {
    public final String posId;
    public NativeADEventListener eventListener;
    public boolean destroyed;
    public Integer winPrice;

    public NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) { eventListener = listener; }

    /**
     * Only destroy ends validity here; GDT's isValid also turns false once the ad expires.
     */
    public boolean isValid() { return !destroyed; }

    public void sendWinNotification(int price) { winPrice = price; }

    public void destroy() {
        destroyed = true;
        eventListener = null;
    }

    public void reportExposure() {
        if (eventListener != null) eventListener.onADExposed();
    }

    public void reportClick() {
        if (eventListener != null) eventListener.onADClicked();
    }
}
