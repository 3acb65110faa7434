/*
 * Request type with no fields beyond those inherited from CommnReq.
 */
package com.bw.gamecomb.lite.model;

public class BwLoginDataReq extends CommnReq {
}
