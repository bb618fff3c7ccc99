package com.mellerel.superutil;

/**
 * The same logger as LogUtil under the name the dialogs and broadcasts use.
 */
public class XHLog extends LogUtil {
}
