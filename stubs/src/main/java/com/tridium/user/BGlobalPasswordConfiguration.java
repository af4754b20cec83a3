// Stand-in for the Niagara framework's com.tridium.user.BGlobalPasswordConfiguration: the password rules of
// a password authentication scheme.
package com.tridium.user;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BPasswordStrength;

public class BGlobalPasswordConfiguration extends BStruct
{
  public static final Property passwordStrength = newProperty(0, new BPasswordStrength(), null);
  public BPasswordStrength getPasswordStrength() { return (BPasswordStrength)get(passwordStrength); }

  public static final Type TYPE = Sys.loadType(BGlobalPasswordConfiguration.class);

  @Override
  public Type getType() { return TYPE; }
}
