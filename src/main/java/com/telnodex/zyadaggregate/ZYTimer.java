package com.telnodex.zyadaggregate;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot timer whose countdown can be paused and resumed; only one task is held at a time.
 */
public class ZYTimer
{
    private Timer _timer;
    private TimerTask _task;

    private long _pauseDate;
    private long _preFireDate; //这个时间不准，但是逻辑上的开发可以用它，在pause后的第一个fire时它用不了

    public void pause()
    {
        if (_timer == null)
            return;

        _timer.cancel();
        _timer = null;

        _task.cancel();

        _pauseDate = new Date().getTime();
    }

    public void resume()
    {
        // Nothing to resume once cancelled, fired or never scheduled
        if (_timer != null || _task == null)
            return;

        // Resumes with the time left at pause. Example: schedule(task, 5000) at t=1000 sets
        // _preFireDate 6000; pause at t=4000; resume waits 2000 ms.
        _timer = new Timer(false);
        _timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerTask task = _task;
                ZYTimer.this.cancel();
                task.run();
            }
        }, _preFireDate-_pauseDate);

        _preFireDate = new Date().getTime() + _preFireDate-_pauseDate;
    }

    public void schedule(TimerTask task, long delay)
    {
        // Ignored while a timer is running; cancel() first to replace the task.
        if (_timer != null)
            return;

        _task = task;
        _timer = new Timer(false);
        _timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // One-shot: cleared before the task runs, so a later pause or resume finds nothing
                ZYTimer.this.cancel();
                task.run();
            }
        }, delay);

        _preFireDate = new Date().getTime() + delay;
    }

    public void cancel()
    {
        // Also drops a paused task, so a later resume finds nothing
        _task = null;
        if (_timer == null)
            return;

        _timer.cancel();
        _timer = null;

        _preFireDate = 0;
        _pauseDate = 0;
    }
}
