// Stand-in for the Niagara framework's slot-o-matic annotation; it only has to compile.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Repeatable(NiagaraTopics.class)
public @interface NiagaraTopic
{
  String name();
  String eventType() default "";
  int flags() default 0;
  Facet[] facets() default {};
  boolean override() default false;
}
