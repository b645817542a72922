// Stand-in for the Pangle mediation call result.
package com.bykv.vk.openvk.api.proto;

public interface Result {
    int code();

    String message();

    boolean isSuccess();

    ValueSet values();
}
