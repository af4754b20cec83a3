/*
 * Connects one REST server to the driver: it holds the base url, a ping request component and a
 * cached authorization taken from its first enabled auth child. The url is checked when it changes
 * and again on each ping. A ping either sends a bare GET to the device url or builds a full
 * request from the ping component's endpoint, query parameters, headers, body and authorization.
 * Requests go out over the https comm or the plain comm depending on the scheme. A 401 with token
 * authorization is retried once through sendRequestWithNewToken. The isDirty flag, raised by
 * setDirty, makes the next getAuthorization or running property change rescan the children for
 * authorization.
 */
package com.norlaRia.emalyticsRestClient;

import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientAuth;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientTokenAuth;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpHeaderEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpMethodEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpStatusEnum;
import com.norlaRia.emalyticsRestClient.message.BEmalyticsRestClientRequest;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;
import com.tridium.ndriver.comm.http.NHttpRequest;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.util.SfUtil;
import com.norlaRia.emalyticsRestClient.utils.HttpCommUtil;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsRestClientDevice represents a connection to a server via the REST API.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "points",
                type = "com.norlaRia.emalyticsRestClient.point.BEmalyticsRestClientPointDeviceExt",
                defaultValue = "new BEmalyticsRestClientPointDeviceExt()"
        ),
        @NiagaraProperty(
                name = "url",
                type = "BString",
                flags = 0,
                defaultValue = "BString.DEFAULT",
                facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
        ),
        @NiagaraProperty(
                name = "pingRequest",
                type = "com.norlaRia.emalyticsRestClient.BEmalyticsRestClientPing",
                flags = 0,
                defaultValue = "new BEmalyticsRestClientPing()"
        )
})
public class BEmalyticsRestClientDevice extends BNDevice implements EmalyticsRestClientDirtyComp {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(75, BStatus.ok, SfUtil.incl("ed.ro"));

  //endregion Property "status"

  //region Property "points"

  /**
   * Slot for the {@code points} property.
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new com.norlaRia.emalyticsRestClient.point.BEmalyticsRestClientPointDeviceExt(), null);
  
  
  /** Get the {@code points} property.
   * @see #points
   */
  public com.norlaRia.emalyticsRestClient.point.BEmalyticsRestClientPointDeviceExt getPoints() { return (com.norlaRia.emalyticsRestClient.point.BEmalyticsRestClientPointDeviceExt)get(points); }
  
  /** Set the {@code points} property.
   * @see #points
   */
  public void setPoints(com.norlaRia.emalyticsRestClient.point.BEmalyticsRestClientPointDeviceExt v) { set(points,v,null); }

  //endregion Property "points"

  //region Property "url"

  /**
   * Slot for the {@code url} property.
   * @see #getUrl
   * @see #setUrl
   */
  public static final Property url = newProperty(0, BString.DEFAULT, BFacets.make("Mgr", "ed"));
  
  
  /** Get the {@code url} property.
   * @see #url
   */
  public String getUrl() { return getString(url); }
  
  /** Set the {@code url} property.
   * @see #url
   */
  public void setUrl(String v) { setString(url,v,null); }

  //endregion Property "url"

  //region Property "pingRequest"

  /**
   * Slot for the {@code pingRequest} property.
   * @see #getPingRequest
   * @see #setPingRequest
   */
  public static final Property pingRequest = newProperty(0, new com.norlaRia.emalyticsRestClient.BEmalyticsRestClientPing(), null);
  
  
  /** Get the {@code pingRequest} property.
   * @see #pingRequest
   */
  public com.norlaRia.emalyticsRestClient.BEmalyticsRestClientPing getPingRequest() { return (com.norlaRia.emalyticsRestClient.BEmalyticsRestClientPing)get(pingRequest); }
  
  /** Set the {@code pingRequest} property.
   * @see #pingRequest
   */
  public void setPingRequest(com.norlaRia.emalyticsRestClient.BEmalyticsRestClientPing v) { set(pingRequest,v,null); }

  //endregion Property "pingRequest"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRestClientDevice.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    boolean isDirty;

    // Only marks the cached authorization as stale; the rescan happens later, in getAuthorization
    // or in changed() while the device is running.
    @Override
    public void setDirty() {
        isDirty = true;
    }

    // getEmalyticsRestClientNetwork casts getNetwork() to the class returned here.
    @Override
    public Type getNetworkType() {
        return BEmalyticsRestClientNetwork.TYPE;
    }

