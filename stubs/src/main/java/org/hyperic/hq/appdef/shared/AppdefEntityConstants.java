// Stand-in for the host: the inventory entity type numbers.
package org.hyperic.hq.appdef.shared;

public final class AppdefEntityConstants {
    public static final int APPDEF_TYPE_PLATFORM = 1;
    public static final int APPDEF_TYPE_SERVER = 2;
    public static final int APPDEF_TYPE_SERVICE = 3;
    public static final int APPDEF_TYPE_APPLICATION = 4;
    public static final int APPDEF_TYPE_GROUP = 5;

    /** Group types: compatible groups hold resources of one prototype. */
    public static final int APPDEF_TYPE_GROUP_COMPAT_PS = 11;
    public static final int APPDEF_TYPE_GROUP_COMPAT_SVC = 12;

    private AppdefEntityConstants() {}

    public static boolean isGroupCompat(int groupType) {
        return groupType == APPDEF_TYPE_GROUP_COMPAT_PS ||
               groupType == APPDEF_TYPE_GROUP_COMPAT_SVC;
    }
}
