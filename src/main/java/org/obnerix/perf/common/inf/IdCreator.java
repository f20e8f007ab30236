/*
 * Keeps each thread's current group id, drawn from one shared counter so ids are unique across
 * threads.
 */
package org.obnerix.perf.common.inf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.obnerix.perf.common.util.ThreadTools;

public class IdCreator {
  AtomicLong groupAutoId = new AtomicLong(0);
  Map<Long, Long> thread2AutoGroupId = new ConcurrentHashMap<>(1000);

  public long activitedGroupId() {
    // Needs updateActivitedGroupId to have run on this thread first.
    return thread2AutoGroupId.get(threadId());
  }

  public void updateActivitedGroupId() {
    thread2AutoGroupId.put(threadId(), groupAutoId.getAndIncrement());
  }

  public long threadId() {
    return ThreadTools.threadId();
  }
}
