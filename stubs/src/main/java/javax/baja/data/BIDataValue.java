// Stand-in for the Niagara framework's javax.baja.data.BIDataValue: a simple value that can be a tag or facet value.
package javax.baja.data;

import javax.baja.sys.BIObject;

public interface BIDataValue extends BIObject
{
}
