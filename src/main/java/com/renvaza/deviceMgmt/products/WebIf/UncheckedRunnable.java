package com.renvaza.deviceMgmt.products.WebIf;

/**
 * A Runnable whose work may throw checked exceptions; they leave run() wrapped in a
 * RuntimeException, so that e.g. EventQueue.invokeAndWait hands them to the caller.
 */
public abstract class UncheckedRunnable implements Runnable
{
	public abstract void runUnchecked() throws Exception;

	public final void run()
	{
		try
		{
			runUnchecked();
		}
		catch(RuntimeException e)
		{
			// Unchecked exceptions leave as they are, so only checked ones get wrapped.
			throw e;
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
