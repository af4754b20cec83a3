// Stand-in for the Niagara framework's javax.baja.security.BNullPasswordEncoder: the encoder of a password
// that was never set (BPassword.DEFAULT).
package javax.baja.security;

public final class BNullPasswordEncoder
{
}
