/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.brinoto.member;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.brinoto.member.permission.JPUSH_MESSAGE";
    }
}
