/*
 * Fixed failure Result for a Gdt init error: code 80000, message "gdt init fail" and isSuccess
 * false. values() returns the same ValueBundle reference that was passed to the constructor.
 */
package app.ad.config;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

import bridge.ValueBundle;

public final class GdtInitFailResult implements Result {
    public final ValueBundle data;

    public GdtInitFailResult(ValueBundle valueSet) {
        this.data = valueSet;
    }

    @Override
    public int code() {
        return 80000;
    }

    @Override
    public String message() {
        return "gdt init fail";
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public ValueSet values() {
        return data;
    }
}
