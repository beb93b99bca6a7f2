/*
 * Accumulates timing for a group of tasks. Each recordTask adds the task's wait and run times into
 * running totals, keeps the largest of each and counts the tasks. The name is taken from the first
 * task recorded while it is empty. Updates are guarded by the lock on this, while the getters read
 * without it.
 */
package com.bytedance.sdk.component.task.stats;

import android.text.TextUtils;

import com.bytedance.sdk.component.thread.task.Task;
import com.xshield.dc;

public class TaskStats {

  private String name;
  private int count = 0;
  private long totalWait;
  private long maxWait;
  private long totalRun;
  private long maxRun;

  public String getName() {
    return name;
  }

  public int getCount() {
    return count;
  }

  public long getTotalWait() {
    return totalWait;
  }

  public long getTotalRun() {
    return totalRun;
  }

  public long getMaxWait() {
    return maxWait;
  }

  public long getMaxRun() {
    return maxRun;
  }

  public void recordTask(Task task) {
    synchronized (this) {
      // Once a non-empty name is set, later tasks never change it.
      if (TextUtils.isEmpty(name)) {
        name = task.getName();
      }
      totalWait += task.getWaitTime();
      totalRun += task.getRunTime();
      // With wait times 5, 12 and 3, totalWait ends at 20, maxWait at 12 and count at 3, giving an
      // average wait of 20 / 3.
      maxWait = Math.max(maxWait, task.getWaitTime());
      maxRun = Math.max(maxRun, task.getRunTime());
      count++;
    }
  }

  @Override
  public String toString() {
    // Fields are joined in the order name, count, maxWait, maxRun, totalRun, totalWait, each after
    // its own label.
    StringBuilder sb =
        new StringBuilder(name)
            .append(dc.ˏ̓ɑ̒(-2087691178))
            .append(count)
            .append(dc.ʏǯǏ(1421938036))
            .append(maxWait)
            .append(dc.ȎɌɌȓ(-731115001))
            .append(maxRun)
            .append(dc.ȎɌɌȓ(-731114601))
            .append(totalRun)
            .append(dc.Ǔ͍̑͑(-462411880))
            .append(totalWait);
    return sb.toString();
  }
}
