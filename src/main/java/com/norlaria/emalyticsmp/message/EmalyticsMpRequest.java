/*
 * Builds an outgoing request whose first parameter is the command code, and serializes it as a
 * start byte, the parameters, a cross-parity byte and a length-parity byte.
 */
package com.norlaria.emalyticsmp.message;

import com.norlaria.emalyticsmp.types.BEmalyticsMpAddress;

import java.io.OutputStream;

public class EmalyticsMpRequest extends EmalyticsMpMessage
{
    protected final BEmalyticsMpAddress address;
    protected int expectedParamsCount = 0;

    public int getExpectedParamsCount()
    {
        return expectedParamsCount;
    }
    public void setExpectedParamsCount(int expectedParamsCount)
    {
        this.expectedParamsCount = expectedParamsCount;
    }

    public EmalyticsMpRequest(BEmalyticsMpAddress address, EmalyticsCommandCode commandCode)
    {
        super(false, true);
        this.address = address;
        addParam(commandCode.cc & 0xFF);
    }

    @Override
    public boolean toOutputStream(OutputStream out) throws Exception
    {
        byte[] sbParamsCp = new byte[2 + params.size()];
        int i = 0;
        // The start byte ORs the address ordinal with the parameter count shifted into bits 4 and
        // up; with two params, the count contributes 0x20.
        sbParamsCp[i] = (byte) (((address.getOrdinal() | (params.size() << 4)) & 0xFF));

        for(int paramValue : params)
            sbParamsCp[++i] = (byte) paramValue;

        // The index ++i is taken before i - 1 is evaluated, so i - 1 is the last parameter's index
        // and the cross parity covers the start byte and all parameters.
        sbParamsCp[++i] = (byte) EmalyticsMpMessageFactory.getCrossParity(sbParamsCp, i - 1);
        out.write(sbParamsCp);
        out.write((byte) EmalyticsMpMessageFactory.getLengthParity(sbParamsCp));
        return false;
    }

    @Override
    public String toString()
    {
        String cmd = "unknown";
        if(paramsCount() >= 1)
            cmd = EmalyticsCommandCode.valueOf(getParam(1)).name();

        return String.format("%s -> %s (0x%02X), is-mp: %s, params: %s", cmd, address.getDisplayTag(null), address.getOrdinal(), supportsMP, params);
    }


    @Override
    public String toTraceString()
    {
        return toString();
    }
}
