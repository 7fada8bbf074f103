package com.cydabex.reporters.pdd;

import org.junit.Test;

/**
 * Test case for {@link Wbs}.
 */
public final class WbsTest {

           /**
            * Issues are refused before the issue URL builder is set.
            */
           @Test(expected = IllegalStateException.class)
           public void refusesIssueWithoutUrlBuilder() {
                      new Wbs().add((Issue) null);
           }

           /**
            * Puzzles are refused before the code URL builder is set.
            */
           @Test(expected = IllegalStateException.class)
           public void refusesPuzzleWithoutUrlBuilder() {
                      new Wbs().add((Puzzle) null);
           }

}
