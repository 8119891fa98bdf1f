/*
 * Stand-in for the QQ SDK entry UMeng bundles (com.umeng.qq.tencent.Tencent): the app only
 * declares a field of this type.
 */
package com.umeng.qq.tencent;

public class Tencent {
}
