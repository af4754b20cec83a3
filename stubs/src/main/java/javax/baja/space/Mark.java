// Stand-in for the Niagara framework's javax.baja.space.Mark: a set of components marked for a copy; here the
// components of a bog file, copied under a target component.
package javax.baja.space;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.sys.transfer.DeployToComp;

import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public class Mark
{
  public Mark(BBogFile file) { this.file = file; }

  /** Adds the bog's top components under the target; a taken name gets a number unless params' "exact" is set. */
  public void copyTo(BComponent target, BComponent params, DeployToComp mode) throws Exception
  {
    boolean exact = params != null && params.get("exact") != null && params.getBoolean(params.getProperty("exact"));
    for (Map.Entry<String, BValue> e : file.readComponents().entrySet())
      target.add(exact ? e.getKey() : e.getKey() + "?", e.getValue());
  }

  private final BBogFile file;
}
