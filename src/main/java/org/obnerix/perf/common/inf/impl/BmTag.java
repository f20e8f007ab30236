/*
 * Gives tag strings sequential ids 0, 1, 2 and so on the first time each is seen, and keeps
 * lookups in both directions for later resolution and output.
 */
package org.obnerix.perf.common.inf.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.obnerix.perf.common.inf.TagDistinguish;

public class BmTag implements TagDistinguish {
    private AtomicLong tagId = new AtomicLong(0);
    public Map<String, Long> tagToId = new ConcurrentHashMap<>(300);
    public Map<Long, String> idToTag = new ConcurrentHashMap<>(300);

    public BmTag() {
    }

    @Override
    public long tag2Id(String tag) {
        if (tagToId.containsKey(tag)) {
            return tagToId.get(tag);
        }
        // Checks again under the lock so that two threads registering the same new tag get one id;
        // the check above skips locking for known tags.
        synchronized (tagId) {
            if (tagToId.containsKey(tag)) {
                return tagToId.get(tag);
            }
            long id = tagId.getAndIncrement();
            tagToId.put(tag, id);
            idToTag.put(id, tag);
            return id;
        }
    }

    @Override
    public String id2Tag(long id) {
        return idToTag.get(id);
    }

    @Override
    public String outputId2Tag() {
        // Lists every id with its tag, one per line, in ascending id order; each line has the id
        // left-justified in six characters, a tab, then the tag.
        return idToTag.entrySet().stream()
            .sorted((e1, e2) -> (int)(e1.getKey() - e2.getKey()))
            .map(entry -> String.format("%-6d\t%s", entry.getKey(), entry.getValue()))
            .collect(Collectors.joining("\n"));
    }
}
