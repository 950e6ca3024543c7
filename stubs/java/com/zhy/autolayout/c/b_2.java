/* Stand-in for the AutoLayout library's size helper (see com.zhy.autolayout.utils.AutoUtils). */
package com.zhy.autolayout.c;

import com.zhy.autolayout.utils.AutoUtils;

public final class b_2 {
    /** A design width in pixels of this screen. */
    public static int a(int size) {
        return AutoUtils.a(size);
    }
}