    // Resolves the authorization once at start, so getAuthorization has a value before any change
    // event or setDirty call.
    @Override
    public void started() throws Exception {
        updateAuthorization();
    }


    // Events that arrive before the component runs are ignored entirely, including the dirty
    // rescan. Any property change while dirty refreshes authorization first, but only the url slot
    // is validated here.
    public void changed(Property property, Context context) {
        if (!isRunning()) {
            return;
        }
        if (isDirty) {
            updateAuthorization();
            isDirty = false;
        }
        if (property == url) {
            if (!getUrl().isEmpty() && !getUrl().startsWith("https://") && !getUrl().startsWith("http://")) {
                configFail("Url does not start with 'http://' or 'https://'");
            } else {
                configOk();
            }
        }
    }


    @Override
    public void doPing() throws Exception {

        // With pinging disabled on the network monitor, the device is marked config ok and no
        // request is sent.
        if (!getNetwork().getMonitor().getPingEnabled()) {
            configOk();
            return;
        }

        // Trimming makes a url of only spaces count as missing; the scheme check below uses the
        // untrimmed url.
        if (getUrl().trim().isEmpty()) {
            configFail("Url is missing");
            return;
        }
        if (!getUrl().startsWith("http://") && !getUrl().startsWith("https://")) {
            configFail("Url does not start with 'http://' or 'https://'");
            return;
        }
        configOk();

        // Three cases follow: empty sends a bare GET to the device url; "-" targets the device url
        // itself but with the ping component's settings; anything else is a path appended to the
        // url or a full url.
        String apiEndpoint = getPingRequest().getPingEndpoint().trim();
        if (apiEndpoint.isEmpty()) {  // no ping endpoint: send a GET request to the device url
            apiEndpoint = getUrl().trim();
            // This branch creates the request outside any try, so an exception from building it
            // leaves doPing to its caller.
            NHttpsRequest request = HttpCommUtil.createHttpsRequest(apiEndpoint, BEmalyticsHttpMethodEnum.get.getString());
            NHttpErrorResponse response = null;
            String failCause = "";
            try {
                if (getEmalyticsRestClientNetwork().getLogger().isLoggable(Level.FINE)) {
                    getEmalyticsRestClientNetwork().getLogger().fine(getNetwork().getDisplayName(null) + "/" + getDisplayName(null) + "/Ping: Request\n" + request.toString());
                }
                // The scheme of the device url picks hcomms for https and hcomm otherwise; only
                // the plain branch stamps the last call time.
                if (apiEndpoint.startsWith("https")) {
                    response = getEmalyticsRestClientNetwork().hcomms().sendRequest(request, null);
                } else {
                    getPingRequest().getHttpRequest().getDiagnosis().setLastCallTime(BAbsTime.now());
                    response = getEmalyticsRestClientNetwork().hcomm().sendRequest(request, null);
                }
            } catch (Exception e) {
                if (getNetwork().getLogger().isLoggable(Level.FINEST)) {
                    e.printStackTrace();
                }
                // The cause text gets a prefix by exception type, e.g. an UnknownHostException
                // with message "h" gives "Unknown host: h".
                if (e instanceof UnknownHostException) {
                    failCause = "Unknown host: " + e.getMessage();
                } else if (e instanceof ConnectException) {
                    failCause = "Connect failed: " + e.getMessage();
                } else {
                    failCause = e.getMessage();
                }
            }

            if (response != null) {
                if (getEmalyticsRestClientNetwork().getLogger().isLoggable(Level.FINE)) {
                    getEmalyticsRestClientNetwork().getLogger().fine(getNetwork().getDisplayName(null) + "/" + getDisplayName(null) + "/Ping: Response\n" +
                            "Status: " + response.getStatusCode() + " " + BEmalyticsHttpStatusEnum.make(response.getStatusCode()).getString() + "\n" + response.toTraceString());
                }
                // In this bare branch any answer below 500 counts as reachable: 404 gives pingOk,
                // while 503 gives pingFail with "503" and its status text.
                if (response.getStatusCode() < 500) {
                    pingOk();
                } else {
                    pingFail(response.getStatusCode() + " " + BEmalyticsHttpStatusEnum.make(response.getStatusCode()).getString());
                }

            } else {
                if (getEmalyticsRestClientNetwork().getLogger().isLoggable(Level.FINE)) {
                    getEmalyticsRestClientNetwork().getLogger().fine(getNetwork().getDisplayName(null) + "/" + getDisplayName(null) + "/Ping: Response\n" + "No response");
                }
                pingFail(failCause);
            }

            return;
        }

        if (apiEndpoint.equals("-")) {
            apiEndpoint = "";
        }

        // originalUrlPath keeps the url before the auth query parameters; it is used for logging
        // and passed to the 401 retry.
        apiEndpoint = HttpCommUtil.addQueryParameters(apiEndpoint, getPingRequest().getHttpRequest().getQueryParameters().getDynamicPropertiesArray());
        String originalUrlPath = apiEndpoint;
        if (getPingRequest().getAddAuthorization()) {
            // Query parameters from authorization are added only to apiEndpoint, the url that is
            // really sent.
            apiEndpoint = HttpCommUtil.addQueryParametersFromAuth(apiEndpoint, getAuthorization(), false);
        }

        String urlVal = getUrl().trim();
        NHttpsRequest request;
        boolean endpointIsUrl;
        try {
            if (apiEndpoint.startsWith("http://") || apiEndpoint.startsWith("https://")) {
                request = HttpCommUtil.createHttpsRequest(apiEndpoint, getPingRequest().getHttpRequest().getHttpMethod().getString());
                endpointIsUrl = true;
            } else {
                request = HttpCommUtil.createHttpsRequest(urlVal + apiEndpoint, getPingRequest().getHttpRequest().getHttpMethod().getString());
                endpointIsUrl = false;
            }
        } catch (MalformedURLException e) {
            if (getNetwork().getLogger().isLoggable(Level.FINEST)) {
                e.printStackTrace();
            }
            configFail("Ping: Malformed URL");
            return;
        }
        NHttpErrorResponse response;
        // Headers, then body, then authorization are applied to the same request object in this
        // order.
        HttpCommUtil.addHeaders(request, getPingRequest().getHttpRequest().getHeaders().getDynamicPropertiesArray());
        HttpCommUtil.addBody(request, getPingRequest().getHttpRequest().getBody(), getPingRequest().getHttpRequest().getBodyType());
        if (getPingRequest().getAddAuthorization()) {
            HttpCommUtil.addAuthorization(request, getEmalyticsRestClientNetwork(), this, getPingRequest().getHttpRequest(), "ping request");
        }

        try {
            if (getEmalyticsRestClientNetwork().getLogger().isLoggable(Level.FINE)) {
                // At FINE level a separate request from createFakeRestCall is logged instead of
                // the sent one; with authorization it gets the path without auth query parameters
                // plus the auth object.
                NHttpsRequest requestFake;
                if (getPingRequest().getAddAuthorization()) {
                    if (endpointIsUrl) {
                        requestFake = HttpCommUtil.createFakeRestCall(originalUrlPath, getPingRequest().getHttpRequest(), getAuthorization());
                    } else {
                        requestFake = HttpCommUtil.createFakeRestCall(urlVal + originalUrlPath, getPingRequest().getHttpRequest(), getAuthorization());
                    }
                } else {
                    if (endpointIsUrl) {
                        requestFake = HttpCommUtil.createFakeRestCall(apiEndpoint, getPingRequest().getHttpRequest(), null);
                    } else {
                        requestFake = HttpCommUtil.createFakeRestCall(urlVal + apiEndpoint, getPingRequest().getHttpRequest(), null);
                    }
                }
                getEmalyticsRestClientNetwork().getLogger().fine(getNetwork().getDisplayName(null) + "/" + getDisplayName(null) + "/Ping: Request\n" + requestFake);
            }
            // sendRequest stamps the last call time again itself, so the http branches set it up
            // to three times.
            getPingRequest().getHttpRequest().getDiagnosis().setLastCallTime(BAbsTime.now());
            // An absolute endpoint chooses the comm by its own scheme, a relative one by the
            // device url. The https branches call hcomms directly with no body type and skip
            // sendRequest's logging; sendRequest picks its comm from the device url, not from the
            // endpoint.
            if (endpointIsUrl) {
                if (apiEndpoint.startsWith("https")) {
                    response = getEmalyticsRestClientNetwork().hcomms().sendRequest(request, null);
                } else {
                    getPingRequest().getHttpRequest().getDiagnosis().setLastCallTime(BAbsTime.now());
                    response = sendRequest(request, getPingRequest().getHttpRequest(), "Ping");
                }
            } else {
                if (getUrl().startsWith("https")) {
                    response = getEmalyticsRestClientNetwork().hcomms().sendRequest(request, null);
                } else {
                    getPingRequest().getHttpRequest().getDiagnosis().setLastCallTime(BAbsTime.now());
                    response = sendRequest(request, getPingRequest().getHttpRequest(), "Ping");
                }
            }
            if (getEmalyticsRestClientNetwork().getLogger().isLoggable(Level.FINE)) {
                getEmalyticsRestClientNetwork().getLogger().fine(getNetwork().getDisplayName(null) + "/" + getDisplayName(null) + "/Ping: Response\n" +
                        "Status: " + response.getStatusCode() + " " + BEmalyticsHttpStatusEnum.make(response.getStatusCode()).getString() + "\n" + response.toTraceString());
            }
        } catch (Exception e) {
            if (getNetwork().getLogger().isLoggable(Level.FINEST)) {
                e.printStackTrace();
            }
            // Any failure while sending or logging lands here: the diagnosis with null moves the
            // current error to the last error and sets the status code to 0, and the status line
            // is cleared.
            setFaultCause("Ping: " + e.getMessage());
            pingFail(e.getMessage());
            getPingRequest().getHttpRequest().getDiagnosis().executeDiagnosis(null);
            getPingRequest().getHttpRequest().setHttpStatusLine("");
            return;
        }

        try {
            // sendRequest can return null, so a missing response fails the ping without touching
            // the diagnosis.
            if (response == null) {
                setFaultCause("Ping: Null Response");
                pingFail("Ping: Null Response");
            } else {
                int rc = response.getStatusCode();
                // The retry happens only once, and only when this ping adds authorization and that
                // authorization is token based; the retried response then replaces the 401.
                if (rc == 401 && getPingRequest().getAddAuthorization() && getAuthorization() instanceof BEmalyticsRestClientTokenAuth) {
                    getEmalyticsRestClientNetwork().getLogger().finer(getNetwork().getDisplayName(null) + "/" + getDisplayName(null) + "/" + getParent().getDisplayName(null) +": request new access token with refresh token");
                    response = sendRequestWithNewToken(request, originalUrlPath, getPingRequest().getHttpRequest(), getAuthorization().getDisplayName(null), null);
                    if (response == null) {
                        setFaultCause("Ping: Null Response");
                        pingFail("Ping: Null Response");
                        return;
                    }
                }

                // The body is decoded with the platform default charset and used only to test for
                // emptiness.
                String strResponse = new String(response.getData());
                // The diagnosis stores the status code, rotates error messages and writes the
                // status line to the ping's request component.
                getPingRequest().getHttpRequest().getDiagnosis().executeDiagnosis(response);

                // Success needs both a 2xx code and a non-empty body: a 204 with no body fails,
                // and since a 2xx clears the current error message, the fault cause becomes just
                // "Ping: ".
                if (!strResponse.isEmpty() && (getPingRequest().getHttpRequest().getDiagnosis().getHttpStatusCode() >= 200 && getPingRequest().getHttpRequest().getDiagnosis().getHttpStatusCode() < 300)) {
                    pingOk();
                    setFaultCause("");
                } else {
                    setFaultCause("Ping: " + getPingRequest().getHttpRequest().getDiagnosis().getCurrentErrorMessage());
                    pingFail(getPingRequest().getHttpRequest().getDiagnosis().getCurrentErrorMessage());
                }
            }
        } catch (Exception e) {
            // Exceptions while evaluating the response fail the ping and set the fault cause.
            if (getNetwork().getLogger().isLoggable(Level.FINEST)) {
                e.printStackTrace();
            }
            setFaultCause("Ping: " + e.getMessage());
            pingFail(e.getMessage());
        }
    }

