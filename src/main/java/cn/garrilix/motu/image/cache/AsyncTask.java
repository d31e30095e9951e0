/*
 * Runs doInBackground on an executor thread and delivers the result through a static Handler.
 * executeOnExecutor moves a PENDING task to RUNNING, calls onPreExecute on the caller's thread,
 * stores the params and queues the FutureTask. The worker posts its result as a message, and the
 * handler calls finish, which picks onCancelled or onPostExecute and marks the task FINISHED. If
 * the future completes without the worker having run, done posts instead.
 */
package cn.garrilix.motu.image.cache;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * Threads are named from a shared counter starting at 1, all at minimum priority.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    /**
     * Five core threads run tasks, the next 10 wait in the queue, and only then are extra threads
     * added, up to 128, each ending after 1 second idle. Example: with 5 busy and 10 queued, the
     * 16th task gets a sixth thread. Once the queue is full and 128 threads are busy, the oldest
     * queued task is dropped and its callbacks never run.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
                    sPoolWorkQueue, sThreadFactory,  new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * An {@link Executor} that executes tasks one at a time in serial order.
     * This serialization is global to a particular process.
     */
    public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(sThreadFactory);

    public static final Executor FIXED_THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(2, sThreadFactory);

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that first loads this
     * class, and that thread runs every callback.
     */
    private static final InternalHandler sMessageHandler = new InternalHandler();

    /**
     * execute() uses this, so tasks started through it run one after another.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    /**
     * Indicates the current status of the task. Each status will be set only
     * once during the lifetime of a task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link AsyncTask#onPostExecute} has finished.
         */
        FINISHED,
    }

    private volatile Status status = Status.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private final WorkerTask<Params, Result> worker =
            new WorkerTask<Params, Result>() {
        public Result call() throws Exception {
            // Set before doInBackground, so the later done() sees it and does not post a second
            // result.
            mTaskInvoked.set(true);

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // postResult returns its argument, so the future also holds the result.
            return postResult(doInBackground(mParams));
        }
    };

    private final FutureTask<Result> mFuture = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            try {
                // The future is already complete here, so get() returns at once.
                postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
                com.baidu.motucommon.log.LogUtils.error("AsyncTask", "FutureTask.done in AsyncTask()", e);
            } catch (ExecutionException e) {
                // When doInBackground throws, no result was posted, so finish never runs for this
                // task.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                postResultIfNotInvoked(null);
            }
        }
    };

    private void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    private Result postResult(Result result) {
        // Wraps the single result together with its owning task and queues it for the handler's
        // thread.
        @SuppressWarnings("unchecked")
        Message message = sMessageHandler.obtainMessage(InternalHandler.MESSAGE_POST_RESULT,
                new AsyncTaskResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Override this method to perform a computation on a background thread.
     *
     * @param params The parameters of the task.
     *
     * @return A result, defined by the subclass of this task.
     */
    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }    

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
            Params... params) {
        // Only a PENDING task may start; any later call throws, whether the first run is still
        // going or done.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = Status.RUNNING;

        onPreExecute();

        // Params are stored before the future is submitted, and the submission makes them visible
        // to the worker thread.
        worker.mParams = params;
        exec.execute(mFuture);

        return this;
    }

    /**
     * Runs on the handler's thread; FINISHED is set only after the chosen callback returns.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        private static final int MESSAGE_POST_RESULT = 0x1;
        private static final int MESSAGE_POST_PROGRESS = 0x2;

        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.owner.finish(result.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.owner.onProgressUpdate((Object[]) result.mData);
                    break;
                default:
                    break;
            }
        }
    }

    private static abstract class WorkerTask<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

    /**
     * Varargs store the data as an array, so a lone result sits at index 0.
     */
    private static class AsyncTaskResult<Data> {
        final AsyncTask owner;
        final Data[] mData;

        AsyncTaskResult(AsyncTask task, Data... data) {
            owner = task;
            mData = data;
        }
    }
}
