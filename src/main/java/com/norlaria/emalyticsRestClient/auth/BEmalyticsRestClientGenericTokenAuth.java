/*
 * Fetches an access token by sending the configurable tokenHttpRequest to the auth URL, reads the
 * token from the JSON response field named by tokenName, and stores it in accessToken. The
 * authorization request template has password placeholders and %token% resolved into cached body,
 * query and header values, each in a real form and a masked form with secrets shown as "***".
 * isDirty makes the public getters recompute those caches lazily. tokenState moves from NO_TOKEN
 * through REQUEST_TOKEN to HAVE_TOKEN or back to NO_TOKEN. getTokenSync and getNewToken are
 * synchronized on this instance, so token fetches do not overlap.
 */
package com.norlaRia.emalyticsRestClient.auth;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDevice;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientNetwork;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientPasswords;
import com.norlaRia.emalyticsRestClient.EmalyticsRestClientDirtyComp;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpStatusEnum;
import com.norlaRia.emalyticsRestClient.message.BEmalyticsRestClientRequest;
import com.norlaRia.emalyticsRestClient.utils.HttpCommUtil;
import com.norlaRia.emalyticsRestClient.utils.StringUtil;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;

import java.net.MalformedURLException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "tokenHttpRequest",
                type = "BEmalyticsRestClientRequest",
                defaultValue = "new BEmalyticsRestClientRequest(false)"
        ),
        @NiagaraProperty(
                name = "accessToken",
                type = "BPassword",
                defaultValue = "BPassword.make(\"\")",
                flags = 7,
                override = true
        ),
        @NiagaraProperty(
                name = "tokenName",
                type = "BString",
                defaultValue = "BString.DEFAULT"
        ),
        @NiagaraProperty(
                name = "authorization",
                type = "BEmalyticsRestClientRequest",
                defaultValue = "new BEmalyticsRestClientRequest(true)"
        ),
        @NiagaraProperty(
                name = "passwords",
                type = "BEmalyticsRestClientPasswords",
                defaultValue = "new BEmalyticsRestClientPasswords()"
        )
})
@NiagaraAction(
        name = "getToken"
)
public class BEmalyticsRestClientGenericTokenAuth
        extends BEmalyticsRestClientTokenAuth
    implements EmalyticsRestClientDirtyComp {

    //region Properties

    public static final Property tokenHttpRequest = newProperty(0, new BEmalyticsRestClientRequest(false), null);

    public BEmalyticsRestClientRequest getTokenHttpRequest() {
        return (BEmalyticsRestClientRequest) get(tokenHttpRequest);
    }

    public void setTokenHttpRequest(BEmalyticsRestClientRequest v) {
        set(tokenHttpRequest, v, null);
    }


    public static final Property tokenName = newProperty(0, BString.DEFAULT, null);

    public String getTokenName() {
        return getString(tokenName);
    }

    public void setTokenName(String v) {
        setString(tokenName, v, null);
    }

    public static final Property authorization = newProperty(0, new BEmalyticsRestClientRequest(true), null);

    public BEmalyticsRestClientRequest getAuthorization() {
        return (BEmalyticsRestClientRequest) get(authorization);
    }

    public void setAuthorization(BEmalyticsRestClientRequest v) {
        set(authorization, v, null);
    }

    public static final Property passwords = newProperty(0, new BEmalyticsRestClientPasswords(), null);

    public BEmalyticsRestClientPasswords getPasswords() {
        return (BEmalyticsRestClientPasswords) get(passwords);
    }

    public void setPasswords(BEmalyticsRestClientPasswords v) {
        set(passwords, v, null);
    }

    //endregion Properties

    //region Actions

    public static final Action getToken = newAction(0, null);

    public void getToken() {
        invoke(getToken, null, null);
    }

    //endregion Actions

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientGenericTokenAuth.class);

    //endregion Type

    //region Fields

    private String authBody;

    // Resolved query parameters of the authorization template as returned by HttpCommUtil. This is
    // null until started or update runs.
    private String[][] authQueryParamStr;

    private String[][] authHeaderStr;

    //region fake

    private String authBodyFake;

    // The Fake fields mirror the real caches, but password placeholders and the token are replaced
    // by "***" so they can be shown or logged.
    private String[][] authQueryParamStrFake;

    private String[][] authHeaderStrFake;

    //endregion

    private static final String PLACEHOLDER_TOKEN = "%token%";

    // Set by setDirty and cleared by started and update; each cache getter checks it first.
    private boolean isDirty;

    //endregion Fields

    //region Behaviour

    private void checkDirty() {
        // Recomputes lazily, so several setDirty calls in a row cost only one rebuild, done on the
        // next read.
        if (isDirty) update();
    }

    public String getAuthBody() {
        checkDirty();
        return authBody;
    }

    public String[][] getAuthQueryParamStr() {
        checkDirty();
        return authQueryParamStr;
    }

    public String[][] getAuthHeaderStr() {
        checkDirty();
        return authHeaderStr;
    }

    //region fake

    public String getAuthBodyFake() {
        checkDirty();
        return authBodyFake;
    }

    public String[][] getAuthQueryParamStrFake() {
        checkDirty();
        return authQueryParamStrFake;
    }

    public String[][] getAuthHeaderStrFake() {
        checkDirty();
        return authHeaderStrFake;
    }

    //endregion

    public void started() throws Exception {
        // The base class asks the parent to refresh first when enabled; the caches are then filled
        // from the current authorization template and token.
        super.started();
        authBody = replacePlaceholderAndTokenInString(getAuthorization().getBody());
        authQueryParamStr = replacePlaceholderAndTokenInPropertyArray(getAuthorization().getQueryParameters().getDynamicPropertiesArray());
        authHeaderStr = replacePlaceholderAndTokenInPropertyArray(getAuthorization().getHeaders().getDynamicPropertiesArray());

        authBodyFake = replacePlaceholderAndTokenInString(getAuthorization().getBody(), true);
        authQueryParamStrFake = replacePlaceholderAndTokenInPropertyArray(getAuthorization().getQueryParameters().getDynamicPropertiesArray(), true);
        authHeaderStrFake = replacePlaceholderAndTokenInPropertyArray(getAuthorization().getHeaders().getDynamicPropertiesArray(), true);
        isDirty = false;
    }

    public void changed(Property property, Context context) {
        // The base class handles the enabled change by marking the parent device dirty; the cases
        // below refresh this object's own caches.
        super.changed(property, context);
        if (!isRunning()) return;
        if (property == enabled) {
            if (getEnabled()) {
                // Caches are rebuilt only when switching on, since a disabled extension's values
                // are not needed.
                update();
            }
        } else if (property == passwords) {
            // Changed password entries or a new token alter the substituted values, so the caches
            // are rebuilt at once.
            update();
        } else if (property == accessToken) {
            update();
        } else if (property == tokenName) {
            // A new token name invalidates the stored token. State goes back to NO_TOKEN and the
            // token is cleared, so the next getTokenSync fetches again.
            tokenState = TokenState.NO_TOKEN;
            setAccessToken(BPassword.make(""));
        }
    }

    public synchronized BPassword getTokenSync() throws Exception {
        // A fetch happens only from NO_TOKEN. Because the method is synchronized, a second caller
        // waits and then sees the state left by the first.
        if (tokenState == TokenState.NO_TOKEN) {
            tokenState = TokenState.REQUEST_TOKEN;
            try {
                // getNewToken sets tokenState itself on every path it handles; the catch only
                // covers exceptions that escape it.
                getNewToken();
            } catch (Exception ignored) {
                // already in error handling state
                tokenState = TokenState.NO_TOKEN;
            }
            // Caches are rebuilt even after a failure, so they reflect whatever token is now
            // stored.
            update();
        }
        // On failure this returns the token left in accessToken, which may be empty.
        return getAccessToken();
    }

    private void update() {
        authBody = replacePlaceholderAndTokenInString(getAuthorization().getBody());
        authQueryParamStr = replacePlaceholderAndTokenInPropertyArray(getAuthorization().getQueryParameters().getDynamicPropertiesArray());
        authHeaderStr = replacePlaceholderAndTokenInPropertyArray(getAuthorization().getHeaders().getDynamicPropertiesArray());

        authBodyFake = replacePlaceholderAndTokenInString(getAuthorization().getBody(), true);
        authQueryParamStrFake = replacePlaceholderAndTokenInPropertyArray(getAuthorization().getQueryParameters().getDynamicPropertiesArray(), true);
        authHeaderStrFake = replacePlaceholderAndTokenInPropertyArray(getAuthorization().getHeaders().getDynamicPropertiesArray(), true);
        isDirty = false;
    }

    public String replacePlaceholderAndTokenInString(String str) {
        return replacePlaceholderAndTokenInString(str, false);
    }

    public String replacePlaceholderAndTokenInString(String str, boolean isFake) {

        // Password placeholders are resolved first, with every password shown as "***" in the
        // masked form.
        if (isFake) {
            str = HttpCommUtil.replacePlaceholderInString(str,getPasswords(),"***");
        } else {
            str = HttpCommUtil.replacePlaceholderInString(str,getPasswords());
        }

        // %token% is substituted only when tokenName is non-blank; the "%" check skips the replace
        // when no placeholder can be present. Example: "Bearer %token%" with token abc gives
        // "Bearer abc", or "Bearer ***" when masked.
        if (!getTokenName().trim().isEmpty() && str.contains("%")) {
            // doPrivileged runs getValue with this class's own permissions rather than those of
            // the callers on the stack.
            String token = isFake ? "***" : AccessController.doPrivileged((PrivilegedAction<String>) this.getAccessToken()::getValue);
            str = str.replace(PLACEHOLDER_TOKEN, token);
        }

        return str;
    }

    private String[][] replacePlaceholderAndTokenInPropertyArray(Property[] prop){
        return replacePlaceholderAndTokenInPropertyArray(prop, false);
    }

    // Array form of the same two-step substitution, used for header and query parameter tables.
    private String[][] replacePlaceholderAndTokenInPropertyArray(Property[] prop, boolean isFake) {
        String[][] headerStr;

        if (isFake) {
            headerStr = HttpCommUtil.replacePlaceholderInPropertyArray(prop,getPasswords(),"***");
        }
        else {
            headerStr = HttpCommUtil.replacePlaceholderInPropertyArray(prop,getPasswords());
        }

        if (!getTokenName().trim().isEmpty() && StringUtil.containsChar(headerStr,"%")) {
            String token = isFake ? "***" : AccessController.doPrivileged((PrivilegedAction<String>) this.getAccessToken()::getValue);
            headerStr = StringUtil.replaceIn2DArray(headerStr, PLACEHOLDER_TOKEN, token);
        }

        return headerStr;
    }

    public void doGetToken(Context cx) throws Exception {

        // The action returns silently when the extension is disabled or its status is disabled or
        // down.
        if (!getEnabled() || getStatus().isDisabled() || getStatus().isDown()) {
            return;
        }

        getNewToken();
    }

    public synchronized void getNewToken() throws Exception {
        String authUrl = getAuthUrl().trim();

        if (authUrl.isEmpty()) {
            setFaultCause("Authorization URL is missing");
            setStatus(BStatus.make(BStatus.FAULT));
            tokenState = TokenState.NO_TOKEN;
            return;
        }

        // Brings the authorization caches up to date before the token request is built.
        if (isDirty) update();

        BEmalyticsRestClientNetwork network = ((BEmalyticsRestClientDevice) getParent()).getEmalyticsRestClientNetwork();
        // The token request's own query values go through the same substitution, so they may use
        // password placeholders and the currently stored token.
        String[][] queryParamArray = replacePlaceholderAndTokenInPropertyArray(getTokenHttpRequest().getQueryParameters().getDynamicPropertiesArray());
        String url = HttpCommUtil.addQueryParameters(getAuthUrl(), getTokenHttpRequest().getQueryParameters().getDynamicPropertiesArray(), queryParamArray);

        NHttpsRequest request = null;
        try {
            // A malformed URL sets a fault and NO_TOKEN, and records a diagnosis with no response
            // before giving up.
            request = HttpCommUtil.createHttpsRequest(url, getTokenHttpRequest().getHttpMethod().getString());
        } catch (MalformedURLException e) {
            if (network.getLogger().isLoggable(Level.FINEST)) {
                e.printStackTrace();
            }
            setFaultCause("Malformed URL");
            setStatus(BStatus.make(BStatus.FAULT));
            tokenState = TokenState.NO_TOKEN;
            getTokenHttpRequest().getDiagnosis().executeDiagnosis(null);
            return;
        }

        String[][] headerArray = replacePlaceholderAndTokenInPropertyArray(getTokenHttpRequest().getHeaders().getDynamicPropertiesArray());
        HttpCommUtil.addHeaders(request, getTokenHttpRequest().getHeaders().getDynamicPropertiesArray(), headerArray);
        String body = replacePlaceholderAndTokenInString(getTokenHttpRequest().getBody());
        String bodyFake = replacePlaceholderAndTokenInString(getTokenHttpRequest().getBody(), true);
        HttpCommUtil.addBody(request, body, getTokenHttpRequest().getBodyType());

        NHttpErrorResponse[] response = {null};

        // A second, masked request is built only when FINE logging is on, so the log shows the
        // request without secrets.
        if (network.getLogger().isLoggable(Level.FINE)) {
            String[][] queryParamArrayFake = replacePlaceholderAndTokenInPropertyArray(getTokenHttpRequest().getQueryParameters().getDynamicPropertiesArray(), true);
            String urlFake = HttpCommUtil.addQueryParameters(getAuthUrl(), getTokenHttpRequest().getQueryParameters().getDynamicPropertiesArray(), queryParamArrayFake);
            NHttpsRequest requestFake = HttpCommUtil.createHttpsRequest(urlFake, getTokenHttpRequest().getHttpMethod().getString());
            String[][] headerArrayFake = replacePlaceholderAndTokenInPropertyArray(getTokenHttpRequest().getHeaders().getDynamicPropertiesArray(), true);
            HttpCommUtil.addHeaders(requestFake, getTokenHttpRequest().getHeaders().getDynamicPropertiesArray(), headerArrayFake);
            HttpCommUtil.addBody(requestFake, bodyFake, getTokenHttpRequest().getBodyType());

            // The log prefix is network, device and extension display names joined by "/".
            network.getLogger().fine(getParent().getParent().getDisplayName(null) + "/" + getParent().getDisplayName(null) + "/" + getDisplayName(null) + ": Request\n" + requestFake.toString());
        }

        try {
            // The call time is recorded before sending, so it is set even when sending fails.
            getTokenHttpRequest().getDiagnosis().setLastCallTime(BAbsTime.now());
            // Send request and get the response
            if (this.getAuthUrl().startsWith("https")) {
                response[0] = network.hcomms().sendRequest(request);
            } else {
                response[0] = network.hcomm().sendRequest(request);
            }

            if (network.getLogger().isLoggable(Level.FINE)) {
                network.getLogger().fine(getParent().getParent().getDisplayName(null) + "/" + getParent().getDisplayName(null) + "/" + getDisplayName(null) + ": Response\n"
                        + "Status: " + response[0].getStatusCode() + " " + BEmalyticsHttpStatusEnum.make(response[0].getStatusCode()).getString() + "\n"
                        + maskTokens(response[0].toTraceString(), response[0].getData()));
            }
        } catch (Exception e) {
            if (network.getLogger().isLoggable(Level.FINEST)) {
                e.printStackTrace();
            }
            // Any send failure becomes a fault with the exception message, and the diagnosis is
            // run without a response.
            setFaultCause(e.getMessage());
            setStatus(BStatus.make(BStatus.FAULT));
            tokenState = TokenState.NO_TOKEN;
            // call execute Diagnosis to update diagnosis
            getTokenHttpRequest().getDiagnosis().executeDiagnosis(null);
            return;
        }

        try {
            // A null response is a fault, but no diagnosis is recorded for it.
            if (response[0] == null) {
                tokenState = TokenState.NO_TOKEN;
                setStatus(BStatus.make(BStatus.FAULT));
                setFaultCause("Null Response");
                return;
            }

            // The body is decoded with the platform default charset.
            String strResponse = new String(response[0].getData());

            // The diagnosis reads the response and supplies the status code checked below.
            getTokenHttpRequest().getDiagnosis().executeDiagnosis(response[0]);

            String accessToken = null;
            // Success needs a non-empty body and a 2xx status. For example, 200 with an empty body
            // goes to the fault branch.
            if (!strResponse.isEmpty()
                    && getTokenHttpRequest().getDiagnosis().getHttpStatusCode() >= 200
                    && getTokenHttpRequest().getDiagnosis().getHttpStatusCode() < 300) {
                // A body that is not a JSON object throws here and lands in the outer catch, which
                // sets NO_TOKEN but leaves status unchanged.
                JSONObject root = new JSONObject(strResponse);

                // With a blank tokenName, any 2xx response counts as success and the stored token
                // is kept.
                if (!getTokenName().trim().isEmpty()) {
                    try {
                        // With tokenName "access_token" and body {"access_token":"xyz"}, xyz is
                        // stored. A missing key throws, leaving accessToken null.
                        accessToken = root.getString(getTokenName().trim());
                    } catch (JSONException ex) {
                        ex.printStackTrace();

                    }

                    if (accessToken == null) {
                        setFaultCause("Token name was not found in JSON response.");
                        setStatus(BStatus.make(BStatus.FAULT));
                        tokenState = TokenState.NO_TOKEN;
                        return;
                    }
                    setAccessToken(BPassword.make(accessToken));
                }

                // Clears the fault cause and sets a status with no flags set.
                setFaultCause("");
                setStatus(BStatus.make(0));
                tokenState = TokenState.HAVE_TOKEN;
            } else {
                setStatus(BStatus.make(BStatus.FAULT));
                // The fault cause comes from the diagnosis of the non-2xx or empty response.
                setFaultCause(getTokenHttpRequest().getDiagnosis().getCurrentErrorMessage());
                tokenState = TokenState.NO_TOKEN;
            }
        } catch (Exception e) {
            if (network.getLogger().isLoggable(Level.FINEST)) {
                e.printStackTrace();
            }
            tokenState = TokenState.NO_TOKEN;
        }
    }

    @Override
    protected String[] getTokenNames() {
        // Gives the base class the single configured name, trimmed as in the response lookup.
        return new String[] { getTokenName().trim() };
    }

    @Override
    public void setDirty() {
        // Marks the caches stale. The parent is notified only while enabled and only if it also
        // tracks dirtiness.
        isDirty = true;
        if (getEnabled() && getParent() instanceof EmalyticsRestClientDirtyComp) {
            ((EmalyticsRestClientDirtyComp) getParent()).setDirty();
        }
    }

    //endregion Behaviour

}
