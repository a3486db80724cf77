/*
 * Runs on the Timer's background thread and touches none of the activity's state itself; it only
 * posts message 0 to the activity's handler.
 */
package loading;

import com.alvonor.habingoAD.LoadingActivity;

import java.util.TimerTask;

// One timeout tick per run; LoadingActivity.timeoutHandler counts them.
public class ServerCheckTask extends TimerTask {
    public LoadingActivity activity;

    public ServerCheckTask(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timeoutHandler.sendEmptyMessage(0);
    }
}
