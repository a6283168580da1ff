/*
 * Loaded through AppActivityTest's @Config shadows. Its list is static, so that test class clears
 * it before every test.
 */
package com.altarex.tom.mxd;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the game's native library: records each tag handed to it. */
@Implements(JniTestHelper.class)
public class ShadowJniTestHelper {

    static final List<String> received = new ArrayList<String>();

    @Implementation
    protected static void setPackageName(String name) {
        received.add(name);
    }
}
