/*
 * Holds one protocol message as a set of flags plus up to seven parameter bytes, stored as
 * unsigned ints from 0 to 255. Responses are built by the message factory and requests by the
 * EmalyticsMpRequest subclass; both fill params through addParam. The exception is error
 * responses, which NewMpErrorMsg creates with the error code as the single parameter.
 */
package com.norlaria.emalyticsmp.message;

import com.tridium.ndriver.comm.NMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class EmalyticsMpMessage extends NMessage
{
    /**
     * Seven matches the three-bit parameter count field (bits 4-6) of the start byte that
     * getParamsLength decodes.
     */
    protected static final int MAX_PARAMS_COUNT = 7;
    private static final String EXCEED_MAX_PARAMS_ERROR =   "parameters count can't exceed the maximum '" + MAX_PARAMS_COUNT + "'";

    protected boolean isErr = false;
    protected final boolean supportsMP;
    protected final boolean isResponse;
    protected final List<Integer> params = new ArrayList<Integer>(MAX_PARAMS_COUNT);

    public boolean withMP() { return supportsMP; }
    public boolean isError() { return isErr; }
    public int paramsCount() { return params.size(); }

    public EmalyticsMpMessage addParam(int v)
    {
        if(params.size() + 1 > MAX_PARAMS_COUNT)
            throw new IndexOutOfBoundsException(EXCEED_MAX_PARAMS_ERROR);

        // Masking stores each byte as unsigned, so a received byte of -1 becomes 255.
        params.add(v & 0xFF);
        return this;
    }

    public int getParam(int i)
    {
        // Indexes are 1-based: getParam(1) returns the first stored parameter, which in a request
        // is the command code.
        return params.get(i - 1) & 0xFF;
    }

    public int getParam(int i, int defValue)
    {
        try
        {
            return getParam(i);
        }
        catch(IndexOutOfBoundsException ignored)
        {
            // Also reached for i = 0 or any i beyond paramsCount(), since both make List.get
            // throw; the default is masked like a stored byte, so -1 yields 255.
            return defValue & 0xFF;
        }
    }

    public List<Integer> getParams()
    {
        return Collections.unmodifiableList(params);
    }

    public boolean isResponse() { return isResponse; }

    public EmalyticsMpMessage(boolean isResponse, boolean withMp)
    {
        this.isResponse = isResponse;
        this.supportsMP = withMp;
    }

    public static EmalyticsMpMessage NewMpErrorMsg(int errorCode, boolean withMp)
    {
        EmalyticsMpMessage r = new EmalyticsMpMessage(true, withMp);
        r.isErr = true;
        r.params.add(errorCode);
        return r;
    }

    @Override
    public String toString()
    {
        return String.format("is-res: %s, is-err: %s, is-mp: %s, params: %s", (isResponse ? "y" : "n"), (isErr ? "y" : "n"), (supportsMP ? "y" : "n"), params);
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;

        if(o == null || getClass() != o.getClass())
            return false;

        EmalyticsMpMessage that = (EmalyticsMpMessage) o;

        return isErr == that.isErr &&
                supportsMP == that.supportsMP &&
                isResponse == that.isResponse &&
                params.equals(that.params);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(isErr, supportsMP, isResponse, params);
    }

    @Override
    public String toTraceString()
    {
        return toString();
    }
}
