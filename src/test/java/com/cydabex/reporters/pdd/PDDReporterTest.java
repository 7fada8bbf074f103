/*
 * Runs PDDReporter end to end the way Host does, and checks the work-breakdown XML and HTML it
 * writes. Each test passes a configuration string and a model string to report. That method writes
 * both into the temporary folder, points the reporter at the configuration, reports into a fresh
 * out folder and returns pdd.xml. The xpath helper then reads single values from that text. The
 * tests differ only in small string edits to the shared MODEL and CONFIG.
 */
package com.cydabex.reporters.pdd;

import com.cydabex.api.Model;
import com.cydabex.api.Rempler;
import com.ymock.util.RuntimeProblem;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * Test case for {@link PDDReporter}, run as the host runs it.
 */
public final class PDDReporterTest {

           /**
            * Two tickets, three puzzles, an issue that resolves the first puzzle
            * and an issue with no marker.
            */
           private static final String MODEL = "<model>"
                      + "<Person id='p1' email='alice@localhost'/>"
                      + "<Person id='p2' email='bob@localhost'/>"
                      + "<Artifact id='a1' fileName='src/Foo.java'/>"
                      + "<Artifact id='a2' fileName='src/Bar.java'/>"
                      + "<Puzzle id='z1' puzzledElement='a1' ticket='ABC-12'"
                      + " estimate='30' lines='10-14' body='Parse the input file.'/>"
                      + "<Puzzle id='z2' puzzledElement='a2' ticket='ABC-12'"
                      + " estimate='15' lines='3-5' body='Cache the results.'/>"
                      + "<Puzzle id='z3' puzzledElement='a2' ticket='ABC-13'"
                      + " estimate='60' lines='40-42' body='Validate keys.'/>"
                      + "<Issue id='i1' name='ABC-13'/>"
                      + "<IssueChange relatedIssue='i1' component='title'"
                      + " value='Solve PDD-1C3DA35F-ABC-12 now' time='2026-12-01T10:00:00GMT'/>"
                      + "<IssueChange relatedIssue='i1' component='assignee'"
                      + " value='p2' time='2026-12-01T09:00:00+0200'/>"
                      + "<IssueChange relatedIssue='i1' component='assignee'"
                      + " value='p1' time='2026-12-01T08:00:00GMT'/>"
                      + "<Issue id='i2' name='ABC-14'/>"
                      + "<IssueChange relatedIssue='i2' component='title'"
                      + " value='Unrelated' time='2026-12-01T10:00:00GMT'/>"
                      + "<IssueChange relatedIssue='i2' component='assignee'"
                      + " value='p1' time='2026-12-01T10:00:00GMT'/>"
                      + "</model>";

           /**
            * Configuration with both base URLs.
            */
           private static final String CONFIG = "<rempler><its>"
                      + "<issueUrlBuilder>plain</issueUrlBuilder>"
                      + "<codeUrlBuilder>plain</codeUrlBuilder>"
                      + "<params><issueUrl>http://localhost/issues/</issueUrl>"
                      + "<codeUrl>http://localhost/code/</codeUrl></params>"
                      + "</its></rempler>";

           /**
            * Temporary folder.
            */
           @Rule
           public final transient TemporaryFolder temp = new TemporaryFolder();

           /**
            * Puzzle becomes a package under its ticket.
            * @throws Exception If fails
            */
           @Test
           public void writesPuzzleAsPackageUnderItsTicket() throws Exception {
                      final String wbs = this.report(PDDReporterTest.CONFIG, PDDReporterTest.MODEL);
                      final String pkg = "/pdd/wp/dependants/wp[@marker='ABC-12']"
                                 + "/dependants/wp[@marker='PDD-BEBA1873-ABC-12']";
                      Assert.assertEquals("15", this.xpath(wbs, pkg + "/@estimate"));
                      Assert.assertEquals("src/Bar.java",
                                 this.xpath(wbs, pkg + "/subject"));
                      Assert.assertEquals(
                                 "<a href=\"http://localhost/code/src/Bar.java#L3-5\">"
                                 + "src/Bar.java</a>\nCache the results.",
                                 this.xpath(wbs, pkg + "/description")
                      );
           }

           /**
            * Issue with a marker lands in its package, other issues don't.
            * @throws Exception If fails
            */
           @Test
           public void joinsIssueWithMarkerToItsPackage() throws Exception {
                      final String wbs = this.report(PDDReporterTest.CONFIG, PDDReporterTest.MODEL);
                      // Issue i1 carries this marker in its title. The package it names is z1: it
                      // sits under ticket ABC-12 and is not z2's marker, which leaves z1 as the
                      // only other puzzle of that ticket.
                      final String issue = "//wp[@marker='PDD-1C3DA35F-ABC-12']/issue";
                      Assert.assertEquals("ABC-13", this.xpath(wbs, issue));
                      Assert.assertEquals("http://localhost/issues/ABC-13",
                                 this.xpath(wbs, issue + "/@href"));
                      // alice is expected even though bob's change shows a later clock time. p1
                      // was assigned at 08:00 GMT, while p2's 09:00+0200 is 07:00 GMT, so the
                      // times must be compared as instants.
                      Assert.assertEquals("alice@localhost",
                                 this.xpath(wbs, issue + "/@assignee"));
                      // Only one issue element is expected: i2's title Unrelated holds no marker,
                      // so i2 joins no package.
                      Assert.assertEquals("1", this.xpath(wbs, "count(//issue)"));
           }

