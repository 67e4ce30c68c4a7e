/*
 * A Runnable that, once a thread runs it, gives the callback a way to reach the UI thread.
 */
package unnamed;

import com.jalvirex.adf.core.MessageSender;
import com.jalvirex.adf.core.ResultCallback;
import com.jalvirex.adf.core.TaskExecutor;

/**
 * 在线程池中执行一个任务，任务结果经主线程的Handler送回。
 */
public class TaskRunnable implements Runnable
{
    private final TaskExecutor executor;
    private final ResultCallback callback;

    public TaskRunnable(TaskExecutor executor, ResultCallback callback)
    {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Each run makes a new MessageSender around the main-thread Handler that TaskExecutor
        // gives for this executor.
        callback.onResult(new MessageSender(TaskExecutor.getMainHandler(executor)));
    }
}
