// Stands in for the Polyglot framework: reporting of debug topics.
package polyglot.main;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Prints messages of the topics that were switched on up to a level. */
public class Report {
    private static final Map<String, Integer> topics = new HashMap<>();

    public static void addTopic(String topic, int level) { topics.put(topic, level); }

    public static boolean should_report(String topic, int level) {
        return topics.getOrDefault(topic, 0) >= level;
    }

    public static boolean should_report(Collection<String> topics, int level) {
        return topics.stream().anyMatch(t -> should_report(t, level));
    }

    /**
     * Prints without indentation here, unlike Polyglot's Report, which indents the message by its
     * level.
     */
    public static void report(int level, String message) { System.err.println(message); }
}
