// Stand-in for Tencent GDT's answer to a download confirm: go on or drop the download.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