    // The cast holds only while the device sits under a BEmalyticsRestClientNetwork.
    final public BEmalyticsRestClientNetwork getEmalyticsRestClientNetwork() {
        return (BEmalyticsRestClientNetwork) getNetwork();
    }
    
    // null means no enabled auth child was found at the last scan.
    BEmalyticsRestClientAuth authorization = null;

    public void setAuthorization(BEmalyticsRestClientAuth authorization) {
        this.authorization = authorization;
    }

    // Resolves lazily: a pending setDirty causes a rescan before the cached value is returned.
    public BEmalyticsRestClientAuth getAuthorization() {
        if (isDirty) {
            updateAuthorization();
        }
        return authorization;
    }

    // Children are scanned in order, disabled auth children are skipped and the first enabled one
    // wins; with none, authorization becomes null. The dirty flag is cleared either way.
    public void updateAuthorization() {
        BEmalyticsRestClientAuth auth = null;
        BComponent[] childComp = getChildComponents();
        for (BComponent bComp : childComp) {
            if (bComp instanceof BEmalyticsRestClientAuth) {
                if (((BEmalyticsRestClientAuth) bComp).getEnabled()) {
                    auth = (BEmalyticsRestClientAuth) bComp;
                    break;
                }
            }

        }
        setAuthorization(auth);
        isDirty = false;
    }

