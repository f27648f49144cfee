/*
 * Base for loaders that fill tiles on worker threads. The constructor starts a WorkerThreads
 * executor with two loops. localTask takes items and passes them to loadTiles, networkTask passes
 * them to fetchTiles with the session proxy, and both put any results back on the shared queue.
 * Clearing the running flag stops both loops. stopThreads clears it, interrupts the recorded
 * threads and shuts the executor down, and start builds a new executor.
 */
package unnamed;

import android.content.Context;

import java.net.Proxy;
import java.util.ArrayList;

abstract class BaseTileLoader<T, V> extends ManagedTask 
{    
	/**
	 * Volatile, so the worker loops see a stop request made from another thread.
	 */
	protected volatile boolean              running         = true;
	/**
	 * Threads that have entered a task loop, kept so that stopThreads can interrupt them.
	 */
	protected ArrayList<Thread>             threads         = null;
	protected PendingQueue<T>               queue;

	
	public BaseTileLoader(MapManager _owner, Context _activity) 
	{
		super(_owner, _activity);
		
		if (threads == null)
			threads = new ArrayList<Thread>();
		
		// The subclass's getQueueSize runs here, before the subclass constructor body, so it must
		// not depend on subclass fields.
		executor = new WorkerThreads(getQueueSize(), localTask, networkTask);
		executor.startAll();
	}

	@Override
	public void destroy() 
	{
		// Stops the queue before the threads, then drops the manager, which the worker loops treat
		// as a signal to end.
		queue.stop();
		stopThreads();
		queue.clearItems();
		queue = null;
		
		manager = null;
		context = null;
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		stopThreads();
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		stopThreads();
	}
	
	@Override
	public void start() 
	{
		running = true;
		if (threads == null)
			threads = new ArrayList<Thread>();
		
		if (executor == null)
		{
			executor = new WorkerThreads(getQueueSize(), localTask, networkTask);
			executor.startAll();
		}
			
	}
	
	public void stopThreads() 
	{
		running = false;
		
		synchronized (this)
		{
		if (threads != null) 
		{
			int totalThreads = threads.size();
			for (int i = 0; i < totalThreads; ++i) 
			{
				// Always takes the head of the list and removes it, so the list shrinks in step
				// with the loop.
				Thread thread = threads.get(0);
				if (thread != null) 
				{
					thread.interrupt();
					threads.remove(0);
				}
			}
			threads = null;
		}
		}
		
		if (executor != null)
		{
			// Joins the executor's threads before stopping it.
			executor.joinAll();
			executor.stopAll();
			
			executor = null;
		}
	}
	
	protected abstract ArrayList<T> loadTiles(ArrayList<T> _items) 
		throws TileLoadException;
	
	protected abstract int getBatchSize();
	
	protected abstract int getQueueSize();
	
	protected abstract ArrayList<T> fetchTiles(ArrayList<T> _tiles, Proxy _proxy) 
		throws TileLoadException;
	
	protected WorkerThreads executor;
	
	private Runnable networkTask = new Runnable()
	{ 
		@Override
		public void run() 
		{
			Thread thread = Thread.currentThread();
			synchronized (BaseTileLoader.this)
			{
				if (threads != null)
					threads.add(thread);
			}
			
			ArrayList<T> pending = null;
			ArrayList<T> complete = null;
			
			// Each pass takes up to getBatchSize items, fetches them and sleeps 50 ms; an
			// interrupt during the sleep is restored on the thread.
			while (running) 
			{
				if (manager == null) 
				{
					running = false;
					continue;
				}
				
				if (queue != null)
					pending = queue.takeItems(getBatchSize(), false);
				
				if (pending == null || pending.size() != 0) 
				{
					if (running == false)
						break;
					
					if (pending != null) 
					{
						if (!running)
							return;
						
						if (manager == null || manager.session == null)
							continue;
						
						try 
						{
							complete = fetchTiles(pending, manager.session.getProxy());
						}
						catch (TileLoadException e) 
						{
							complete = null;
							e.printStackTrace();
						}
						
						if (complete != null && queue != null)
							queue.addItems(complete, false);
					}
					
					if (running == true) 
					{
						try 
						{
							Thread.sleep(50L);
						}
						catch (Exception e) 
						{
							Thread.currentThread().interrupt();
						}
					}
				}
			}
		}
	};
	
	private Runnable localTask = new Runnable()
	{ 
		@Override
		public void run() 
		{
			Thread thread = Thread.currentThread();
			
			ArrayList<T> pending = null;
			ArrayList<T> complete = null;
			
			synchronized(BaseTileLoader.this) 
			{
				if (threads != null)
					threads.add(thread);
			}
			
			while (running) 
			{
				if (manager == null) 
				{
					running = false;
					continue;
				}
				
				if (queue != null)
					pending = queue.takeItems(getBatchSize(), true);
				
				if (pending == null || pending.size() != 0) 
				{
					if (running == false)
						break;
					
					try 
					{
						complete = loadTiles(pending);
					}
					catch (TileLoadException e) 
					{
						complete = null;
						e.printStackTrace();
					}
					
					if (complete != null && queue != null)
						queue.addItems(complete, false);
					
					if (running == true) 
					{
						try 
						{
							Thread.sleep(50L);
						}
						catch (Exception e) 
						{
							Thread.currentThread().interrupt();
						}
					}
				}
			}
		}
		
	};
	
}
