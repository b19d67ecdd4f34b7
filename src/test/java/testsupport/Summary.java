/*
 * Tallies JUnit Platform results and prints one totals line once the whole plan has finished. Only
 * nodes that are tests are counted, not their containers. A skipped or aborted test counts as both
 * run and skipped. A failure counts as a failure when its throwable is an AssertionError and as an
 * error otherwise.
 */
package testsupport;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;

/** Prints surefire's summary line at the end of the run, since `mvn -q` hides surefire's own. */
public final class Summary implements TestExecutionListener {
    private int run;
    private int failures;
    private int errors;
    private int skipped;

    @Override
    public void executionSkipped(TestIdentifier test, String reason) {
        if (test.isTest()) {
            run++;
            skipped++;
        }
    }

    @Override
    public void executionFinished(TestIdentifier test, TestExecutionResult result) {
        if (!test.isTest()) {
            return;
        }
        run++;
        if (result.getStatus() == TestExecutionResult.Status.ABORTED) {
            skipped++;
        } else if (result.getStatus() == TestExecutionResult.Status.FAILED) {
            // A failure that carries no throwable becomes null here, which is not an
            // AssertionError, so it counts as an error.
            if (result.getThrowable().orElse(null) instanceof AssertionError) {
                failures++;
            } else {
                errors++;
            }
        }
    }

    @Override
    public void testPlanExecutionFinished(TestPlan plan) {
        System.out.printf("Tests run: %d, Failures: %d, Errors: %d, Skipped: %d%n", run, failures, errors, skipped);
    }
}
