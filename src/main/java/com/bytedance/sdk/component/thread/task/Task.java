/*
 * A task run by the SDK's thread pool, with how long it waited to start and how long it ran.
 */
package com.bytedance.sdk.component.thread.task;

public interface Task {
  String getName();

  long getWaitTime();

  long getRunTime();
}
