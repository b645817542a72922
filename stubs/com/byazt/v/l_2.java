// Stand-in for Pangle's market dialog: its button listener (hp confirm, jx dismiss, l cancel).
package com.byazt.v;

import android.content.DialogInterface;

public interface l_2 {
    interface l_3 {
        void hp(DialogInterface dialog);

        void jx(DialogInterface dialog);

        void l(DialogInterface dialog);
    }
}
