/*
 * Creates a fixed set of daemon threads, one running a main task and the rest a worker task, then
 * starts, waits for and interrupts them as a group. joinAll waits without limit only on the main
 * thread and gives each other thread up to 300 ms.
 */
package unnamed;

class WorkerThreads {
    private Thread[] threads;

    public WorkerThreads( int threadCount, Runnable mainTask, Runnable workerTask )
    {
        threads = new Thread[ threadCount ];

        for ( int i = 0; i < threadCount; i++ )
        {
            // The main runnable is used only when there are at least two threads; a single thread
            // runs the worker runnable.
            if ( i == 0 && threadCount > 1 )
                threads[ i ] = new Thread( mainTask );
            else
                threads[ i ] = new Thread( workerTask );
        }
    }

    public void startAll()
    {
        for ( Thread thread: threads )
        {
            thread.setDaemon( true );

            thread.start();
        }
    }

    public void joinAll()
    {
        int threadCount = threads.length;

        if ( threadCount > 1 )
        {
            try 
            { 
                threads[ 0 ].join();
            }

            catch ( InterruptedException ie )
            {
                ie.printStackTrace();
            }
        }

        // With one thread this loop is skipped and joinAll returns at once.
        for ( int i = 1; i < threadCount; i++ )
        {
            try
            {
                threads[ i ].join( 300L );
            }

            catch( InterruptedException ie )
            {
                ie.printStackTrace();
            }
        }
    }

    public void stopAll()
    {
        if ( threads != null )
        {
            // 中断所有线程并置空引用
            int threadCount = threads.length;

            for ( int i = 0; i < threadCount; i++ )
            {
                threads[ i ].interrupt();
                // After this the instance holds no threads.
                threads[ i ] = null;
            }

            threads = null;
        }
    }
}
