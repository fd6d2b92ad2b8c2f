// Stand-in for Sable's dev.ryanhcode.sable.Sable: the entry class holding the sub-level helper.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.SubLevelHelper;

public final class Sable {
    public static final SubLevelHelper HELPER = new SubLevelHelper();

    private Sable() {
    }
}