    /**
     * Creates a NHttpRequest object with a basic connection header, from the given
     * method and entity.
     *
     * @param restMethod The method to call (like GET or POST).
     * @param restUrl The URL of the destination.
     *
     * @return The request object, or null if it could not be created.
     */
    public NHttpRequest getDefaultRequest(String restMethod, String restUrl) {
        NHttpRequest request = null;
        try {
            URL urlVal = new URL(getUrl());
            int port = urlVal.getPort();
            BIpAddress ipAddress = new BIpAddress(urlVal.getHost(), port == -1 ? 443 : port);
            request = new NHttpRequest(ipAddress, restMethod, restUrl);
            request.addHeader(BEmalyticsHttpHeaderEnum.Connection.getString(), "keep-alive");
        } catch (Exception e) {
            if (getNetwork().getLogger().isLoggable(Level.FINEST)) {
                e.printStackTrace();
            }
            return null;
        }

        return request;
    }

    /**
     * Sends a REST request after requesting a new token.
     */
    public NHttpErrorResponse sendRequestWithNewToken(NHttpsRequest request, String originalUrlPath, BEmalyticsRestClientRequest httpRequest, String compName, String writeValue) throws Exception {
        // The cast assumes token authorization, which doPing checks before calling. The token
        // state is reset before addAuthorization applies authorization again to the same request
        // object, and the request is then sent through sendRequest.
        BEmalyticsRestClientNetwork network = getEmalyticsRestClientNetwork();
        // if we got an 401, then we assume the refresh token is no more valid - refresh all tokens and call again
        ((BEmalyticsRestClientTokenAuth) getAuthorization()).setTokenState(BEmalyticsRestClientTokenAuth.TokenState.NO_TOKEN);
        HttpCommUtil.addAuthorization(request, network, this, httpRequest, getParent().getDisplayName(null));

        if (network.getLogger().isLoggable(Level.FINE)) {
            NHttpsRequest requestFake = HttpCommUtil.createFakeRestCall(getUrl().trim() + originalUrlPath, httpRequest, writeValue, getAuthorization());
            network.getLogger().fine(getNetwork().getDisplayName(null) + "/" + getDisplayName(null) + "/" + compName + ": Request\n" + requestFake.toTraceString());
        }

        return sendRequest(request, httpRequest, compName);
    }

