// Stand-in for the Niagara framework's javax.baja.user.BPasswordStrength: the least length and the least
// numbers of digits, lower and upper case letters and special characters of a password.
package javax.baja.user;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPasswordStrength extends BStruct
{
  public static final Property minimumLength = newProperty(0, 10, null);
  public int getMinimumLength() { return getInt(minimumLength); }

  public static final Property minimumDigits = newProperty(0, 1, null);
  public int getMinimumDigits() { return getInt(minimumDigits); }

  public static final Property minimumLowerCase = newProperty(0, 1, null);
  public int getMinimumLowerCase() { return getInt(minimumLowerCase); }

  public static final Property minimumUpperCase = newProperty(0, 1, null);
  public int getMinimumUpperCase() { return getInt(minimumUpperCase); }

  public static final Property minimumSpecial = newProperty(0, 0, null);
  public int getMinimumSpecial() { return getInt(minimumSpecial); }

  public static final Type TYPE = Sys.loadType(BPasswordStrength.class);

  @Override
  public Type getType() { return TYPE; }
}
