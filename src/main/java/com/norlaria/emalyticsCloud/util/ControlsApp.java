/*
 * Keeps a two-way liveness exchange for one controls app. A single-thread scheduler runs Task
 * every aliveTimeout minus aliveTimeoutOffset seconds. Each run builds an ALIVE JSON message,
 * stores it and passes it to the callback. An AliveToken waiter thread sleeps aliveTimeout seconds
 * per round and counts down aliveTimeoutsRemaining; at zero it calls the callback's resetValues
 * and stops waiting. startWaitingForAliveToken replaces the current waiter and restarts its sleep,
 * the constructor starts both parts, and stop cancels the schedule, shuts the executor down and
 * ends the waiter.
 */
package com.norlaria.emalyticsCloud.util;

import com.tridium.json.JSONObject;

import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ControlsApp
{

	private String controlsAppId, serviceId, resetValues, swopVersion, aliveToken;

	// seconds
	private int aliveTimeout;
	/**
	 * Number of full waiter sleeps counted down before resetValues fires; it is also the value the
	 * countdown returns to after a reset.
	 */
	private int maxAliveTimeouts;

	private ScheduledExecutorService scheduleExecutorService;
	private ScheduledFuture<?> scheduledFuture;

	private AliveToken aliveTokenWaiter;
	private int aliveTimeoutsRemaining;
	private int aliveTimeoutOffset;

	private ControlsAppInterface event;

	// Getter Setter
	public String getControlsAppId()
	{
		return controlsAppId;
	}

	public void setControlsAppId(String controlsAppId)
	{
		this.controlsAppId = controlsAppId;
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public void setServiceId(String serviceId)
	{
		this.serviceId = serviceId;
	}

	public String getResetValues()
	{
		return resetValues;
	}

	public void setResetValues(String resetValues)
	{
		this.resetValues = resetValues;
	}

	public int getAliveTimeout()
	{
		return aliveTimeout;
	}

	public void setAliveTimeout(int aliveTimeout)
	{
		this.aliveTimeout = aliveTimeout;
	}

	public int getMaxAliveTimeouts()
	{
		return maxAliveTimeouts;
	}

	public void setMaxAliveTimeouts(int maxAliveTimeouts)
	{
		this.maxAliveTimeouts = maxAliveTimeouts;
	}

	public String getSwopVersion()
	{
		return swopVersion;
	}

	public void setSwopVersion(String swopVersion)
	{
		this.swopVersion = swopVersion;
	}

	public String getAliveToken()
	{
		return aliveToken;
	}

	public void setAliveToken(String aliveToken)
	{
		this.aliveToken = aliveToken;
	}

	public int getAliveTimeoutOffset()
	{
		return aliveTimeoutOffset;
	}

	public void setAliveTimeoutOffset(int aliveTimeoutOffset)
	{
		this.aliveTimeoutOffset = aliveTimeoutOffset;
	}

	public ControlsApp(String controlsAppId, String serviceId, String swopVersion, String resetValues, int aliveTimeout,
			int maxAliveTimeouts, int aliveTimeoutOffset, ControlsAppInterface event)
	{
		this.controlsAppId = controlsAppId;
		this.serviceId = serviceId;
		this.swopVersion = swopVersion;
		this.resetValues = resetValues;
		this.aliveTimeout = aliveTimeout;
		this.maxAliveTimeouts = maxAliveTimeouts;
		this.aliveTimeoutsRemaining = maxAliveTimeouts;
		this.aliveTimeoutOffset = aliveTimeoutOffset;
		this.event = event;
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		start();
	}

	public void start()
	{
		if (scheduledFuture == null)
		{
			// scheduleWithFixedDelay rejects a delay that is not positive, so aliveTimeoutOffset
			// must stay below aliveTimeout; for example, 60 and 5 send a token every 55 seconds,
			// the first one after 55. The null check keeps repeated start calls from scheduling a
			// second Task.
			scheduledFuture = (scheduleExecutorService.scheduleWithFixedDelay(new Task(),
					aliveTimeout - aliveTimeoutOffset, aliveTimeout - aliveTimeoutOffset, TimeUnit.SECONDS));
		}
		startWaitingForAliveToken();
	}

	public void stop()
	{
		if (scheduledFuture != null)
		{
			scheduledFuture.cancel(true);
			scheduledFuture = null;
		}
		if (scheduleExecutorService != null)
		{
			scheduleExecutorService.shutdownNow();
		}
		closeWaitingAliveTokenThread();
	}

	private void closeWaitingAliveTokenThread()
	{
		if (aliveTokenWaiter != null)
		{
			// The field is cleared before the interrupt so that the old waiter's loop condition no
			// longer matches it, and that thread exits instead of sleeping again.
			Thread moribund = aliveTokenWaiter;
			aliveTokenWaiter = null;
			moribund.interrupt();
		}
	}

	public synchronized void startWaitingForAliveToken()
	{
		closeWaitingAliveTokenThread();
		aliveTokenWaiter = new AliveToken();
		aliveTokenWaiter.start();
	}

	class Task extends Thread
	{
		public Task()
		{
		}

		@Override
		public void run()
		{
			JSONObject token = new JSONObject();
			token.put("type", "ALIVE");
			token.put("swop_version", getSwopVersion());
			token.put("sender_id", getServiceId());
			Instant timestamp = Instant.now();
			// epoch to nanoseconds
			token.put("timestamp", timestamp.getEpochSecond() * 1000000000L + timestamp.getNano());
			setAliveToken(token.toString());
			event.newAliveToken(getAliveToken());
		}
	}

	class AliveToken extends Thread
	{
		public AliveToken()
		{
		}

		@Override
		public void run()
		{
			Thread thisThread = Thread.currentThread();
			while (aliveTokenWaiter == thisThread)
			{
				try
				{
					// aliveTimeout * 1000 is int arithmetic, so aliveTimeout must stay below about
					// 2147483 seconds for the sleep value to stay positive.
					Thread.sleep(aliveTimeout * 1000);
					aliveTimeoutsRemaining--;

					if (aliveTimeoutsRemaining <= 0)
					{
						event.resetValues(resetValues, swopVersion);
						aliveTimeoutsRemaining = maxAliveTimeouts;
						// After a reset the waiter ends itself, so counting resumes only when
						// startWaitingForAliveToken is called again.
						closeWaitingAliveTokenThread();
					} else
					{
						// The waiter replaces itself with a fresh one for the next round; the
						// countdown carries over because only the reset branch restores it.
						startWaitingForAliveToken();
					}
				} catch (InterruptedException e)
				{
					// the loop condition decides whether this waiter is still active
				}
			}
		}
	}
}
