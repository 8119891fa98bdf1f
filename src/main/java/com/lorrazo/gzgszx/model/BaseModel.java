package com.lorrazo.gzgszx.model;

/**
 * 模型层基类.
 */
public class BaseModel {
}
