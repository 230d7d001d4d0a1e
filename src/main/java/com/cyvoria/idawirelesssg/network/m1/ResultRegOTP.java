/*
 * Root of the registerOTP answer: a WSGSubsSummary element wrapping one required ESSAOutput.
 */
package com.cyvoria.idawirelesssg.network.m1;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "WSGSubsSummary")
public class ResultRegOTP {

    @Element(name = "ESSAOutput")
    public ESSAOutput ESSAOutput;
}