    /**
     * Sends a REST request over http or https, depending on the device url.
     */
    public NHttpErrorResponse sendRequest(NHttpsRequest request, BEmalyticsRestClientRequest httpRequest, String compName) throws Exception {
        // Stamps the last call time, picks the comm from the device url scheme rather than the
        // request's own url, and passes the body type. The response is logged as "<null>" when
        // missing and returned as is, so callers must handle null.
        BEmalyticsRestClientNetwork network = getEmalyticsRestClientNetwork();
        httpRequest.getDiagnosis().setLastCallTime(BAbsTime.now());
        NHttpErrorResponse response;
        if (getUrl().startsWith("https")) {
            response = network.hcomms().sendRequest(request, httpRequest.getBodyType());
        } else {
            response = network.hcomm().sendRequest(request, httpRequest.getBodyType());
        }
        if (network.getLogger().isLoggable(Level.FINE)) {
            network.getLogger().fine(getNetwork().getDisplayName(null) + "/" + getDisplayName(null) + "/" + compName + ": Response\n" +
                    "Status: " + (response == null ? "<null>" : response.getStatusCode()) + " " + (response == null ? BEmalyticsHttpStatusEnum.Unknown : BEmalyticsHttpStatusEnum.make(response.getStatusCode())).getString() + "\n" +
                    (response == null ? "<null>" : response.toTraceString()));
        }
        return response;
    }


}
