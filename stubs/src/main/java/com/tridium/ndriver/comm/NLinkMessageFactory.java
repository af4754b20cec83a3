// Stand-in for the Niagara framework's com.tridium.ndriver.comm.NLinkMessageFactory: makes the link
// messages of a comm stack, for frames of up to the given length.
package com.tridium.ndriver.comm;

public class NLinkMessageFactory
{
  public NLinkMessageFactory(int maxLength) { this.maxLength = maxLength; }

  /** A new, empty link message. */
  protected LinkMessage createLinkMessage() { return new LinkMessage(maxLength); }

  public LinkMessage getLinkMessage() { return createLinkMessage(); }

  private final int maxLength;
}
