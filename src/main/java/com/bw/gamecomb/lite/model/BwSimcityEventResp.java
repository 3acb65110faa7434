/*
 * Event-report reply holding only the error code, code and message inherited from CommnResp.
 */
package com.bw.gamecomb.lite.model;

public class BwSimcityEventResp extends CommnResp {
}
