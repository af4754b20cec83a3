// Stand-in for the Niagara framework's slot-o-matic annotation; kept at run time, where the headless
// Workbench stand-in finds agents (views, field editors) by their @AgentOn types.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface NiagaraType
{
  AgentOn[] agent() default {};
  Adapter[] adapter() default {};
}
