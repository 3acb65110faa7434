/*
 * Holds one permission name as a string constant.
 */
package com.bw.gamecomb.nto1;

public final class Manifest {
  public static final class permission {
    public static final String baidu="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.ea.simcitymobile.baidu";
  }
}
