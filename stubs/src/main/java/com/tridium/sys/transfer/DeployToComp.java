// Stand-in for the Niagara framework's com.tridium.sys.transfer.DeployToComp: how a copy into a component ends
// (here only: without the post-copy link step).
package com.tridium.sys.transfer;

public enum DeployToComp
{
  NoPostLink
}
