/*
 * Sends a configurable HTTP REST call on behalf of a Niagara control point and turns the reply
 * into that point's read value. A send can start in three ways: the network's poll scheduler calls
 * doPoll while pollEnabled is on and the point is subscribed, a point write goes through write, or
 * the sendRestCall action runs; write and the action queue the work on network workers and report
 * writeOk or writeFail. All three paths go through createAndSendRestCall. It joins the device url
 * with this extension's endpoint, path and query parameters, builds the request with its headers,
 * body and authorization, sends it through the device, and passes the reply to handleResponse,
 * which parses it according to the parent point's class.
 */
package com.norlaRia.emalyticsRestClient.point;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDevice;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientNetwork;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientParameters;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientTokenAuth;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpStatusEnum;
import com.norlaRia.emalyticsRestClient.message.BEmalyticsRestClientRequest;
import com.norlaRia.emalyticsRestClient.utils.HttpCommUtil;
import com.norlaRia.emalyticsRestClient.utils.StringUtil;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;
import com.tridium.ndriver.point.BNProxyExt;
import com.tridium.ndriver.poll.BINPollable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsRestClientProxyExt is a generic component that can be used within a Point to make any kind of RestApi call and returns the results which can then be used in strategy (logic).
 */

@NiagaraType
@NiagaraProperties(
        {
                // The annotation lists the same seven properties and the action that are declared
                // by hand below, with the same defaults and with flag 4 on removeWhitespaces, so a
                // change to one list needs the same change in the other.
                @NiagaraProperty(
                        name = "pollEnabled",
                        type = "BBoolean",
                        defaultValue = "BBoolean.FALSE"
                ),
                @NiagaraProperty(
                        name = "pollFrequency",
                        type = "BPollFrequency",
                        defaultValue = "BPollFrequency.normal"
                ),
                @NiagaraProperty(
                        name = "apiEndpoint",
                        type = "BString",
                        defaultValue = "BString.DEFAULT"
                ),

                @NiagaraProperty(
                        name = "pathParameters",
                        type = "BEmalyticsRestClientParameters",
                        defaultValue = "new BEmalyticsRestClientParameters()"
                ),

                @NiagaraProperty(
                        name = "httpRequest",
                        type = "BEmalyticsRestClientRequest",
                        defaultValue = "new BEmalyticsRestClientRequest(false)"
                ),

                @NiagaraProperty(
                        name = "clearOutOnError",
                        type = "BBoolean",
                        defaultValue = "BBoolean.TRUE"
                ),

                @NiagaraProperty(
                        name = "removeWhitespaces",
                        type = "BBoolean",
                        defaultValue = "BBoolean.TRUE",
                        flags = 4
                )
        })

@NiagaraAction(
        name = "sendRestCall"
)

