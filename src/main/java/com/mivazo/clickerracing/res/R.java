package com.mivazo.clickerracing.res;

public final class R {

    public static final class drawable {
        public static final int notification = 2130837639;
        public static final int notification_large = 2130837640;
    }
}
