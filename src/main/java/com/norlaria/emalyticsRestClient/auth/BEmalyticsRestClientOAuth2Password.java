/*
 * Obtains OAuth2 access and refresh tokens for its parent REST client device, using the password
 * grant or, when a refresh token is stored, the refresh-token grant. getTokenSync and the getToken
 * action both go through getNewToken, which builds a form body, posts it to the authorization URL,
 * and stores the tokens from the JSON reply. The tokenState field inherited from the base class is
 * shared by these methods. Because getTokenSync, getNewToken and the base setTokenState are
 * synchronized on this component, one request runs at a time and outside state changes are ignored
 * while it does. Changing any credential clears both tokens, so the next request starts again with
 * the password grant.
 */
package com.norlaRia.emalyticsRestClient.auth;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDevice;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDiagnosis;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientNetwork;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpHeaderEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpMethodEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpStatusEnum;
import com.norlaRia.emalyticsRestClient.utils.HttpCommUtil;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;

import java.net.MalformedURLException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Username and password are sent only in the password grant, scope and audience likewise, while
 * clientId and clientSecret go into both grant bodies when they are not empty.
 */
@NiagaraType
@NiagaraProperty(
  name = "username",
  type = "BString",
  defaultValue = "BString.DEFAULT"
)
@NiagaraProperty(
  name = "password",
  type = "BPassword",
  defaultValue = "BPassword.DEFAULT"
)
@NiagaraProperty(
  name = "clientId",
  type = "BString",
  defaultValue = "BString.DEFAULT"
)
@NiagaraProperty(
  name = "clientSecret",
  type = "BPassword",
  defaultValue = "BPassword.DEFAULT"
)
@NiagaraProperty(
  name = "scope",
  type = "BString",
  defaultValue = "BString.DEFAULT"
)
@NiagaraProperty(
  name = "audience",
  type = "BString",
  defaultValue = "BString.DEFAULT"
)
@NiagaraProperty(
  name = "httpStatusLine",
  type = "BString",
  defaultValue = "BString.DEFAULT",
  flags = 3
)
@NiagaraProperty(
  name = "diagnosis",
  type = "BEmalyticsRestClientDiagnosis",
  defaultValue = "new BEmalyticsRestClientDiagnosis()"
)
@NiagaraAction(
  name = "getToken"
)
public class BEmalyticsRestClientOAuth2Password
  extends BEmalyticsRestClientTokenAuth
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "username"

  /**
   * Slot for the {@code username} property.
   * @see #getUsername
   * @see #setUsername
   */
  public static final Property username = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code username} property.
   * @see #username
   */
  public String getUsername() { return getString(username); }

  /**
   * Set the {@code username} property.
   * @see #username
   */
  public void setUsername(String v) { setString(username, v, null); }

  //endregion Property "username"

  //region Property "password"

  /**
   * Slot for the {@code password} property.
   * @see #getPassword
   * @see #setPassword
   */
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Get the {@code password} property.
   * @see #password
   */
  public BPassword getPassword() { return (BPassword)get(password); }

  /**
   * Set the {@code password} property.
   * @see #password
   */
  public void setPassword(BPassword v) { set(password, v, null); }

  //endregion Property "password"

  //region Property "clientId"

  /**
   * Slot for the {@code clientId} property.
   * @see #getClientId
   * @see #setClientId
   */
  public static final Property clientId = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code clientId} property.
   * @see #clientId
   */
  public String getClientId() { return getString(clientId); }

  /**
   * Set the {@code clientId} property.
   * @see #clientId
   */
  public void setClientId(String v) { setString(clientId, v, null); }

  //endregion Property "clientId"

  //region Property "clientSecret"

  /**
   * Slot for the {@code clientSecret} property.
   * @see #getClientSecret
   * @see #setClientSecret
   */
  public static final Property clientSecret = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Get the {@code clientSecret} property.
   * @see #clientSecret
   */
  public BPassword getClientSecret() { return (BPassword)get(clientSecret); }

  /**
   * Set the {@code clientSecret} property.
   * @see #clientSecret
   */
  public void setClientSecret(BPassword v) { set(clientSecret, v, null); }

  //endregion Property "clientSecret"

  //region Property "scope"

  /**
   * Slot for the {@code scope} property.
   * @see #getScope
   * @see #setScope
   */
  public static final Property scope = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code scope} property.
   * @see #scope
   */
  public String getScope() { return getString(scope); }

  /**
   * Set the {@code scope} property.
   * @see #scope
   */
  public void setScope(String v) { setString(scope, v, null); }

  //endregion Property "scope"

  //region Property "audience"

  /**
   * Slot for the {@code audience} property.
   * @see #getAudience
   * @see #setAudience
   */
  public static final Property audience = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code audience} property.
   * @see #audience
   */
  public String getAudience() { return getString(audience); }

  /**
   * Set the {@code audience} property.
   * @see #audience
   */
  public void setAudience(String v) { setString(audience, v, null); }

  //endregion Property "audience"

  //region Property "httpStatusLine"

  /**
   * Slot for the {@code httpStatusLine} property.
   * @see #getHttpStatusLine
   * @see #setHttpStatusLine
   */
  public static final Property httpStatusLine = newProperty(3, BString.DEFAULT, null);

  /**
   * Get the {@code httpStatusLine} property.
   * @see #httpStatusLine
   */
  public String getHttpStatusLine() { return getString(httpStatusLine); }

  /**
   * Set the {@code httpStatusLine} property.
   * @see #httpStatusLine
   */
  public void setHttpStatusLine(String v) { setString(httpStatusLine, v, null); }

  //endregion Property "httpStatusLine"

  //region Property "diagnosis"

  /**
   * Slot for the {@code diagnosis} property.
   * @see #getDiagnosis
   * @see #setDiagnosis
   */
  public static final Property diagnosis = newProperty(0, new BEmalyticsRestClientDiagnosis(), null);

  /**
   * Get the {@code diagnosis} property.
   * @see #diagnosis
   */
  public BEmalyticsRestClientDiagnosis getDiagnosis() { return (BEmalyticsRestClientDiagnosis)get(diagnosis); }

  /**
   * Set the {@code diagnosis} property.
   * @see #diagnosis
   */
  public void setDiagnosis(BEmalyticsRestClientDiagnosis v) { set(diagnosis, v, null); }

  //endregion Property "diagnosis"

  //region Action "getToken"

  /**
   * Slot for the {@code getToken} action.
   * @see #getToken()
   */
  public static final Action getToken = newAction(0, null);

  /** Invoke the {@code getToken} action. */
  public void getToken() { invoke(getToken, null, null); }

  //endregion Action "getToken"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRestClientOAuth2Password.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public synchronized BPassword getTokenSync()
    throws Exception
  {
    // A request is made only from NO_TOKEN; in HAVE_TOKEN or REQUEST_TOKEN the stored access token
    // is returned as it is, which may be the empty default.
    if (tokenState == TokenState.NO_TOKEN)
    {
      // While the state is REQUEST_TOKEN, the base setTokenState ignores changes, so outside
      // callers cannot overwrite the result of this request.
      tokenState = TokenState.REQUEST_TOKEN;
      try
      {
        getNewToken();
      }
      catch (Exception e)
      {
        // An exception escaping getNewToken still leaves the state at NO_TOKEN, so the retry below
        // runs.
        tokenState = TokenState.NO_TOKEN;
      }
      // When a stored refresh token is rejected, clearing it makes the second getNewToken fall
      // back to the password grant. If no refresh token was stored, the second call simply repeats
      // the password grant.
      if (tokenState != TokenState.HAVE_TOKEN)
      {
        // try to empty refresh token and get new Access Token and new Refresh Token
        setRefreshToken(BPassword.make(""));
        try
        {
          getNewToken();
        }
        catch (Exception e)
        {
          tokenState = TokenState.NO_TOKEN;
        }
      }
    }
    return getAccessToken();
  }

  /**
   * Handler of the getToken action. It requests a token whatever the current token state is, and
   * exceptions from getNewToken reach the caller of the action.
   */
  public void doGetToken()
    throws Exception
  {
    // Nothing is sent while this component is disabled or its status carries the disabled or down
    // bit.
    if (!getEnabled() || getStatus().isDisabled() || getStatus().isDown())
    {
      return;
    }
    getNewToken();
  }

  public synchronized void getNewToken()
    throws Exception
  {
    // The trimmed URL is used only for this emptiness test, so a URL of blanks alone counts as
    // missing.
    String authUrl = getAuthUrl().trim();
    if (authUrl.isEmpty())
    {
      setFaultCause("Authorization URL is missing");
      // BStatus.make(2) replaces the whole status with only the fault bit, dropping any disabled
      // or down bits that updateStatus set.
      setStatus(BStatus.make(2));
      tokenState = TokenState.NO_TOKEN;
      return;
    }
    // The parent must be a BEmalyticsRestClientDevice; its network supplies the logger and the
    // HTTP comm objects used below.
    BEmalyticsRestClientNetwork network =
      ((BEmalyticsRestClientDevice)getParent()).getEmalyticsRestClientNetwork();
    NHttpsRequest request = null;
    try
    {
      request = HttpCommUtil.createHttpsRequest(getAuthUrl(),
        BEmalyticsHttpMethodEnum.post.getString());
    }
    catch (MalformedURLException e)
    {
      if (network.getLogger().isLoggable(Level.FINEST))
      {
        e.printStackTrace();
      }
      setFaultCause("Malformed URL");
      setStatus(BStatus.make(2));
      tokenState = TokenState.NO_TOKEN;
      // With no response, the diagnosis is run with null and the status line is cleared so no
      // earlier HTTP result stays shown.
      getDiagnosis().executeDiagnosis(null);
      setHttpStatusLine("");
      return;
    }
    request.addHeader(BEmalyticsHttpHeaderEnum.Accept.getString(),
      "application/json");
    // encrypted string needs to be un-encrypted
    String passwordVal;
    if (!getPassword().isDefault())
    {
      // A stored BPassword is read as plain text inside a privileged block; a default password is
      // sent as an empty value, so it is left out of the body.
      passwordVal = AccessController.doPrivileged((PrivilegedAction<String>)getPassword()::getValue);
    }
    else
    {
      passwordVal = "";
    }
    String clientSecretVal;
    if (!getClientSecret().isDefault())
    {
      clientSecretVal = AccessController.doPrivileged((PrivilegedAction<String>)getClientSecret()::getValue);
    }
    else
    {
      clientSecretVal = "";
    }
    // The refresh token property defaults to an empty BPassword, so it is non-empty only after a
    // reply carried a refresh token.
    String refreshToken = AccessController.doPrivileged((PrivilegedAction<String>)getRefreshToken()::getValue);
    String body;
    if (!refreshToken.isEmpty())
    {
      if (network.getLogger().isLoggable(Level.FINE))
      {
        network.getLogger().fine(
          getParent().getParent().getDisplayName(null) +
            "/" + getParent().getDisplayName(null) +
            ": " + getDisplayName(null) +
            ": request new access token with refresh token"
        );
      }
      // Refresh grant: a stored refresh token is used instead of the user's credentials.
      body = createRefreshBody(refreshToken, getClientId().trim(), clientSecretVal);
    }
    else
    {
      if (network.getLogger().isLoggable(Level.FINE))
      {
        network.getLogger().fine(
          getParent().getParent().getDisplayName(null) +
            "/" + getParent().getDisplayName(null) +
            ": " + getDisplayName(null) +
            ": request new access token and refresh token with user data"
        );
      }
      // Password grant with the trimmed user data; empty values are dropped by createOAuth2Body.
      body = createOAuth2Body(getUsername().trim(), passwordVal,
        getClientId().trim(),
        clientSecretVal, getScope().trim(), getAudience().trim());
    }
    // The body is handed over as newline-separated name,value pairs together with the
    // form-urlencoded body type.
    HttpCommUtil.addBody(request, body, BEmalyticsRestBodyEnum.x_www_form_urlencoded);
    NHttpErrorResponse[] response = {null};

    if (network.getLogger().isLoggable(Level.FINE))
    {
      // A second request is built only for the FINE log, with secrets replaced by "***", so the
      // real request with plain values is never logged.
      NHttpsRequest requestFake =
        HttpCommUtil.createHttpsRequest(
          getAuthUrl(), BEmalyticsHttpMethodEnum.post.getString());
      requestFake.addHeader(BEmalyticsHttpHeaderEnum.Accept.getString(), "application/json");
      String bodyFake;
      if (!refreshToken.isEmpty())
      {
        // The client secret is masked only when one is sent, so the log still shows whether a
        // client_secret field was present.
        if (clientSecretVal.isEmpty())
        {
          bodyFake = createRefreshBody("***", getClientId().trim(), "");
        }
        else
        {
          bodyFake = createRefreshBody("***", getClientId().trim(), "***");
        }
      }
      else
      {
        String fakePassword = passwordVal.isEmpty() ? "" : "***";
        String fakeClientSecret = clientSecretVal.isEmpty() ? "" : "***";
        bodyFake = createOAuth2Body(getUsername().trim(), fakePassword, getClientId().trim(),
          fakeClientSecret, getScope().trim(), getAudience().trim());
      }
      HttpCommUtil.addBody(requestFake, bodyFake, BEmalyticsRestBodyEnum.x_www_form_urlencoded);
      network.getLogger().fine(
        getParent().getParent().getDisplayName(null) +
          "/" + getParent().getDisplayName(null) +
          "/" + getDisplayName(null) +
          ": Request\n" + requestFake
      );
    }

    try
    {
      // The call time is recorded before sending, so a failed attempt is also stamped.
      getDiagnosis().setLastCallTime(BAbsTime.now());
      if (getAuthUrl().startsWith("https"))
      {
        response[0] = network.hcomms().sendRequest(request);
      }
      else
      {
        response[0] = network.hcomm().sendRequest(request);
      }
      if (network.getLogger().isLoggable(Level.FINE))
      {
        network.getLogger().fine(
          getParent().getParent().getDisplayName(null) +
            "/" + getParent().getDisplayName(null) +
            "/" + getDisplayName(null) +
            ": Response\nStatus: " + response[0].getStatusCode() + " " +
            BEmalyticsHttpStatusEnum.make(response[0].getStatusCode()).getString() +
            "\n" + maskTokens(response[0].toTraceString(), response[0].getData()));
      }
    }
    catch (Exception e)
    {
      if (network.getLogger().isLoggable(Level.FINEST))
      {
        e.printStackTrace();
      }
      // Any send error puts its message into faultCause and marks the component faulted with no
      // token.
      setFaultCause(e.getMessage());
      setStatus(BStatus.make(2));
      tokenState = TokenState.NO_TOKEN;
      getDiagnosis().executeDiagnosis(null);
      setHttpStatusLine("");
      return;
    }
    try
    {
      if (response[0] != null)
      {
        // The response bytes are decoded with the platform default charset.
        String strResponse = new String(response[0].getData());
        // The diagnosis must run before the check below, since the status code is read from it
        // rather than from the response.
        getDiagnosis().executeDiagnosis(response[0]);

        String accessToken = null;
        // An empty body or a code outside 200 to 299 is a failure; e.g. a 401 reply sets the fault
        // with the diagnosis's current error message.
        if (strResponse.isEmpty()  ||
          getDiagnosis().getHttpStatusCode() < 200 ||
          getDiagnosis().getHttpStatusCode() >= 300)
        {
          setStatus(BStatus.make(2));
          setFaultCause(getDiagnosis().getCurrentErrorMessage());
          tokenState = TokenState.NO_TOKEN;
          return;
        }
        // Text that is not valid JSON throws here, and the outer catch then sets NO_TOKEN without
        // touching status or faultCause.
        JSONObject root = new JSONObject(strResponse);
        try
        {
          // A reply without "access_token" ends the request as a fault with a fixed message.
          accessToken = root.getString("access_token");
        }
        catch (JSONException ex)
        {
          ex.printStackTrace();
          if (accessToken == null)
          {
            setFaultCause("Token name \"access_token\" was not found in JSON response.");
            setStatus(BStatus.make(2));
            tokenState = TokenState.NO_TOKEN;
            return;
          }
        }
        try
        {
          // "refresh_token" is optional; when it is absent, refreshToken keeps the value sent in
          // this request, either the old refresh token or empty.
          refreshToken = root.getString("refresh_token");
        }
        catch (JSONException ignore)
        {}
        try
        {
          // expires_in is taken in seconds and turned into clock ticks in milliseconds, e.g. 3600
          // gives Clock.ticks() + 3,600,000. When the key is absent, hasExpiresIn and expireTime
          // keep their earlier values.
          long expiresIn = Integer.parseInt(root.getString("expires_in"));
          setHasExpiresIn(true);
          setExpireTime(Clock.ticks() + expiresIn * 1000);
        }
        catch (JSONException ignore)
        {}
        // Both tokens are stored only after parsing succeeded, then the fault is cleared and the
        // status set to ok, which replaces all status bits.
        setAccessToken(BPassword.make(accessToken));
        setRefreshToken(BPassword.make(refreshToken));
        setFaultCause("");
        setStatus(BStatus.make(0));
        tokenState = TokenState.HAVE_TOKEN;
        return;
      }
      // Reached only when no response object was returned.
      tokenState = TokenState.NO_TOKEN;
      setStatus(BStatus.make(2));
      setFaultCause("Null Response");
    }
    catch (Exception e)
    {
      if (network.getLogger().isLoggable(Level.FINEST))
      {
        e.printStackTrace();
      }
      // Other failures while handling the reply leave status and faultCause unchanged and only
      // drop the token state.
      tokenState = TokenState.NO_TOKEN;
    }
  }

  /**
   * Builds the password-grant body, always starting with grant_type; each later field is added
   * only if non-empty. E.g. user "u", empty password, client "c" gives
   * "grant_type,password\nusername,u\nclient_id,c".
   */
  private static String createOAuth2Body(
    String userName,
    String password,
    String clientId,
    String clientSecret,
    String scope,
    String audience)
  {
    String body = "grant_type,password";
    if (!userName.isEmpty())
    {
      body += "\nusername," + userName;
    }
    if (!password.isEmpty())
    {
      body += "\npassword," + password;
    }
    if (!clientId.isEmpty())
    {
      body += "\nclient_id," + clientId;
    }
    if (!clientSecret.isEmpty())
    {
      body += "\nclient_secret," + clientSecret;
    }
    if (!scope.isEmpty())
    {
      body += "\nscope," + scope;
    }
    if (!audience.isEmpty())
    {
      body += "\naudience," + audience;
    }
    return body;
  }

  /**
   * Builds the refresh-grant body; the refresh token is always written, while client_id and
   * client_secret are added only if non-empty.
   */
  private static String createRefreshBody(
    String refreshToken,
    String clientId,
    String clientSecret)
  {
    String body = "grant_type,refresh_token\n" +
      "refresh_token," + refreshToken;
    if (!clientId.isEmpty())
    {
      body += "\nclient_id," + clientId;
    }
    if (!clientSecret.isEmpty())
    {
      body += "\nclient_secret," + clientSecret;
    }
    return body;
  }

  @Override
  public void changed(Property property, Context context)
  {
    // The base class already clears both tokens on an AuthUrl change and updates the status on an
    // enabled change.
    super.changed(property, context);
    // Changes made while the component is not running, such as during loading, do not clear
    // tokens.
    if (!isRunning())
    {
      return;
    }
    if (property == username ||
      property == password ||
      property == clientId ||
      property == clientSecret ||
      property == scope ||
      property == audience)
    {
      // After a credential change both tokens are emptied and the state reset, so the next
      // getTokenSync performs a password grant with the new values.
      setRefreshToken(BPassword.make(""));
      setAccessToken(BPassword.make(""));
      tokenState = TokenState.NO_TOKEN;
    }
  }
}
