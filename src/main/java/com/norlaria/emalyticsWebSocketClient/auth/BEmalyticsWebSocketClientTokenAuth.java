/*
 * Keeps token-based authentication state for a WebSocket client device or point: status, fault
 * cause, token URL, access and refresh tokens, plus an in-memory token state and expiry time.
 * getValidToken hands back the stored access token, unless there is no token or a tracked expiry
 * has passed; then it calls the subclass's getTokenSync. A token fetch builds a request with
 * createHttpRequest, sends it with sendRequest and passes the response to executeDiagnosis, which
 * calls the subclass's interpretJSON. Every outcome is recorded through update as fault cause,
 * status bits and token state. started builds the logging path and resets the state to NO_TOKEN,
 * and a change to AuthUrl while running clears both tokens.
 */
package com.norlaRia.emalyticsWebSocketClient.auth;

import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDevice;
import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientHttpDiagnosis;
import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpStatusEnum;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.norlaRia.emalyticsWebSocketClient.utils.HttpCommUtil;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;

import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.make(0)", flags = 3),
        @NiagaraProperty(name = "faultCause", type = "BString", defaultValue = "BString.DEFAULT", flags = 3),
        @NiagaraProperty(name = "AuthUrl", type = "BString", defaultValue = "BString.DEFAULT"),
        @NiagaraProperty(name = "accessToken", type = "BPassword", defaultValue = "BPassword.make(\"\")",
                flags = 71),
        @NiagaraProperty(name = "refreshToken", type = "BPassword", defaultValue = "BPassword.make(\"\")",
                flags = 71)
})
public abstract class BEmalyticsWebSocketClientTokenAuth extends BEmalyticsWebSocketClientAuth {


    public BStatus getStatus() {
        return (BStatus) get(status);
    }

    public void setStatus(BStatus v) {
        set(status, v, null);
    }

    // update replaces the whole value, so the disabled and down bits that updateStatus sets here
    // are cleared until updateStatus writes again.
    public static final Property status = newProperty(3, BStatus.make(0), null);

    public String getFaultCause() {
        return getString(faultCause);
    }

    public void setFaultCause(String v) {
        setString(faultCause, v, null);
    }

    public static final Property faultCause = newProperty(3, BString.DEFAULT, null);


    public String getAuthUrl() {
        return getString(AuthUrl);
    }

    public void setAuthUrl(String v) {
        setString(AuthUrl, v, null);
    }

    // Besides the target, its prefix picks the transport in sendRequest: a value starting with
    // "https" passes true to hcomm().sendRequest, whatever URL the request itself carries.
    public static final Property AuthUrl = newProperty(0, BString.DEFAULT, null);

    public BPassword getAccessToken() {
        return (BPassword) get(accessToken);
    }

    public void setAccessToken(BPassword v) {
        set(accessToken, v, null);
    }

    // getValidToken returns this value whenever the token state is not NO_TOKEN and no tracked
    // expiry has passed, so it may still be the empty default.
    public static final Property accessToken = newProperty(71, BPassword.make(""), null);

    public BPassword getRefreshToken() {
        return (BPassword) get(refreshToken);
    }

    public void setRefreshToken(BPassword v) {
        set(refreshToken, v, null);
    }

