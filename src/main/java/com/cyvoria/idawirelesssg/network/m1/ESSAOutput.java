/*
 * Simple XML fills each field from the same-named child element; @Element is required by default,
 * so a missing one fails parsing.
 */
package com.cyvoria.idawirelesssg.network.m1;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ESSAOutput")
public class ESSAOutput {
    @Element(name = "RES_CODE")
    public String RES_CODE;

    @Element(name = "USERNAME")
    public String USERNAME;

    @Element(name = "ENC_USER")
    public String ENC_USER;

    @Element(name = "ENC_PWD")
    public String ENC_PWD;
}
