package com.norlaRia.emalyticsRestClient.auth;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDevice;
import com.tridium.json.JSONObject;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Abstract base class for token based authorization methods.
 */
@NiagaraType
@NiagaraProperty(
  name = "status",
  type = "BStatus",
  defaultValue = "BStatus.make(0)",
  flags = 3
)
@NiagaraProperty(
  name = "faultCause",
  type = "BString",
  defaultValue = "BString.DEFAULT",
  flags = 3
)
@NiagaraProperty(
  name = "AuthUrl",
  type = "BString",
  defaultValue = "BString.DEFAULT"
)
@NiagaraProperty(
  name = "accessToken",
  type = "BPassword",
  defaultValue = "BPassword.make(\"\")",
  flags = 71
)
@NiagaraProperty(
  name = "refreshToken",
  type = "BPassword",
  defaultValue = "BPassword.make(\"\")",
  flags = 71
)
public abstract class BEmalyticsRestClientTokenAuth
  extends BEmalyticsRestClientAuth
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(3, BStatus.make(0), null);

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(3, BString.DEFAULT, null);

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"

  //region Property "AuthUrl"

  /**
   * Slot for the {@code AuthUrl} property.
   * @see #getAuthUrl
   * @see #setAuthUrl
   */
  public static final Property AuthUrl = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code AuthUrl} property.
   * @see #AuthUrl
   */
  public String getAuthUrl() { return getString(AuthUrl); }

  /**
   * Set the {@code AuthUrl} property.
   * @see #AuthUrl
   */
  public void setAuthUrl(String v) { setString(AuthUrl, v, null); }

  //endregion Property "AuthUrl"

  //region Property "accessToken"

  /**
   * Slot for the {@code accessToken} property.
   * @see #getAccessToken
   * @see #setAccessToken
   */
  public static final Property accessToken = newProperty(71, BPassword.make(""), null);

  /**
   * Get the {@code accessToken} property.
   * @see #accessToken
   */
  public BPassword getAccessToken() { return (BPassword)get(accessToken); }

  /**
   * Set the {@code accessToken} property.
   * @see #accessToken
   */
  public void setAccessToken(BPassword v) { set(accessToken, v, null); }

  //endregion Property "accessToken"

  //region Property "refreshToken"

  /**
   * Slot for the {@code refreshToken} property.
   * @see #getRefreshToken
   * @see #setRefreshToken
   */
  public static final Property refreshToken = newProperty(71, BPassword.make(""), null);

  /**
   * Get the {@code refreshToken} property.
   * @see #refreshToken
   */
  public BPassword getRefreshToken() { return (BPassword)get(refreshToken); }

  /**
   * Set the {@code refreshToken} property.
   * @see #refreshToken
   */
  public void setRefreshToken(BPassword v) { set(refreshToken, v, null); }

  //endregion Property "refreshToken"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Subclasses drive tokenState. accessToken and refreshToken default to "", which getNewToken
   * reads as no token.
   */
  public static final Type TYPE = Sys.loadType(BEmalyticsRestClientTokenAuth.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  public enum TokenState
  {
    /**
     * no token available or token has expired and can't be refreshed with
     * refresh token
     */
    NO_TOKEN,
    /**
     * success, got a token from auth server
     */
    HAVE_TOKEN,
    /**
     * token is currently being requested
     */
    REQUEST_TOKEN,
  }

  /**
   * The current state of the token.
   */
  protected TokenState tokenState = TokenState.NO_TOKEN;

  /**
   * Whether the token response contained an expiry.
   */
  private boolean hasExpiresIn = false;

  /**
   * Time stamp when token is expired, in clock ticks.
   */
  private long expireTime = 0;

  /**
   * State of enabled flag and parent status flags, for status update.
   */
  private int oldStatus = 0;

  public long getExpireTime()
  {
    return expireTime;
  }

  public boolean getHasExpiresIn()
  {
    return hasExpiresIn;
  }

  public void setExpireTime(long expireTime)
  {
    this.expireTime = expireTime;
  }

  public void setHasExpiresIn(boolean hasExpiresIn)
  {
    this.hasExpiresIn = hasExpiresIn;
  }

  /**
   * Compares expireTime with Clock.ticks() even when no expiry was ever received. With expireTime
   * still 0 this is always true, whatever hasExpiresIn says.
   */
  public boolean hasExpired()
  {
    return expireTime < Clock.ticks();
  }

  public TokenState getTokenState()
  {
    return tokenState;
  }

  /**
   * Sets the token state, unless a token request is currently in progress.
   * @param tokenState New token state.
   */
  public synchronized void setTokenState(TokenState tokenState)
  {
    // A token request in progress cannot be reset from outside. Code that writes tokenState
    // directly bypasses this guard.
    if (this.tokenState == TokenState.REQUEST_TOKEN)
    {
      return;
    }
    this.tokenState = tokenState;
  }

  /**
   * Returns the access token, requesting a new one first if needed.
   * @return Token to authorize REST request.
   * @throws Exception Error processing token.
   */
  public abstract BPassword getTokenSync() throws Exception;

  /**
   * Update status from the enabled flag and the status of the parent device.
   */
  public void updateStatus()
  {
    BEmalyticsRestClientDevice parentDevice = (BEmalyticsRestClientDevice)getParent();
    // With no parent, the device is treated as ok.
    BStatus device = parentDevice != null ? parentDevice.getStatus() : BStatus.ok;
    // Only bit 1 (disabled) and bit 4 (down) are changed. Other bits such as fault (2) carry over
    // from the current status. For example, fault with the device down gives 2 | 4 = 6.
    int newStatus = getStatus().getBits();
    if (getEnabled() && !device.isDisabled())
    {
      newStatus = newStatus & ~1;
    }
    else
    {
      newStatus = newStatus | 1;
    }
    if (device.isDown())
    {
      newStatus = newStatus | 4;
    }
    else
    {
      newStatus = newStatus & ~4;
    }
    // oldStatus holds the last value written here, not status changes made elsewhere. It starts at
    // 0, so an unchanged ok status is never rewritten.
    if (oldStatus == newStatus)
    {
      return;
    }
    setStatus(BStatus.make(newStatus));
    oldStatus = newStatus;
  }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (!isRunning())
    {
      return;
    }
    if (property == enabled)
    {
      updateStatus();
    }
    else if (property == AuthUrl)
    {
      // A new URL makes both tokens invalid. Clearing the refresh token makes the next request a
      // password grant.
      setRefreshToken(BPassword.make(""));
      setAccessToken(BPassword.make(""));
      tokenState = TokenState.NO_TOKEN;
    }
  }

  @Override
  public void started()
    throws Exception
  {
    super.started();
    // tell token subscriber to try login
    tokenState = TokenState.NO_TOKEN;
  }

  // Replaces the issued tokens of a token response in a log text with "***".
  protected String maskTokens(String text, byte[] data)
  {
    try
    {
      JSONObject root = new JSONObject(new String(data));
      for (String name : getTokenNames())
      {
        if (root.has(name) && !root.getString(name).isEmpty()) text = text.replace(root.getString(name), "***");
      }
    }
    catch (Exception ignored)
    {
      // no token to mask
    }
    return text;
  }

  // The keys of a token response that hold tokens.
  protected String[] getTokenNames()
  {
    return new String[] { "access_token", "refresh_token" };
  }
}
