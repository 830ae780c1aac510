/*
 * Holds the app's custom push-service permission name as a compile-time string constant.
 */
package com.belrolix.belrolix;

public final class Manifest {
    public static final class permission {
        public final static String belrolix="getui.permission.GetuiService.com.belrolix.belrolix";
    }
}
