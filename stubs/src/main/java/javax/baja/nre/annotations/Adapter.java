// Stand-in for the Niagara framework's slot-o-matic annotation; it only has to compile.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface Adapter
{
  String from();
  String to();
}