    public static final Property refreshToken = newProperty(71, BPassword.make(""), null);

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientTokenAuth.class);

    public static String PLACEHOLDER_TOKEN = "%token%";

    // NO_TOKEN makes getValidToken fetch a new token. HAVE_TOKEN and REQUEST_TOKEN both make it
    // reuse the stored token unless a tracked expiry has passed.
    public enum TokenState {
        NO_TOKEN, HAVE_TOKEN, REQUEST_TOKEN
    }

    // Shared with subclasses; writes through setTokenState are synchronized and logged, while
    // getTokenState reads it without locking.
    protected BEmalyticsWebSocketClientTokenAuth.TokenState tokenState = BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN;
    // Expiry is checked only while this is true, because expireTime defaults to 0 and would
    // otherwise count as expired at once.
    private boolean hasExpiresIn = false;
    // Compared against Clock.ticks() in hasExpired, so it must be set in that same time base.
    private long expireTime = 0;
    // Last bit set written by updateStatus. Starting at 0, the first call writes only if the
    // computed bits are non-zero.
    private int oldStatus = 0;
    private Logger log = null;
    private String loggingPath;

    // Created on first use and named after the network's display name. Because it resolves the
    // network through the parent chain, it needs the component placed in its tree first.
    public final Logger log() {
        if (log == null) {
            log = Logger.getLogger(getWebSocketNetwork().getDisplayName(null) + ".TokenAuth");
        }
        return log;
    }

    public String getLoggingPath() {
        return loggingPath;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean getHasExpiresIn() {
        return hasExpiresIn;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setHasExpiresIn(boolean hasExpiresIn) {
        this.hasExpiresIn = hasExpiresIn;
    }

    // True once the tick count passes expireTime; with the default 0 it is true immediately.
    public boolean hasExpired() {
        return expireTime < Clock.ticks();
    }

    public BEmalyticsWebSocketClientTokenAuth.TokenState getTokenState() {
        return tokenState;
    }

    public synchronized void setTokenState(BEmalyticsWebSocketClientTokenAuth.TokenState tokenState) {
        log().finest(getLoggingPath() + "\nTOKEN STATE: " + tokenState.toString());
        this.tokenState = tokenState;
    }

    public abstract BPassword getTokenSync() throws Exception;

    protected abstract void interpretJSON(String json);

    // Takes one of three paths. With NO_TOKEN it fetches synchronously. With a tracked, passed
    // expiry it resets to NO_TOKEN and fetches. Otherwise it returns the stored access token. For
    // example, HAVE_TOKEN with expireTime 1000 and ticks at 1500 triggers a refetch. A failed
    // fetch returns null and leaves NO_TOKEN; the stack trace is printed only at FINEST.
    public BPassword getValidToken() {
        BPassword token = null;
        BEmalyticsWebSocketClientTokenAuth.TokenState tokenState = getTokenState();
        if (tokenState == BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN) {
            try {
                token = getTokenSync();
            } catch (Exception e) {
                if (log().isLoggable(Level.FINEST)) {
                    e.printStackTrace();
                }
                setTokenState(BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN);
            }
        } else if (getHasExpiresIn() && hasExpired()) {
            // Marks the expired token unusable before refetching, so the state is already NO_TOKEN
            // if getTokenSync throws.
            setTokenState(BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN);
            try {
                token = getTokenSync();
            } catch (Exception e) {
                if (log().isLoggable(Level.FINEST)) {
                    e.printStackTrace();
                }
                setTokenState(BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN);
            }
        } else {
            token = getAccessToken();
        }
        return token;
    }

    /**
     * Update the status, faultCause and token state.
     * Use to avoid a lot of duplicated code.
     *
     * @param faultCause The new faultCause
     * @param status     The new status
     * @param tokenState The new token state
     */
    protected void update(String faultCause, int status, BEmalyticsWebSocketClientTokenAuth.TokenState tokenState) {
        // Token state is set last; its setter logs the new state.
        setFaultCause(faultCause);
        setStatus(BStatus.make(status));
        setTokenState(tokenState);
    }


    //////////////////////////////////////////////////////////////////
    // Parent Access
    //////////////////////////////////////////////////////////////////

    public BEmalyticsWebSocketClientNetwork getWebSocketNetwork() {
        // When the parent is a device, this uses getNetwork(). Otherwise the component must sit
        // five levels below the network, or the cast throws ClassCastException.
        BEmalyticsWebSocketClientNetwork network;
        if (!(getParent() instanceof BEmalyticsWebSocketClientDevice)) {
            network = (BEmalyticsWebSocketClientNetwork) getParent().getParent().getParent().getParent().getParent();
        } else {
            network = (BEmalyticsWebSocketClientNetwork) getNetwork();
        }
        return network;
    }

    /**
     * Return the parent device of this authentication component.
     * Use to avoid duplicated code
     *
     * @return The device component.
     */
    public BEmalyticsWebSocketClientDevice getWebSocketDevice() {
        BEmalyticsWebSocketClientDevice parentDevice;
        if (!(getParent() instanceof BEmalyticsWebSocketClientDevice)) {
            // Not directly under a device, so the device is taken as the fourth ancestor, matching
            // the five-level path used for the network.
            parentDevice = (BEmalyticsWebSocketClientDevice) getParent().getParent().getParent().getParent();
        } else {
            parentDevice = (BEmalyticsWebSocketClientDevice) getParent();
        }
        return parentDevice;
    }

    // Recomputes only the disabled and down bits and keeps all others. Disabled is set when this
    // component is disabled or the device is; down mirrors the device. Example: bits 0, device
    // down, component enabled gives newStatus = DOWN. That differs from oldStatus 0, so it is
    // written.
    public void updateStatus() {
        // status flags for some states.
        final int STATUS_DISABLED = BStatus.DISABLED;
        final int STATUS_DOWN = BStatus.DOWN;
        final BEmalyticsWebSocketClientDevice parentDevice = getWebSocketDevice();
        // Without a device, the status counts as ok, so only this component's own enabled flag can
        // set a bit.
        final BStatus device = parentDevice == null ? BStatus.ok : parentDevice.getStatus();

        int newStatus = getStatus().getBits();

        // Set status flag for disabled
        if (!getEnabled() || device.isDisabled()) {
            newStatus |= STATUS_DISABLED;
        } else {
            newStatus &= ~STATUS_DISABLED;
        }

        // Set status flag for down
        if (device.isDown()) {
            newStatus |= STATUS_DOWN;
        } else {
            newStatus &= ~STATUS_DOWN;
        }

        // Nothing changed
        if (oldStatus == newStatus) {
            return;
        }

        setStatus(BStatus.make(newStatus));
        oldStatus = newStatus;
    }

    // On a malformed URL it records the fault with status bits 2 and NO_TOKEN and runs the
    // diagnosis with no response. It then throws a new MalformedURLException without the original
    // message.
    public NHttpsRequest createHttpRequest(String url, String method, BEmalyticsWebSocketClientHttpDiagnosis httpDiagnosis) throws MalformedURLException {
        NHttpsRequest request = null;
        try {
            request = HttpCommUtil.createHttpsRequest(url, method);
        } catch (MalformedURLException e) {
            if (log().isLoggable(Level.FINEST)) {
                e.printStackTrace();
            }
            update("Malformed URL", 2, BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN);
            httpDiagnosis.executeDiagnosisAuthComp(null);
            throw new MalformedURLException();
        }
        return request;
    }


    public NHttpErrorResponse sendRequest(NHttpsRequest request, BEmalyticsWebSocketClientHttpDiagnosis httpDiagnosis) throws Exception {
        final NHttpErrorResponse[] response = {null};
        try {
            // The call time is stamped before sending, so it is recorded even when the send fails.
            httpDiagnosis.setLastCallTime(BAbsTime.now());
            // Goes through the network's shared HTTP communication object.
            response[0] = getWebSocketNetwork().hcomm().sendRequest(request, getAuthUrl().startsWith("https"));
            if (log().isLoggable(Level.FINE)) {
                // The response trace is logged only at FINE, with the token values from its body
                // masked.
                log().fine(getLoggingPath() + "Response\nStatus " + response[0]
                        .getStatusCode() + " " + BEmalyticsHttpStatusEnum.make(response[0].getStatusCode()).getString() + "\n" + maskTokens(response[0].toTraceString(), response[0].getData()));
            }
        } catch (Exception e) {
            if (log().isLoggable(Level.FINEST)) {
                e.printStackTrace();
            }
            // Any failure records the exception message as fault cause with status bits 2 and
            // NO_TOKEN. It runs the diagnosis with no response, then throws a plain Exception, so
            // callers get neither message nor cause.
            update(e.getMessage(), 2, BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN);
            httpDiagnosis.executeDiagnosisAuthComp(null);
            throw new Exception();
        }
        return response[0];
    }


    // Replaces the issued tokens of a token response in a log text with "***".
    private String maskTokens(String text, byte[] data) {
        try {
            JSONObject root = new JSONObject(new String(data));
            for (String name : getTokenNames()) {
                if (root.has(name) && !root.getString(name).isEmpty()) text = text.replace(root.getString(name), "***");
            }
        } catch (Exception ignored) {
            // no token to mask
        }
        return text;
    }

    // The keys of a token response that hold tokens.
    protected String[] getTokenNames() {
        return new String[] { "access_token", "refresh_token" };
    }

    public void executeDiagnosis(BEmalyticsWebSocketClientHttpDiagnosis httpDiagnosis, NHttpErrorResponse response) {
        // Runs first so that getHttpStatusCode and getCurrentErrorMessage reflect this response.
        httpDiagnosis.executeDiagnosisAuthComp(response);
        String strResponse = new String(response.getData());
        int statusCode = httpDiagnosis.getHttpStatusCode();
        // An empty body counts as a failure even with a 2xx code. For example, 204 with no body
        // ends with NO_TOKEN.
        if (strResponse.isEmpty() || statusCode < 200 || statusCode >= 300) {
            update(httpDiagnosis.getCurrentErrorMessage(), 2,
                    BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN);
        } else {
            try {
                interpretJSON(strResponse);
            } catch (JSONException je) {
                // A parse error records the fault and returns early, so the state never becomes
                // HAVE_TOKEN for an unreadable body.
                update("JSON Error: " + je.getMessage(), 2, BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN);
                if (getWebSocketNetwork().getLogger().isLoggable(Level.FINEST)) {
                    je.printStackTrace();
                }
                return;
            }
            // Success clears the fault cause, sets status bits to 0 and marks the token available.
            update("", 0, BEmalyticsWebSocketClientTokenAuth.TokenState.HAVE_TOKEN);
        }
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);

        // Only react while the component is running
        if (!isRunning()) return;

        if (property == enabled) {
            updateStatus();
        } else if (property == AuthUrl) {
            // Both tokens are dropped with the state, so the next getValidToken fetches from the
            // new URL.
            setRefreshToken(BPassword.make(""));
            setAccessToken(BPassword.make(""));
            setTokenState(BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN);
        }
    }

    @Override
    public void started() throws Exception {
        super.started();

        // Gives "network/device" plus, for a nested component, "/grandparent: name: ", or for one
        // directly under a device, ": name:".
        StringBuilder loggingPathBuilder = new StringBuilder(getWebSocketNetwork().getDisplayName(null)).append(
                        "/").append(getWebSocketDevice().getDisplayName(null));

        if (!(getParent() instanceof BEmalyticsWebSocketClientDevice)) {
            loggingPathBuilder.append("/").append(getParent().getParent().getDisplayName(null)).append(": ").append(getDisplayName(null)).append(": ");
        } else {
            loggingPathBuilder.append(": ").append(getDisplayName(null)).append(":");
        }
        loggingPath = loggingPathBuilder.toString();

        // Resets the state on each start, so the first getValidToken always fetches a token.
        setTokenState(BEmalyticsWebSocketClientTokenAuth.TokenState.NO_TOKEN);
    }
}
