/*
 * Response bean carrying about-us text content and its creation date string.
 */
package com.lorrazo.gzgszx.bean;

public class AboutUs extends BaseBean{

    public String content;
    public String createdate;
}
