/*
 * Counts pending jobs so that await blocks until done has balanced every inc.
 */
package com.norlaria.emalyticsDali2.message;

public class EmalyticsDali2WaitGroup
{
	private int jobs = 0;
	
	synchronized
	public void inc()
	{
		this.jobs ++;
	}

	synchronized
	public void done()
	{
		if(--this.jobs <= 0)
		{
			// Resets to zero so an extra done cannot leave the count negative.
			this.jobs = 0;
			notifyAll();
		}
	}

	synchronized
	public void await() throws InterruptedException
	{
		while(this.jobs > 0)
		{
			wait();
		}
	}
}
