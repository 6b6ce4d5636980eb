package com.cyvolio.timealbum.common;

/**
 * 
 * @说明 : 所有不混淆的类的基类
 *
 */
public class NoObfuscationClassBase {
}