           /**
            * Puzzles of ticket X nest under the package whose issue is X.
            * @throws Exception If fails
            */
           @Test
           public void nestsPuzzlesUnderPackageOfTheirTicketIssue()
                      throws Exception {
                      final String wbs = this.report(PDDReporterTest.CONFIG, PDDReporterTest.MODEL);
                      // z3 is the only puzzle of ticket ABC-13, and i1 is named ABC-13, so z3 is
                      // expected under i1's package, which is the one for z1.
                      Assert.assertEquals("60", this.xpath(wbs,
                                 "//wp[@marker='PDD-1C3DA35F-ABC-12']/dependants"
                                 + "/wp[@marker='PDD-7BB64398-ABC-13']/@estimate"));
                      // Because the puzzles of ABC-13 moved under i1's package, no separate ticket
                      // package ABC-13 should remain.
                      Assert.assertEquals("0",
                                 this.xpath(wbs, "count(//wp[@marker='ABC-13'])"));
           }

           /**
            * A ticket whose issue marks one of its own puzzles keeps its branch.
            * @throws Exception If fails
            */
           @Test
           public void keepsTicketWhoseIssueMarksItsOwnPuzzle() throws Exception {
                      // Only i1 has name='ABC-13', while z3 uses ticket='ABC-13', so the
                      // replacement renames the issue alone. The issue ABC-12 now marks z1, a
                      // puzzle of ticket ABC-12, and the ticket's branch must still hang from the
                      // root with z1 inside it.
                      final String wbs = this.report(PDDReporterTest.CONFIG,
                                 PDDReporterTest.MODEL.replace("name='ABC-13'", "name='ABC-12'"));
                      Assert.assertEquals("ABC-12", this.xpath(wbs,
                                 "/pdd/wp/dependants/wp[@marker='ABC-12']/dependants"
                                 + "/wp[@marker='PDD-1C3DA35F-ABC-12']/issue"));
           }

           /**
            * WBS is rendered as XHTML.
            * @throws Exception If fails
            */
           @Test
           public void rendersWbsAsXhtml() throws Exception {
                      this.report(PDDReporterTest.CONFIG, PDDReporterTest.MODEL);
                      // index.html is written next to pdd.xml in the out folder that report
                      // creates.
                      final String html = FileUtils.readFileToString(
                                 new File(this.temp.getRoot(), "out/index.html"),
                                 StandardCharsets.UTF_8);
                      Assert.assertTrue(html, html.contains(
                                 "<html xmlns=\"http://www.w3.org/1999/xhtml\">"));
                      // Unlike pdd.xml, the HTML puts a br element between the link and the body.
                      Assert.assertTrue(html, html.contains(
                                 "<a href=\"http://localhost/code/src/Foo.java#L10-14\">"
                                 + "src/Foo.java</a><br/>Parse the input file."));
           }

           /**
            * A configuration fault stops the report before any file is written.
            * @throws Exception If fails
            */
           @Test
           public void stopsOnConfigurationFaultBeforeWritingFiles()
                      throws Exception {
                      try {
                                 // Dropping the scheme makes the code base localhost, which
                                 // java.net.URL rejects, so PlainUrlBuilder refuses its
                                 // configuration.
                                 this.report(PDDReporterTest.CONFIG.replace(
                                            "codeUrl>http://localhost/code/", "codeUrl>localhost"),
                                            PDDReporterTest.MODEL);
                                 Assert.fail("configuration accepted");
                      } catch (final RuntimeProblem ex) {
                                 // report created out before calling the reporter, so list()
                                 // returns an array, and an empty one shows that nothing was
                                 // written before the fault.
                                 Assert.assertEquals(0,
                                            new File(this.temp.getRoot(), "out").list().length);
                      }
           }

           /**
            * Run the reporter on the model.
            * @param config Configuration XML
            * @param xml Model XML
            * @return The pdd.xml written
            * @throws IOException If fails
            */
           private String report(final String config, final String xml)
                      throws IOException {
                      // TemporaryFolder refuses to create a file or folder that already exists, so
                      // report can run only once per test.
                      final File cfg = this.temp.newFile("config.xml");
                      FileUtils.writeStringToFile(cfg, config, StandardCharsets.UTF_8);
                      final File model = this.temp.newFile("model.xml");
                      FileUtils.writeStringToFile(model, xml, StandardCharsets.UTF_8);
                      // This gives a fresh, empty out folder, and the fault test relies on it
                      // being empty before the run.
                      final File dir = this.temp.newFolder("out");
                      final PDDReporter reporter = new PDDReporter();
                      // The Rempler is set before report, which reads the configuration from it.
                      reporter.setRempler(new Rempler(cfg));
                      reporter.report(new Model(model), dir);
                      return FileUtils.readFileToString(new File(dir, "pdd.xml"),
                                 StandardCharsets.UTF_8);
           }

           /**
            * Evaluate XPath on XML.
            * @param xml The XML
            * @param xpath The XPath
            * @return Its string value
            * @throws Exception If fails
            */
           private String xpath(final String xml, final String xpath)
                      throws Exception {
                      // With the default string result, a path that matches nothing gives an empty
                      // string, and count() gives its number as text, such as 1 or 0.
                      return XPathFactory.newInstance().newXPath().evaluate(xpath,
                                 new InputSource(new StringReader(xml)));
           }

}
