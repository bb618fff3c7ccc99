/*
 * Contract for anything that can be closed with one dismiss() call.
 */
package com.mellerel.floatwindow;

public abstract interface Dismissable{
  public abstract void dismiss();
}
