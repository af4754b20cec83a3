// Stand-in for the Niagara framework's com.tridium.util.ContextThread: a thread that carries the context
// (user, language) of the call that started it.
package com.tridium.util;

import javax.baja.sys.Context;

public class ContextThread extends Thread
{
  public ContextThread(Runnable target, String name, Context context)
  {
    super(target, name);
    this.context = context;
  }

  public Context getContext() { return context; }

  private final Context context;
}
