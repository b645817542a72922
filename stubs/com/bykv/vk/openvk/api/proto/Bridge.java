// Stand-in for the Pangle mediation bridge: a custom adapter answers calls by id with a value set.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
    Object call(int id, ValueSet set, Class type);

    ValueSet values();
}