public class BEmalyticsRestClientProxyExt extends BNProxyExt
        implements BINPollable
{
  /*+ ------------------------------------------------------------ +*/
  /*+ -- BOG -- type == BStatusString            [ BStatusString ] +*/
  /*+ ------------------------------------------------------------ +*/

  public static final Property readValue = newProperty(67, new BStatusString("-"), (BFacets) null);

  /*+ ------------------------------------------------------------ +*/
  /*+ -- BOG -- type == BBoolean                         [ BBoolean +*/
  /*+ ------------------------------------------------------------ +*/

  public static final Property pollEnabled = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  // Gates subscription to the poll scheduler; a change made while running is acted on in
  // changed(), which subscribes or unsubscribes at once.
  public boolean getPollEnabled() { return getBoolean(pollEnabled); }
  public void setPollEnabled(boolean v) { setBoolean(pollEnabled, v, null); }

  /*+ ------------------------------------------------------------ +*/
  /*+ -- BOG -- type == BPollFrequency                        [ BPollFrequency +*/
  /*+ ------------------------------------------------------------ +*/

  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  public BPollFrequency getPollFrequency() { return (BPollFrequency) get(pollFrequency); }
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  /*+ ------------------------------------------------------------ +*/
  /*+ -- BOG -- type == BString                             [ BString+*/
  /*+ ------------------------------------------------------------ +*/

  public static final Property apiEndpoint = newProperty(0, BString.DEFAULT, null);

  // Path appended directly to the device url; a blank value makes every send fail its read, and
  // "-" stands for an empty path.
  public String getApiEndpoint() { return getString(apiEndpoint); }
  public void setApiEndpoint(String v) { setString(apiEndpoint, v, null); }

  /*+ ------------------------------------------------------------ +*/
  /*+ -- BOG -- type == BEmalyticsRestClientParameters [ BEmalyticsRestClientParameters +*/
  /*+ ------------------------------------------------------------ +*/

  public static final Property pathParameters = newProperty(0, new BEmalyticsRestClientParameters(), null);

  // Its dynamic properties are used only when the endpoint contains path parameters, in which case
  // they are passed to HttpCommUtil.insertPathParameters.
  public BEmalyticsRestClientParameters getPathParameters() { return (BEmalyticsRestClientParameters) get(pathParameters); }
  public void setPathParameters(BEmalyticsRestClientParameters v) { set(pathParameters, v, null); }

  /*+ ------------------------------------------------------------ +*/
  /*+ -- BOG -- type == BEmalyticsRestClientRequest                        [ BEmalyticsRestClientRequest+*/
  /*+ ------------------------------------------------------------ +*/

  public static final Property httpRequest = newProperty(0, new BEmalyticsRestClientRequest(false), null);

  // Supplies the method, query parameters, headers, body and body type, diagnosis and status line
  // for every send, whichever path starts it.
  public BEmalyticsRestClientRequest getHttpRequest() { return (BEmalyticsRestClientRequest) get(httpRequest); }
  public void setHttpRequest(BEmalyticsRestClientRequest v) { set(httpRequest, v, null); }

  /*+ ------------------------------------------------------------+*/
  /*+ -- BOG -- type == BBoolean                      	    [ BBoolean ] +*/
  /*+ ------------------------------------------------------------ +*/

  public static final Property clearOutOnError = newProperty(0, BBoolean.TRUE.getBoolean(), null);

  // When true, a failed send or a non-2xx reply sets readValue to a null-status default for the
  // parent point's type; when false the last value stays in place.
  public boolean getClearOutOnError() { return getBoolean(clearOutOnError); }
  public void setClearOutOnError(boolean v) { setBoolean(clearOutOnError, v, null); }

  /*+ ------------------------------------------------------------+*/
  /*+ -- BOG -- type == BBoolean                      	    [ BBoolean ] +*/
  /*+ ------------------------------------------------------------ +*/

  public static final Property removeWhitespaces = newProperty(4, BBoolean.TRUE.getBoolean(), null);

  // When true the reply body is trimmed before parsing; for example Boolean.parseBoolean("true\n")
  // gives false, while the trimmed "true" gives true.
  public boolean getRemoveWhitespaces() { return getBoolean(removeWhitespaces); }
  public void setRemoveWhitespaces(boolean v) { setBoolean(removeWhitespaces, v, null); }



  /*+ ------------------------------------------------------------ +*/
  /*+ -- BOG -- type == action [ (action) +*/
  /*+ ------------------------------------------------------------ +*/

  public static final Action sendRestCall = newAction(0, null);

  // The action is invoked with a null context, so doSendRestCall queues the send on the network's
  // write worker rather than through postAsync.
  public void sendRestCall() { invoke(sendRestCall, null, null); }

  /*+ ------------------------------------------------------------ +*/
  /*+ -- BOG -- type == BType                           [ BType == ] +*/
  /*+ ------------------------------------------------------------ +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRestClientProxyExt.class);


  /////////////////////////////////////////////////////////////////////////////
  // Helpers
  /////////////////////////////////////////////////////////////////////////////

  public final BEmalyticsRestClientNetwork getEmalyticsRestClientNetwork() {
    // Casts the framework's network; the rest of the class relies on it being a
    // BEmalyticsRestClientNetwork.
    return (BEmalyticsRestClientNetwork) getNetwork();
  }

  public final BEmalyticsRestClientDevice getBEmalyticsRestClientDevice() {
    // Walks up the ancestors for the device; the result can be null when there is no such
    // ancestor, which the subscribe and unsubscribe logs show as "<null>".
    return (BEmalyticsRestClientDevice) DrUtil.getParent(this, BEmalyticsRestClientDevice.TYPE);
  }

  public final BEmalyticsRestClientPointDeviceExt getEmalyticsRestClientPointDeviceExt()
  {
    return (BEmalyticsRestClientPointDeviceExt) getDeviceExt();
  }


  /////////////////////////////////////////////////////////////////////////////
  // BINPollable interface
  /////////////////////////////////////////////////////////////////////////////

  @Override
  public void readSubscribed(Context cx) throws Exception
  {
    // Without pollEnabled a subscribed point is never polled, and calls go out only through writes
    // or the sendRestCall action.
    if (getPollEnabled())
    {
      BEmalyticsRestClientNetwork network = getEmalyticsRestClientNetwork();
      if (network != null)
      {
        // Registers this extension with the scheduler, which then calls doPoll.
        network.getPollScheduler().subscribe(this);
        BEmalyticsRestClientDevice device = getBEmalyticsRestClientDevice();
        network.getLogger().log(Level.FINER, "Sub <{0}/{1}/{2}>",
                new Object[] {
                        getNetwork().getDisplayName(null),
                        device != null ? device.getDisplayName(null) : "<null>",
                        getParent().getDisplayName(null)});
      }
    }
  }

  // Unsubscribes whatever pollEnabled holds, so an entry made while polling was on is removed;
  // changed() also calls this when polling is switched off.
  @Override
  public void readUnsubscribed(Context cx) throws Exception
  {
    BEmalyticsRestClientNetwork network = getEmalyticsRestClientNetwork();
    if (network != null)
    {
      network.getPollScheduler().unsubscribe(this);

      BEmalyticsRestClientDevice device = getBEmalyticsRestClientDevice();
      network.getLogger().log(Level.FINER, "Unsub <{0}/{1}/{2}>",
              new Object[] {
                      getNetwork().getDisplayName(null),
                      device != null ? device.getDisplayName(null) : "<null>",
                      getParent().getDisplayName(null)});
    }
  }

  @Override
  public boolean write(Context cx) throws Exception
  {
    BEmalyticsRestClientNetwork network = getEmalyticsRestClientNetwork();
    BEmalyticsRestClientDevice device = getBEmalyticsRestClientDevice();
    // The copy fixes the value passed to writeOk, so a change to the point's write value before
    // the worker runs does not alter what is reported.
    final BStatusValue writeValue = (BStatusValue) getWriteValue().newCopy();

    // A write value with null status is not sent, and false is returned.
    if (writeValue.getStatus().isNull())
        return false;

    try {
      // Returning true only means the send was queued; its outcome is reported later by writeOk or
      // writeFail from inside the task.
      network.getWriteWorker().post(() -> {
        try {
          if (network.getLogger().isLoggable(Level.FINER)) {
            network.getLogger().finer(network.getDisplayName(null) + "/" + device.getDisplayName(null) + "/" + getParent().getDisplayName(null) + ": write");
          }
          // A missing endpoint or url and a non-2xx reply end createAndSendRestCall without
          // throwing, so they still lead to writeOk here; only a thrown exception reaches
          // writeFail.
          createAndSendRestCall();
          writeOk(writeValue);
        } catch (Exception e1) {
          if (network.getLogger().isLoggable(Level.FINEST)) {
            e1.printStackTrace();
          }
          writeFail(e1.getMessage());
        }
      });
      return true;
    } catch (Exception e) {
      // If posting itself throws, nothing was queued, so the write fails at once and false is
      // returned.
      writeFail("schedule failed: " + e.getMessage());
      return false;
    }
  }

  @Override
  public Type getDeviceExtType()
  {
    return BEmalyticsRestClientPointDeviceExt.TYPE;
  }

  // readWrite mode is also what turns on %writeValue% substitution in createAndSendRestCall.
  @Override
  public BReadWriteMode getMode()
  {
    // Determine if readonly or read write mode
    return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  // These type checks go by the runtime class of the parent's out status value, while
  // handleResponse goes by the class of the parent point itself.
  @Override
  public boolean isBoolean() { return getParentPoint().getOutStatusValue() instanceof BStatusBoolean; }

  @Override
  public boolean isNumeric() { return getParentPoint().getOutStatusValue() instanceof BStatusNumeric; }

  @Override
  public boolean isString() { return getParentPoint().getOutStatusValue() instanceof BStatusString; }

  @Override
  public boolean isEnum() { return getParentPoint().getOutStatusValue() instanceof BStatusEnum; }

  // Exceptions are logged as warnings and not rethrown, so they never reach the scheduler; the
  // stack trace is printed only at FINER.
  @Override
  public void doPoll()
  {
    BEmalyticsRestClientNetwork network = getEmalyticsRestClientNetwork();
    BEmalyticsRestClientDevice device = getBEmalyticsRestClientDevice();

    try {
      if (network.getLogger().isLoggable(Level.FINER)) {
        network.getLogger().finer(network.getDisplayName(null) + "/" + device.getDisplayName(null) + "/" + getParent().getDisplayName(null) + ": `doPoll`");
      }
      createAndSendRestCall();
    } catch (Exception e) {
      Logger netLogger = network.getLogger();
      netLogger.log(Level.WARNING, "{0}/{1}/{2}: `doPoll` failed, {3}", new Object[] {
              network.getDisplayName(null),
              device.getDisplayName(null),
              getParent().getDisplayName(null),
              e.getMessage()
      });
      if (netLogger.isLoggable(Level.FINER)) {
        e.printStackTrace();
      }
    }
  }

  // For string points only, both the parent's out property and readValue get the multiLine facet,
  // since reply bodies may span several lines.
  @Override public void started()
  {
    if (getParent() instanceof BStringPoint)
    {
      BStringPoint parent = (BStringPoint) getParent();

      parent.setFacets(parent.getOutProperty(), BFacets.make("multiLine", true ));
      this.setFacets(readValue, BFacets.make("multiLine", true ));
    }
  }


  /////////////////////////////////////////////////////////////////////////////
  // doSendRestCall
  /////////////////////////////////////////////////////////////////////////////
  public void doSendRestCall(Context cx) throws Exception {
    // An unoperational extension makes the action do nothing at all, without calling writeFail.
    if (this.isUnoperational()) return;

    final BEmalyticsRestClientNetwork network = getEmalyticsRestClientNetwork();
    final BEmalyticsRestClientDevice device = getBEmalyticsRestClientDevice();
    // Copied on the calling thread before queuing, for the same reason as in write.
    final BStatusValue writeValue = (BStatusValue) this.getWriteValue().newCopy();

    Runnable runWrite = () -> {
      try {
        if (network.getLogger().isLoggable(Level.FINER)) {
          network.getLogger().finer(network.getDisplayName(null) + "/" + device.getDisplayName(null) + "/" + getParent().getDisplayName(null) + ": doSendRestCall");
        }
        createAndSendRestCall();
        writeOk(writeValue);
      } catch (Exception e1) {
        if (network.getLogger().isLoggable(Level.FINEST)) {
          e1.printStackTrace();
        }
        // A MalformedURLException is reported with the fixed text "Malformed URL" instead of the
        // exception's message.
        if (e1 instanceof MalformedURLException)
          writeFail("Malformed URL");
        else
          writeFail(e1.getMessage());
      }
    };

    // A non-null context sends the task through postAsync; a null context, as passed by
    // sendRestCall(), puts it on the write worker.
    if (cx != null)
      network.postAsync(runWrite);
    else
      network.getWriteWorker().post(runWrite);
  }

  // Builds and sends one request, in this order: endpoint, path parameters, query parameters with
  // writeValue substitution, auth query parameters, base url, headers, body, authorization.
  // Configuration gaps and send failures are reported through readFail and do not throw;
  // exceptions from building the request do propagate to the caller.
  public void createAndSendRestCall() throws Exception {
    final BEmalyticsRestClientNetwork network = getEmalyticsRestClientNetwork();
    final BEmalyticsRestClientDevice device = getBEmalyticsRestClientDevice();

    // Api endpoint
    String apiEndpoint = getApiEndpoint().trim();
    // A blank endpoint fails the read and returns before any request is built. An endpoint of "-"
    // becomes "", so the request goes to the device url alone.
    if (apiEndpoint.isEmpty()) {
      readFail("Api endpoint is missing");
      return;
    }

    // A "-" endpoint stands for an empty path
    if (apiEndpoint.equals("-"))
      apiEndpoint = "";

    // Replace path parameters if existing
    if (HttpCommUtil.pathContainsPathParameters(apiEndpoint)) {
      try {
        // An IllegalArgumentException is only logged, and the send continues with the endpoint as
        // it was before replacement.
        apiEndpoint = HttpCommUtil.insertPathParameters(apiEndpoint, this.getPathParameters().getDynamicPropertiesArray());
      }
      catch (IllegalArgumentException iae)
      {
        network.getLogger().severe(device.getDisplayName(null) + "/" + this.getDisplayName(null) + ": Invalid api endpoint path.");
      }
    }

    // Query parameters
    Property[] params = this.getHttpRequest().getQueryParameters().getDynamicPropertiesArray();
    // Plain string values of the query parameters; in readWrite mode they are replaced by the
    // substituted array built below.
    String[] paramStr = StringUtil.convertToStringArray(params);

    // Body
    String body = this.getHttpRequest().getBody();

    // writeValue
    String writeValue = null;
    // For example, a body of {"sp":%writeValue%} with a write value whose valueToString(null) text
    // is 21.5 is sent as {"sp":21.5}; read-only points keep the placeholder text unchanged.
    if (this.getMode() == BReadWriteMode.readWrite) {
      // get writeValue for placeholder replacement in the body
      writeValue = this.getWriteValue().valueToString(null);
      // replace %writeValue% with actual value in the body
      body = body.replace("%writeValue%", writeValue);
      // replace %writeValue% with actual value in the query parameters
      paramStr = StringUtil.replaceInPropertyArray(params, "%writeValue%", writeValue);
    }

    // Add query parameters to the api endpoint
    apiEndpoint = HttpCommUtil.addQueryParameters(apiEndpoint, params, paramStr);
    // Saved before the auth query parameters are added; the request log and
    // sendRequestWithNewToken get this path instead of the one that carries them.
    String originalUrlPath = apiEndpoint;

    // Add authorization query parameters to the api endpoint
    apiEndpoint = HttpCommUtil.addQueryParametersFromAuth(apiEndpoint, device.getAuthorization(), false);

    // Url (taken from device)
    String url = device.getUrl().trim();
    // A blank device url marks the device as misconfigured, fails this point's read, and returns
    // without sending.
    if (url.isEmpty()) {
      device.configFail("Url is missing");
      readFail("Url in device is missing");
      return;
    }

    // Base url and endpoint are joined as they are, with no separator added, so any slash between
    // them must come from the configured values.
    NHttpsRequest request = HttpCommUtil.createHttpsRequest(url + apiEndpoint, this.getHttpRequest().getHttpMethod().getString());

    // Headers
    Property[] headerProp = this.getHttpRequest().getHeaders().getDynamicPropertiesArray();
    HttpCommUtil.addHeaders(request, headerProp);

    // Body
    HttpCommUtil.addBody(request, body, this.getHttpRequest().getBodyType());

    // Authorization
    HttpCommUtil.addAuthorization(request, network, device, this.getHttpRequest(), this.getParent().getDisplayName(null));

    // Send the request
    NHttpErrorResponse response = null;
    try {
          // The FINE log prints a separate request built from the saved path and the request
          // settings, not the request actually sent.
          if (network.getLogger().isLoggable(Level.FINE)) {
            NHttpsRequest requestFake = HttpCommUtil.createFakeRestCall(url + originalUrlPath, this.getHttpRequest(), writeValue, device.getAuthorization());
            network.getLogger().fine(network.getDisplayName(null) + "/" + device.getDisplayName(null)  + "/" + this.getParent().getDisplayName(null) + ": Request\n" + requestFake);
          }
          // Exceptions from sending are handled below and not rethrown, so the response stays null
          // and the reply block is skipped.
          response = device.sendRequest(request, this.getHttpRequest(), this.getParent().getDisplayName(null));
      }
    catch (Exception e) {
      // Run the configured diagnosis action without a response
      this.getHttpRequest().getDiagnosis().executeDiagnosis(null);
      // After a failed send the status line is cleared, diagnosis runs with no response, the read
      // fails, and handleResponse(null) clears the value only when clearOutOnError is set.
      this.getHttpRequest().setHttpStatusLine("");
      readFail(e.getMessage());
      if (network.getLogger().isLoggable(Level.FINEST)) {
        e.printStackTrace();
      }

      // Clear out the value of the point if configured
      handleResponse(null, this.getParent());
    }

    if (response != null) {
      int rc = response.getStatusCode();
      // A 401 is retried only with token authorization, and only once; the new response replaces
      // the old one even if it is a 401 again. Under other authorization types a 401 is handled
      // like any non-2xx reply.
      if (rc == 401) {
        if (device.getAuthorization() instanceof BEmalyticsRestClientTokenAuth)
        {
          // Unauthorized: request a new access token and resend the request
          network.getLogger().finer(network.getDisplayName(null) + "/" + device.getDisplayName(null) + "/" + this.getParent().getDisplayName(null) + ": request new access token with refresh token");
          response = device.sendRequestWithNewToken(request, originalUrlPath, this.getHttpRequest(), this.getParent().getDisplayName(null), writeValue);
        }
      }

      // Run the configured diagnosis action for the response
      this.getHttpRequest().getDiagnosis().executeDiagnosis(response);

      // Parse errors such as a NumberFormatException from a non-numeric body end up here as
      // readFail; clearOutOnError is not applied on this path, so the last readValue stays.
      try {
        handleResponse(response, this.getParent());
      } catch (Exception e) {
        readFail(e.getMessage());
        if (network.getLogger().isLoggable(Level.FINEST)) {
          e.printStackTrace();
        }
      }
    }
  }


  // A null response only clears the value when configured; a 2xx reply is parsed according to the
  // parent point's class; any other code clears the value when configured and fails the read with
  // the code and message.
  private void handleResponse(NHttpErrorResponse response, BComplex parent) throws IOException {

    if (response == null) {
      // Clear out the value of the point
      if (getClearOutOnError()) {
        // A parent that is none of the four point types leaves readValue untouched.
        if (parent instanceof BStringPoint)
          setReadValue(new BStatusString("", BStatus.nullStatus));
        else if (parent instanceof BBooleanPoint)
          setReadValue(new BStatusBoolean(false, BStatus.nullStatus));
        else if (parent instanceof BNumericPoint)
          setReadValue(new BStatusNumeric(0.0d, BStatus.nullStatus));
        else if (parent instanceof BEnumPoint)
          setReadValue(new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus));
      }
      return;
    }

    int rc = response.getStatusCode();
    // 2xx is OK
    if (rc >= 200 && rc < 300) {
      // The bytes are decoded with the platform's default charset.
      String resp = new String(response.getData());
      if (getRemoveWhitespaces())
        resp = resp.trim();

      // Parsing follows the parent point class. A non-numeric body for a numeric point makes
      // Double.parseDouble throw, which reaches the caller's catch block.
      if (parent instanceof BStringPoint)
        readOk(new BStatusString(resp));
      else if (parent instanceof BBooleanPoint)
        readOk(new BStatusBoolean(Boolean.parseBoolean(resp)));
      else if (parent instanceof BNumericPoint)
        readOk(new BStatusNumeric(Double.parseDouble(resp)));
      else if (parent instanceof BEnumPoint) {

        // Create BDynamicEnum
        BFacets facets = ((BEnumPoint) parent).getFacets();
        // A range facet of type BEnumRange is required here; the cast and isTag rely on it.
        BEnumRange facetsRange = (BEnumRange) facets.get("range");

        // With a range of tags off=0 and on=1, a body of "on" is matched by tag, while "1" is not
        // a tag and becomes BDynamicEnum.make(1).
        if (facetsRange.isTag(resp)) // by item tag name
          readOk(new BStatusEnum(facetsRange.get(resp)));
        else { // by ordinal number
          int respInt = Integer.parseInt(resp);
          readOk(new BStatusEnum(BDynamicEnum.make(respInt)));
        }
      }
      // Clears any fault cause left by an earlier failed read.
      setFaultCause("");
    }
    else
    {
      // Clear out the value of the point
      if (this.getClearOutOnError())
      {
        if (parent instanceof BStringPoint)
          setReadValue(new BStatusString("", BStatus.nullStatus));
        else if (parent instanceof BBooleanPoint)
          setReadValue(new BStatusBoolean(false, BStatus.nullStatus));
        else if (parent instanceof BNumericPoint)
          setReadValue(new BStatusNumeric(0.0d, BStatus.nullStatus));
        else if (parent instanceof BEnumPoint)
          setReadValue(new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus));
      }

      // Newlines are stripped so the fault text stays on one line, in the form code, status name
      // from BEmalyticsHttpStatusEnum, then message.
      String errMessage = response.getErrorMessage().replace("\n", "");
      readFail(response.getStatusCode() + " " + BEmalyticsHttpStatusEnum.make(response.getStatusCode()).getString() + " : " + errMessage);
    }
  }

  // Acts only while running and only on pollEnabled; other property changes are not handled here.
  @Override public void changed(Property p, Context cx)
  {
    if (!isRunning()) return;
    if (p == pollEnabled)
    {
      if (getPollEnabled())
      {
        // Subscribes only when the point currently wants a subscription and is neither down,
        // disabled nor in fatal fault.
        if (isSubscribedDesired()
                && !isDown()
                && !isDisabled()
                && !isFatalFault())
        {
          try { readSubscribed(cx); }
          catch (Exception e)
          {
            if (getNetwork().getLogger().isLoggable(Level.FINEST))
              e.printStackTrace();
          }
        }
      }
      else
      {
        // Failures here are swallowed, and a stack trace is printed only at FINEST.
        try { readUnsubscribed(cx); }
        catch (Exception e)
        {
          if (getNetwork().getLogger().isLoggable(Level.FINEST))
            e.printStackTrace();
        }
      }
    }
  }
}
