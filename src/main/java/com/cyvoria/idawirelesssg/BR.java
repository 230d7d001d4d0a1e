/*
 * Holds one integer constant, _all, whose value is zero.
 */
package com.cyvoria.idawirelesssg;

public class BR {
  public static final int _all = 0;
}
