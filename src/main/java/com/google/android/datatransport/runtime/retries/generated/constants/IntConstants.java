package com.google.android.datatransport.runtime.retries.generated.constants;

public final class IntConstants {
    public static final int CONSTANT_A = -657541743;
    public static final int CONSTANT_B = 1036213728;
    public static final int CONSTANT_C = -1689411419;
    public static final int CONSTANT_D = 659724554;
}
