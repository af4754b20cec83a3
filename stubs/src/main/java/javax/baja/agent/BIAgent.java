// Stand-in for the Niagara framework's javax.baja.agent.BIAgent: marks a type that serves as an
// agent (a view or converter) on other types.
package javax.baja.agent;

import javax.baja.sys.BIObject;

public interface BIAgent extends BIObject
{
}
