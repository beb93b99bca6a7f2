/*
 * Feeds three tasks with fixed times into TaskStats, then checks the name it reports, the task
 * count, and the sums and maxima of wait and run times.
 */
package com.bytedance.sdk.component.task.stats;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.component.thread.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskStatsTest {

    /**
     * Builds a Task whose name and times are fixed, so the totals can be worked out by hand.
     */
    private static Task task(String name, long wait, long run) {
        return new Task() {
            public String getName() {
                return name;
            }

            public long getWaitTime() {
                return wait;
            }

            public long getRunTime() {
                return run;
            }
        };
    }

    @Test
    public void taskStatsAddsUpTimes() {
        TaskStats stats = new TaskStats();
        // The expected name is "first", not the empty name of the first task recorded. Waits add
        // up as 5+12+3=20 with a maximum of 12, and runs as 1+7+2=10 with a maximum of 7.
        stats.recordTask(task("", 5, 1));
        stats.recordTask(task("first", 12, 7));
        stats.recordTask(task("second", 3, 2));
        assertEquals("first", stats.getName());
        assertEquals(3, stats.getCount());
        assertEquals(20, stats.getTotalWait());
        assertEquals(12, stats.getMaxWait());
        assertEquals(10, stats.getTotalRun());
        assertEquals(7, stats.getMaxRun());
    }
}
