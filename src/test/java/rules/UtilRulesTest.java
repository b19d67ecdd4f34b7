/*
 * Checks four utility classes through their results: durations formatted as minutes and seconds,
 * time windows rescaled to a new length, text matched against needles after look-alike characters
 * are folded, and a queue that holds tasks until runNext is called. Each test builds its own
 * inputs, so no state is shared between them.
 */
package rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletionStage;

import com.lorvolia.mod.util.SearchMatcher;
import com.lorvolia.mod.util.TaskQueue;
import com.lorvolia.mod.util.TimeFormat;
import com.lorvolia.mod.util.TimeWindows;
import org.junit.jupiter.api.Test;

// Time formatting and windows, the look-alike search matcher, the task queue.
class UtilRulesTest {

    @Test
    void timesRoundUpToWholeSecondsAndKeepMinutes() {
        assertEquals("0m 0s", TimeFormat.formatTicks(0));
        assertEquals("0m 1s", TimeFormat.formatTicks(1));
        // 20 ticks is exactly one second, but 21 gives two, so part seconds round up rather than
        // down.
        assertEquals("0m 1s", TimeFormat.formatTicks(20));
        assertEquals("0m 2s", TimeFormat.formatTicks(21));
        // A negative tick count prints as zero time, not as a negative one.
        assertEquals("0m 0s", TimeFormat.formatTicks(-40));
        // 3,725,000 ms is 3725 s, which is 62 minutes and 5 seconds; minutes are not carried into
        // hours.
        assertEquals("62m 5s", TimeFormat.formatMillis(3_725_000));
        // A single millisecond still rounds up to a whole second.
        assertEquals("0m 1s", TimeFormat.formatMillis(1));
    }

    @Test
    void aWindowKeepsItsShareLeftAtTheNewLength() {
        // A quarter of the window is left: the new duration 1000 keeps 250 ahead and 750 behind.
        assertEquals(new TimeWindows.TimeWindow(9_250, 10_250, 1000), TimeWindows.computeWindow(7_000, 11_000, 1000, 10_000));
        assertEquals(new TimeWindows.TimeWindow(1, 2, 0), TimeWindows.computeWindow(1, 2, -5, 10), "ended windows stay as they were");
        // The start comes after the end here, so the result starts at the current time of 10 and
        // ends the full 500 later.
        assertEquals(new TimeWindows.TimeWindow(10, 510, 500), TimeWindows.computeWindow(20, 11, 500, 10), "inverted: all of it left");
    }

    @Test
    void searchMatchesFoldedLookAlikesInNeedleOrder() {
        // Offsets count in the folded text without spaces: "hellothere" holds "hello" at 0 up to
        // 5, end exclusive.
        assertEquals(new SearchMatcher.MatchResult(true, 0, 5), SearchMatcher.match("H3LL0 there", List.of("hello")));
        // Folded "a b@d" is "abad", where "bad" spans 1 to 4, which is not its place in the raw
        // text.
        assertEquals(new SearchMatcher.MatchResult(true, 1, 4), SearchMatcher.match("a b@d", List.of("bad")), "spaces dropped, @ is a");
        assertEquals(new SearchMatcher.MatchResult(true, 0, 5), SearchMatcher.match("Crème", List.of("creme")));
        // "foo" at 5 beats "abc" at 0 because needles are tried in list order, and "!!" is skipped
        // since nothing of it is left after folding.
        assertEquals(new SearchMatcher.MatchResult(true, 5, 8), SearchMatcher.match("abcdefoo", List.of("!!", "foo", "abc")), "first needle that occurs wins");
        // A null needle and one that folds to nothing are both passed over rather than matching
        // everywhere.
        assertFalse(SearchMatcher.match("anything", Arrays.asList(null, "...", "zzz")).matched(), "empty needles never match");
    }

    @Test
    void queuedTasksRunOneAtATimeOnRunNext() {
        TaskQueue queue = new TaskQueue();
        List<String> ran = new ArrayList<>();
        CompletionStage<String> stage = queue.supplyAsync(() -> {
            ran.add("a");
            return "done";
        });
        queue.execute(() -> ran.add("b"));
        // Queuing runs nothing, so the list stays empty and the stage stays open.
        assertTrue(ran.isEmpty());
        assertFalse(stage.toCompletableFuture().isDone());
        // One call runs only the earliest task and completes its stage with the value the supplier
        // returned.
        queue.runNext();
        assertEquals(List.of("a"), ran);
        assertEquals("done", stage.toCompletableFuture().getNow(null));
        queue.runNext();
        // By now the queue is empty, so this call runs nothing and throws nothing.
        queue.runNext();
        assertEquals(List.of("a", "b"), ran);
    }
}
