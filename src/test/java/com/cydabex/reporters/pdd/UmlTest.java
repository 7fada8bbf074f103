/*
 * Checks two model adapters directly on tiny models: the hash of UmlPuzzle, and UmlIssue's refusal
 * of an assignee who is no Person. The model helper wraps the given elements in a model root
 * inside a fresh temporary file. Each test queries that model for its elements and wraps them
 * itself.
 */
package com.cydabex.reporters.pdd;

import com.cydabex.api.Element;
import com.cydabex.api.Model;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Test case for {@link UmlPuzzle} and {@link UmlIssue}.
 */
public final class UmlTest {

           /**
            * Temporary folder.
            */
           @Rule
           public final transient TemporaryFolder temp = new TemporaryFolder();

           /**
            * Puzzle hash ignores case, spaces, digits and punctuation of the
            * body, but not the ticket.
            * @throws IOException If fails
            */
           @Test
           public void hashesNormalizedBodyWithTicket() throws IOException {
                      // a and b differ only in the case, spacing, digits and punctuation of the
                      // body and share ticket T-1. c has a's body but ticket T-2.
                      final Model model = this.model(
                                 "<Puzzle id='a' ticket='T-1' estimate='1' body='Fix it, 2x!'/>"
                                 + "<Puzzle id='b' ticket='T-1' estimate='1' body='fixi  tx'/>"
                                 + "<Puzzle id='c' ticket='T-2' estimate='1' body='Fix it, 2x!'/>"
                      );
                      final String[] hashes = new String[3];
                      int pos = 0;
                      // The model yields its children in document order, so hashes holds a, b and
                      // c in that order.
                      for (final Element puzzle : model.query("context Puzzle inv: true")) {
                                 hashes[pos] = new UmlPuzzle(puzzle, model).getHash();
                                 ++pos;
                      }
                      // The hash is pinned to a fixed value, so any change to how it is computed
                      // shows up here.
                      Assert.assertEquals("D8DB6A7A", hashes[0]);
                      Assert.assertEquals(hashes[0], hashes[1]);
                      Assert.assertNotEquals(hashes[0], hashes[2]);
           }

           /**
            * An issue whose assignee change references no person fails.
            * @throws IOException If fails
            */
           @Test(expected = IllegalStateException.class)
           public void failsOnAssigneeWhoIsNoPerson() throws IOException {
                      // The only person is p1, while the assignee change names p2, so the
                      // constructor is expected to throw.
                      final Model model = this.model(
                                 "<Person id='p1' email='a@localhost'/><Issue id='i1' name='X-1'/>"
                                 + "<IssueChange relatedIssue='i1' component='title'"
                                 + " value='t' time='2026-01-01T00:00:00GMT'/>"
                                 + "<IssueChange relatedIssue='i1' component='assignee'"
                                 + " value='p2' time='2026-01-01T00:00:00GMT'/>"
                      );
                      new UmlIssue(model.query("context Issue inv: true").iterator()
                                 .next(), model);
           }

           /**
            * Make a model.
            * @param elements Its elements as XML
            * @return The model
            * @throws IOException If fails
            */
           private Model model(final String elements) throws IOException {
                      // newFile() with no name gets a unique name, so a test may build more than
                      // one model.
                      final File file = this.temp.newFile();
                      FileUtils.writeStringToFile(file, "<model>" + elements + "</model>",
                                 StandardCharsets.UTF_8);
                      return new Model(file);
           }

}
