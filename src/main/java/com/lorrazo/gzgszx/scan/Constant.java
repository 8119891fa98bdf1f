package com.lorrazo.gzgszx.scan;

// @formatter:off
public interface Constant {

    /** 请求扫描Code时传达的参数 */
    /** 扫描请求的模式*/
    static final String REQUEST_SCAN_MODE = "ScanMode";
    /** 扫描一维条码 */
    static final int REQUEST_SCAN_MODE_BARCODE_MODE = 256;
    /** 扫描二维条码 */
    static final int REQUEST_SCAN_MODE_QRCODE_MODE = 512;
    /** 扫描一维和二维条码*/
    static final int REQUEST_SCAN_MODE_ALL_MODE = 768;

    /** 扫描请求的类型*/
    static final String REQUEST_SCAN_TYPE = "type";
    /** 商品购买*/
    static final int REQUEST_SCAN_TYPE_COMMON = 0;
    /** 登录注册*/
    static final int REQUEST_SCAN_TYPE_REGIST = 1;
}
