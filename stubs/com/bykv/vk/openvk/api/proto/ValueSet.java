// Stand-in for the Pangle mediation value set: values keyed by int.
package com.bykv.vk.openvk.api.proto;

import android.util.SparseArray;

public interface ValueSet {
    SparseArray sparseArray();
}
