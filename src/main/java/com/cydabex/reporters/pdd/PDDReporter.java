/*
 * Builds a PDD report for a model. Every Issue and Puzzle element the model returns is wrapped and
 * added to one Wbs. The Wbs is then written as pdd.xml in the target directory, and that file is
 * turned by XSLT into index.html beside it. The Wbs gets its issue and code URL builders from the
 * rempler configuration before anything is added, so setRempler must be called before report. The
 * XML file has to be fully written before the transformation reads it back from disk.
 */
package com.cydabex.reporters.pdd;

import com.cydabex.api.Element;
import com.cydabex.api.Model;
import com.cydabex.api.Rempler;
import com.cydabex.api.Reporter;
import com.cydabex.readers.its.bridge.BridgeException;
import com.cydabex.readers.its.bridge.BridgeFactory;
import com.cydabex.readers.its.bridge.CodeUrlBuilder;
import com.cydabex.readers.its.bridge.IssueUrlBuilder;
import com.ymock.util.Logger;
import com.ymock.util.RuntimeProblem;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * PDD Reporter.
 */
public final class PDDReporter implements Reporter {

           /**
            * Reference.
            */
           private Rempler rempler = null;

           /**
            * Set rempler.
            * @param rempler Injected
            */
           public void setRempler(final Rempler rempler) {
                      // Kept for wbs(), which reads the ITS configuration from it on every report
                      // call.
                      this.rempler = rempler;
                      Logger.debug(this, "#setRempler(%s)",
                                 rempler.getClass().getName());
           }

           /**
            * {@inheritDoc}
            */
           public void report(final Model model, final File dir)
                      throws IOException {
                      // The WBS is built first because Wbs.add throws IllegalStateException until
                      // both URL builders are set.
                      final Wbs wbs = this.wbs();
                      // The always-true invariant selects every Issue element in the model; the
                      // same pattern below fetches all puzzles.
                      final Collection<Element> issues = model.query(
                                 "context Issue inv: true"
                      );
                      // Issues go in before puzzles, but Wbs locates packages by searching its
                      // whole tree, so an issue and a puzzle carrying the same marker meet in one
                      // package either way.
                      for (final Element issue : issues) {
                                 wbs.add(new UmlIssue(issue, model));
                      }
                      final Collection<Element> puzzles = model.query(
                                 "context Puzzle inv: true"
                      );
                      for (final Element puzzle : puzzles) {
                                 wbs.add(new UmlPuzzle(puzzle, model));
                      }
                      // The file name is fixed, so each report replaces the pdd.xml of an earlier
                      // run in the same directory.
                      final File xml = new File(dir, "pdd.xml");
                      this.xml(wbs, xml);
                      // xml.length() is read after writing, so it logs the size on disk of the new
                      // file.
                      Logger.info(
                                 this,
                                 "#report(%s, '%s'): %d issues, %d puzzles, %d bytes as XML written to %s",
                                 model.getClass().getName(), dir.getPath(),
                                 issues.size(), puzzles.size(), xml.length(),
                                 xml.getPath()
                      );
                      // index.html is generated from the file just written, not from the in-memory
                      // Wbs, so xml() must complete before this step.
                      final File index = new File(dir, "index.html");
                      new Transformer().transform(xml, index);
                      Logger.info(
                                 this,
                                 "#report(%s, '%s'): XML converted to %d bytes in HTML at %s",
                                 model.getClass().getName(), dir.getPath(),
                                 index.length(), index.getPath()
                      );
           }

           /**
            * Create WBS object.
            * @return New WBS
            */
           private Wbs wbs() {
                      final Wbs wbs = new Wbs();
                      // The params subtree of the ITS configuration is read as a map and handed
                      // unchanged to both builders, so one set of keys serves both issue links and
                      // code links.
                      @SuppressWarnings("unchecked")
                      final Map<String, String> params = this.rempler
                                 .configuration()
                                 .get("/*/its/params/*", Map.class);
                      // The text of the issueUrlBuilder configuration node selects which builder
                      // the factory makes; the code builder below is chosen the same way from its
                      // own node.
                      final IssueUrlBuilder issueUrlBuilder = BridgeFactory.INSTANCE
                                 .makeIssueUrlBuilder(
                                            this.rempler
                                                       .configuration()
                                                       .get("/*/its/issueUrlBuilder/text()")
                                 );
                      final CodeUrlBuilder codeUrlBuilder = BridgeFactory.INSTANCE
                                 .makeCodeUrlBuilder(
                                            this.rempler
                                                       .configuration()
                                                       .get("/*/its/codeUrlBuilder/text()")
                                 );
                      // The builders are configured before the Wbs stores them. A BridgeException
                      // from either is rethrown as an unchecked problem, so report stops before
                      // any file is written.
                      try {
                                 issueUrlBuilder.configure(params);
                                 codeUrlBuilder.configure(params);
                      } catch (final BridgeException ex) {
                                 throw RuntimeProblem.make(ex);
                      }
                      wbs.setIssueUrlBuilder(issueUrlBuilder);
                      wbs.setCodeUrlBuilder(codeUrlBuilder);
                      Logger.debug(this, "#wbs(): created WBS %s", wbs
                                 .getClass().getName());
                      return wbs;
           }

           /**
            * Save XML into file.
            * @param wbs WBS to write
            * @param xml File to save it at
            * @throws IOException If any
            */
           private void xml(final Wbs wbs, final File xml) throws IOException {
                      // createNewFile runs only for a missing file, and only a successful creation
                      // is logged; it throws IOException when dir does not exist, which ends the
                      // report.
                      if (!xml.exists() && xml.createNewFile()) {
                                 Logger.info(this,
                                            "#xml(%s, %s): new XML file created",
                                            wbs.getClass().getName(),
                                            xml.getPath());
                      }
                      // The whole XML text is written in one call, replacing earlier content; this
                      // FileUtils overload uses the platform default encoding.
                      FileUtils.writeStringToFile(xml, wbs.toXml());
           }

}
