// Stand-in for Tencent GDT's compliance hook on an ad: takes the app's download confirm listener.
package com.qq.e.comm.compliance;

public interface ApkDownloadComplianceInterface {
    void setDownloadConfirmListener(DownloadConfirmListener listener);
}
