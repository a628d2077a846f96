/*
 * Describes a timer as a work mode, a run time and a list of weekday indexes, built by the static
 * getTimer factory from a loop flag and one boolean per weekday.
 */
package yoni.smarthome.model;

import java.util.ArrayList;
import java.util.List;

@lombok.Data
public class SecurityTimer
{
    // 工作模式 single/loop
    private String workMode;
    // 工作日
    private List<Integer> workDay;
    // 执行时间 HHmmss
    private String time;

    public static SecurityTimer getTimer(boolean isLoop, String time, boolean... w)
    {
        SecurityTimer timer = new SecurityTimer();
        timer.setWorkMode(isLoop ? "loop" : "single");
        // Loop times lose their colons, so "08:30:00" becomes "083000"; single times are kept as
        // given.
        if (isLoop)
            timer.setTime(time.replace(":",""));
        else
            timer.setTime(time);

        List<Integer> workDay = new ArrayList<>();
        if (isLoop)
        {
            // Loop mode reads exactly the flags w[0] to w[6], so fewer than seven flags throw;
            // single mode ignores w and leaves workDay empty.
            for (int i = 0; i <= 6; i++)
            {
                if (w[i])
                    workDay.add(i);
            }
        }
        timer.setWorkDay(workDay);

        return timer;
    }
}
