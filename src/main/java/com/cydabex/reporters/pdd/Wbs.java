/*
 * Collects issues and puzzles into one tree of work packages and serialises it under the pdd XML
 * root element. Both URL builders must be set before any add, because issue entries carry a link
 * built from the issue name and puzzle entries carry a link into the code. Each item goes under a
 * package keyed by its ticket name and then under one keyed by a marker of the form
 * PDD-hash-ticket. A puzzle and an issue whose title holds the same marker therefore share one
 * package. toXml reshapes the tree with optimize before marshalling it through JAXB.
 */
package com.cydabex.reporters.pdd;

import com.cydabex.readers.its.bridge.CodeUrlBuilder;
import com.cydabex.readers.its.bridge.IssueUrlBuilder;
import com.ymock.util.Logger;
import com.ymock.util.RuntimeProblem;

import java.io.StringWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * WBS (Work Breakdown Structure).
 */
@XmlRootElement(name = "pdd")
public final class Wbs {

           /**
            * Prefix.
            */
           private static final String PREFIX = "PDD";

           /**
            * Separator.
            */
           private static final String SEPARATOR = "-";

           /**
            * Builder.
            */
           private IssueUrlBuilder issueUrlBuilder;

           /**
            * Builder.
            */
           private CodeUrlBuilder codeUrlBuilder;

           /**
            * System under discussion.
            */
           private WorkPackage sud;

           /**
            * Constructor.
            */
           public Wbs() {
                      // The root package has no parent, so its marker reads SuD; the builders
                      // start null, and each add checks for them.
                      this.sud = new WorkPackage();
                      this.issueUrlBuilder = null;
                      this.codeUrlBuilder = null;
           }

           /**
            * Set issue URL builder.
            * @param bld Builder
            */
           public void setIssueUrlBuilder(final IssueUrlBuilder bld) {
                      this.issueUrlBuilder = bld;
                      Logger.debug(this, "#setIssueUrlBuilder(%s): configured",
                                 bld.getClass().getName());
           }

           /**
            * Set code URL builder.
            * @param bld Builder
            */
           public void setCodeUrlBuilder(final CodeUrlBuilder bld) {
                      this.codeUrlBuilder = bld;
                      Logger.debug(this, "#setCodeUrlBuilder(%s): configured",
                                 bld.getClass().getName());
           }

           /**
            * Add new issue to this WBS.
            * @param issue The issue to add
            */
           public void add(final Issue issue) {
                      // Enforces the call order: PDDReporter sets both builders in wbs() before
                      // adding anything.
                      if (this.issueUrlBuilder == null) {
                                 throw new IllegalStateException(
                                            "Call setIssueUrlBuilder() first");
                      }
                      // Group 1 is the whole marker, group 2 the hex hash and group 3 the ticket
                      // name, made of uppercase letters, digits and hyphens. Example: the title
                      // "Fix PDD-1F0A2B3C-ABC-12 soon" gives the marker PDD-1F0A2B3C-ABC-12 and
                      // the ticket ABC-12.
                      final Pattern pat = Pattern.compile(".*("
                                 + Wbs.PREFIX + Wbs.SEPARATOR + "([0-9A-F]+)"
                                 + Wbs.SEPARATOR + "([0-9A-Z-]+)" + ").*");
                      final Matcher mat = pat.matcher(issue.getTitle());
                      // A title without a marker adds nothing and logs nothing, so ordinary
                      // tickets are skipped silently.
                      if (mat.matches()) {
                                 final String marker = mat.group(1);
                                 // Both locate calls search the whole subtree before creating a
                                 // package, so this package is shared with a puzzle that produced
                                 // the same marker, whichever was added first.
                                 this.sud.locate(mat.group(3))
                                            .locate(marker)
                                            .setIssue(
                                                       new WorkPackage.XmlIssue(
                                                                  issue.getName(),
                                                                  this.issueUrlBuilder
                                                                             .build(issue
                                                                                        .getName()
                                                                  ), issue
                                                                  .getAssignee())
                                            );
                                 Logger.debug(
                                            this,
                                            "#add(%s): issue %s injected into WBS, marker: '%s'",
                                            issue.getClass().getName(),
                                            issue.getName(), marker
                                 );
                      }
           }

           /**
            * Add new puzzle to this WBS.
            * @param puzzle The puzzle to add
            */
           public void add(final Puzzle puzzle) {
                      if (this.codeUrlBuilder == null) {
                                 throw new IllegalStateException(
                                            "Call setCodeUrlBuilder() first");
                      }
                      // This has the same shape that the issue title pattern looks for, so an
                      // issue whose title carries this marker joins the same package.
                      final String marker = Wbs.PREFIX + Wbs.SEPARATOR
                                 + puzzle.getHash() + Wbs.SEPARATOR
                                 + puzzle.getIssueName();
                      // Each puzzle landing on this package overwrites the estimate and subject,
                      // while bodies accumulate on new lines: first the link, then the text. The
                      // link is stored as plain text, so the XML writer escapes its angle
                      // brackets.
                      this.sud.locate(puzzle.getIssueName())
                                 .locate(marker)
                                 .setEstimate(puzzle.getEstimate())
                                 .setSubject(puzzle.getSubject())
                                 .appendBody(
                                            "<a href=\""
                                                       + this.codeUrlBuilder.build(
                                                                  puzzle.getFile(),
                                                                  puzzle.getRevision(),
                                                                  puzzle.getLines()
                                                       ) + "\">"
                                                       + puzzle.getFile()
                                                       + "</a>"
                                 )
                                 .appendBody(puzzle.getBody());
                      Logger.debug(this, "#add(%s): puzzle %s injected into WBS, marker: '%s'",
                                 puzzle.getClass().getName(), puzzle.getHash(), marker);
           }

           /**
            * Convert into XML.
            * @return XML text as String
            */
           public String toXml() {
                      // optimize changes the tree in place before it is written, so a second toXml
                      // call works on the already reshaped tree.
                      this.sud.optimize();
                      final Writer wtr = new StringWriter();
                      try {
                                 // A new JAXBContext is built from this class on each call; its
                                 // getSud property becomes the wp element under the pdd root.
                                 final Marshaller mrsh = JAXBContext.newInstance(
                                            this.getClass()).createMarshaller();
                                 // Formatted output puts each element on its own indented line.
                                 mrsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
                                            true);
                                 mrsh.marshal(this, wtr);
                      } catch (final JAXBException ex) {
                                 throw RuntimeProblem.make(ex);
                      }
                      final String xml = wtr.toString();
                      Logger.info(this, "#toXml(): WBS converted to XML (%d bytes)",
                                 xml.length());
                      return xml;
           }

           /**
            * Get SuD.
            * @return SuD
            */
           @XmlElement(name = "wp")
           public WorkPackage getSud() {
                      return this.sud;
           }

}
