/*
 * Holds a fixed push permission name as a string constant.
 */
package com.bw.gamecomb.cgc;

public final class Manifest {
    public static final class permission {
        public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.ea.simcitymobile.baidu";
    }
}
