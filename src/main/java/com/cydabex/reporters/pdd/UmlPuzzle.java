/*
 * Adapts a Puzzle element of the model to the Puzzle interface by copying its attributes and
 * looking up the file of the artifact it points to. Everything except the hash is fixed in the
 * constructor. getHash derives an eight-character code from the ticket name and body on each call,
 * and Wbs combines it with the ticket name to place the puzzle in its tree.
 */
package com.cydabex.reporters.pdd;

import com.cydabex.api.Element;
import com.cydabex.api.Model;

import java.util.Collection;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Implementation of Puzzle for UML.
 */
final class UmlPuzzle implements Puzzle {

           /**
            * Length of the digest used.
            */
           private static final Integer DIGEST_LENGTH = 8;

           /**
            * Subject.
            */
           private final transient String subject;

           /**
            * Body.
            */
           private final transient String body;

           /**
            * File.
            */
           private final transient String file;

           /**
            * Revision.
            */
           private final transient String revision;

           /**
            * Lines.
            */
           private final transient String lines;

           /**
            * Estimate.
            */
           private final transient Integer estimate;

           /**
            * Issue name.
            */
           private final transient String issueName;

           /**
            * Constructor.
            * @param puzzle Puzzle
            * @param model Its model
            */
           public UmlPuzzle(final Element puzzle, final Model model) {
                      // Subject and file hold the same string: the file name of the referenced
                      // artifact, or unknown when none is found.
                      this.subject = this.file(puzzle, model);
                      this.file = this.subject;
                      // The revision is null here and is passed as such to the code URL builder
                      // together with file and lines.
                      this.revision = this.revision(puzzle, model);
                      this.body = puzzle.get("body");
                      this.issueName = puzzle.get("ticket");
                      // Integer.valueOf needs a decimal integer string; a missing or non-numeric
                      // estimate throws NumberFormatException, and the puzzle is not built.
                      this.estimate = Integer.valueOf(puzzle.get("estimate"));
                      // Lines are kept as raw text, such as 123-456, and are only forwarded to the
                      // code URL builder.
                      this.lines = puzzle.get("lines");
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public String getSubject() {
                      return this.subject;
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public String getBody() {
                      return this.body;
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public String getFile() {
                      return this.file;
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public String getRevision() {
                      return this.revision;
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public String getLines() {
                      return this.lines;
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public String getHash() {
                      // Only the letters of the body count, uppercased, so changes in digits,
                      // punctuation or spacing keep the hash stable. Example: ticket ABC-12 with
                      // body "Fix the 2 bugs." hashes the text ABC-12:FIXTHEBUGS, and the first
                      // eight hex digits of its MD5 are uppercased. Two puzzles of one ticket
                      // whose bodies differ only in non-letters get the same hash, so they land in
                      // one work package.
                      return DigestUtils
                                 .md5Hex(
                                            this.issueName
                                                       + ":"
                                                       + this.body
                                                                  .replaceAll("[^a-zA-Z]", "")
                                                                  .toUpperCase(
                                                                             Locale.ENGLISH
                                                                  )

                                 ).substring(0, UmlPuzzle.DIGEST_LENGTH)
                                 .toUpperCase(Locale.ENGLISH);
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public Integer getEstimate() {
                      return this.estimate;
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public String getIssueName() {
                      return this.issueName;
           }

           /**
            * Find file name for a puzzle.
            * @param puzzle Puzzle
            * @param model Model
            * @return File name
            */
           private String file(final Element puzzle, final Model model) {
                      // Returned when no Artifact is referenced through puzzledElement.
                      String fileName = "unknown";
                      final Collection<Element> artifacts = model.query(
                                 "context Artifact inv: true"
                      );
                      // Every Artifact in the model is scanned; the first one the puzzle refers to
                      // supplies the name, and the loop stops there.
                      for (final Element artifact : artifacts) {
                                 if (puzzle.refsTo("puzzledElement", artifact)) {
                                            fileName = artifact.get("fileName");
                                            break;
                                 }
                      }
                      return fileName;
           }

           /**
            * Find revision for a puzzle.
            * @param puzzle Puzzle
            * @param model Model
            * @return Always NULL
            */
           private String revision(final Element puzzle, final Model model) {
                      // Returns null for every puzzle, whatever the arguments.
                      return null;
           }

}
