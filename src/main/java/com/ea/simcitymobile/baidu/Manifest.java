/*
 * Holds the baidu permission string, identical to the simcitymobile_row copy.
 */
package com.ea.simcitymobile.baidu;

public final class Manifest {
    public static final class permission {
        public static final String baidu="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.ea.simcitymobile.baidu";
    }
}
