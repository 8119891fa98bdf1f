/*
 * Serializable holder for a login name and password pair.
 */
package com.lorrazo.gzgszx.bean.account;

import java.io.Serializable;

public class LoginParamsItem implements Serializable {
    public String name, password;
}
