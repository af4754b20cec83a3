package com.norlaRia.emalyticsRestClient.auth;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientPasswords;
import com.norlaRia.emalyticsRestClient.EmalyticsRestClientDirtyComp;
import com.norlaRia.emalyticsRestClient.message.BEmalyticsRestClientRequest;
import com.norlaRia.emalyticsRestClient.utils.HttpCommUtil;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Static authorization: a fixed request (body, query parameters, headers) whose password
 * placeholders are resolved from passwords. Resolved and "***"-masked copies are cached for
 * sending and for logging.
 */
@NiagaraType
@NiagaraProperty(
  name = "authorization",
  type = "BEmalyticsRestClientRequest",
  defaultValue = "new BEmalyticsRestClientRequest(true)"
)
@NiagaraProperty(
  name = "passwords",
  type = "BEmalyticsRestClientPasswords",
  defaultValue = "new BEmalyticsRestClientPasswords()"
)
public class BEmalyticsRestClientStaticAuth
    extends BEmalyticsRestClientAuth
    implements EmalyticsRestClientDirtyComp
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "authorization"

  /**
   * Slot for the {@code authorization} property.
   * @see #getAuthorization
   * @see #setAuthorization
   */
  public static final Property authorization = newProperty(0, new BEmalyticsRestClientRequest(true), null);

  /**
   * Get the {@code authorization} property.
   * @see #authorization
   */
  public BEmalyticsRestClientRequest getAuthorization() { return (BEmalyticsRestClientRequest)get(authorization); }

  /**
   * Set the {@code authorization} property.
   * @see #authorization
   */
  public void setAuthorization(BEmalyticsRestClientRequest v) { set(authorization, v, null); }

  //endregion Property "authorization"

  //region Property "passwords"

  /**
   * Slot for the {@code passwords} property.
   * @see #getPasswords
   * @see #setPasswords
   */
  public static final Property passwords = newProperty(0, new BEmalyticsRestClientPasswords(), null);

  /**
   * Get the {@code passwords} property.
   * @see #passwords
   */
  public BEmalyticsRestClientPasswords getPasswords() { return (BEmalyticsRestClientPasswords)get(passwords); }

  /**
   * Set the {@code passwords} property.
   * @see #passwords
   */
  public void setPasswords(BEmalyticsRestClientPasswords v) { set(passwords, v, null); }

  //endregion Property "passwords"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRestClientStaticAuth.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    /**
     * The default value with resolved passwords.
     */
    private String authBody;

    /**
     * the default value with resolved passwords.
     */
    private String[][] authQueryParamStr;

    /**
     * the default value with resolved passwords.
     */
    private String[][] authHeaderStr;

    /**
     * The default value with passwords replaces with ***.
     */
    private String authBodyFake;

    /**
     * The default value with passwords replaces with ***.
     */
    private String[][] authQueryParamStrFake;

    /**
     * the default value with passwords replaces with ***.
     */
    private String[][] authHeaderStrFake;

    /**
     * Dirty to update.
     */
    private boolean isDirty;

    /**
     * Every getter rebuilds all six caches first if they are marked dirty. Each one returns the
     * cached instance itself, so callers share the arrays.
     */
    public String getAuthBody()
    {
      if (isDirty)
      {
        update();
      }
      return authBody;
    }

    public String[][] getAuthQueryParamStr()
    {
      if (isDirty)
      {
        update();
      }
      return authQueryParamStr;
    }

    public String[][] getAuthHeaderStr()
    {
      if (isDirty)
      {
        update();
      }
      return authHeaderStr;
    }

    public String getAuthBodyFake()
    {
      if (isDirty)
      {
        update();
      }
      return authBodyFake;
    }

    public String[][] getAuthQueryParamStrFake()
    {
      if (isDirty)
      {
        update();
      }
      return authQueryParamStrFake;
    }

    public String[][] getAuthHeaderStrFake()
    {
      if (isDirty)
      {
        update();
      }
      return authHeaderStrFake;
    }

    @Override
    public void started() throws Exception
    {
        // Caches are built eagerly at start, so the getters hold values even before any dirty
        // mark.
        super.started();
        update();
    }

    @Override
    public void changed(Property property, Context context)
    {
      super.changed(property, context);
      if (!isRunning())
      {
        return;
      }
      // Caches are rebuilt when the component is switched on. Switching it off leaves them as they
      // are.
      if (property == BEmalyticsRestClientStaticAuth.enabled)
      {
        // read all child parameters and update variables
        if (getEnabled())
        {
          update();
        }
      }
      else if (property == BEmalyticsRestClientStaticAuth.passwords)
      {
        update();
      }
    }

    @Override
    public void setDirty()
    {
      // The mark is passed on to a dirty-aware parent, so every container up the chain rebuilds
      // lazily on its next read.
      isDirty = true;
      if (getParent() instanceof EmalyticsRestClientDirtyComp)
      {
        ((EmalyticsRestClientDirtyComp)getParent()).setDirty();
      }
    }

    /**
     * Update parameters without password and with password placeholders.
     */
    private void update()
    {
      // The real values are built first, then the masked copies from the same sources with "***"
      // in place of each password.
      authBody = HttpCommUtil.replacePlaceholderInString(getAuthorization().getBody(), getPasswords());
      authQueryParamStr = HttpCommUtil.replacePlaceholderInPropertyArray(
          getAuthorization().getQueryParameters().getDynamicPropertiesArray(), getPasswords()
      );
      authHeaderStr = HttpCommUtil.replacePlaceholderInPropertyArray(
          getAuthorization().getHeaders().getDynamicPropertiesArray(), getPasswords()
      );
      authBodyFake = HttpCommUtil.replacePlaceholderInString(getAuthorization().getBody(), getPasswords(), "***");
      authQueryParamStrFake = HttpCommUtil.replacePlaceholderInPropertyArray(
          getAuthorization().getQueryParameters().getDynamicPropertiesArray(), getPasswords(), "***"
      );
      authHeaderStrFake = HttpCommUtil.replacePlaceholderInPropertyArray(
          getAuthorization().getHeaders().getDynamicPropertiesArray(), getPasswords(), "***"
      );
      // Cleared only after all six caches are rebuilt.
      isDirty = false;
    }
}
