/*
 * Adapts an Issue element of the model to the Issue interface by resolving the issue's current
 * state from its change history. The title is the value of the newest IssueChange for the title
 * component. The assignee is the email of the Person referenced by the newest assignee change. All
 * three values are resolved once in the constructor, so the model is queried only there and the
 * getters return stored strings.
 */
package com.cydabex.reporters.pdd;

import com.cydabex.api.Element;
import com.cydabex.api.Model;
import com.ymock.util.RuntimeProblem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * Implementation of Issue for UML.
 */
final class UmlIssue implements Issue {

           /**
            * UML field for time.
            */
           private static final String FIELD_TIME = "time";

           /**
            * UML field for value.
            */
           private static final String FIELD_VALUE = "value";

           /**
            * Ticket name.
            */
           private final transient String name;

           /**
            * Ticket title.
            */
           private final transient String title;

           /**
            * Ticket assignee.
            */
           private final transient String assignee;

           /**
            * Constructor.
            * @param element Element
            * @param model Injected model
            */
           public UmlIssue(final Element element, final Model model) {
                      // The name is the element's own attribute; Wbs stores it in the issue entry
                      // and builds the issue URL from it.
                      this.name = element.get("name");
                      // The title comes from history, not from the element: the newest title
                      // change's value attribute holds the text, and Wbs later looks for a PDD
                      // marker in it.
                      this.title = this.latest("title", element, model).get(
                                 UmlIssue.FIELD_VALUE);
                      // For the assignee, value is a reference to a Person rather than text, so
                      // person() resolves it and that person's email attribute is taken.
                      this.assignee = this.person(
                                 this.latest("assignee", element, model), model
                      ).get("email");
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public String getName() {
                      return this.name;
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public String getTitle() {
                      return this.title;
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public String getAssignee() {
                      return this.assignee;
           }

           /**
            * Get latest change of the component.
            * @param comp Component name
            * @param element Issue
            * @param model Model
            * @return Latest change
            */
           private Element latest(final String comp, final Element element,
                      final Model model) {
                      // Every IssueChange in the model is scanned on each call, so building one
                      // issue makes two full passes over the change history.
                      final Collection<Element> changes = model.query(
                                 "context IssueChange inv: true"
                      );
                      Element last = null;
                      for (final Element change : changes) {
                                 if (!change.refsTo("relatedIssue", element)) {
                                            continue;
                                 }
                                 if (!change.get("component").equals(comp)) {
                                            continue;
                                 }
                                 // The first matching change becomes the candidate without any
                                 // time being parsed.
                                 if (last == null) {
                                            last = change;
                                            continue;
                                 }
                                 // A change replaces the candidate only when its time is strictly
                                 // later, so of two changes with equal times the one met first is
                                 // kept. Example: changes at 10:00, 12:00 and 11:00 leave the
                                 // 12:00 one.
                                 if (this.date(last.get(UmlIssue.FIELD_TIME))
                                            .before(this.date(change
                                                       .get(UmlIssue.FIELD_TIME))
                                            )) {
                                            last = change;
                                 }
                      }
                      // Null when no change refers to this issue for the given component.
                      return last;
           }

           /**
            * Convert time in ISO format to Date.
            * @param txt String to parse
            * @return Date
            */
           private Date date(final String txt) {
                      try {
                                 // A fresh formatter is created per call, so no SimpleDateFormat
                                 // instance is shared. The trailing z reads a time zone, and the
                                 // English locale fixes how zone names are read. Text that does
                                 // not fit the pattern fails as an unchecked problem.
                                 return new SimpleDateFormat(
                                            "yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH)
                                            .parse(txt);
                      } catch (final ParseException ex) {
                                 throw RuntimeProblem.make(ex);
                      }
           }

           /**
            * Find the person referenced by the change.
            * @param change Change to find person for
            * @param model Model
            * @return Person's element
            */
           private Element person(final Element change, final Model model) {
                      final Collection<Element> people = model
                                 .query("context Person inv: true");
                      for (final Element person : people) {
                                 // The first Person that the change's value reference points to is
                                 // returned; if there is none, building the issue fails with
                                 // IllegalStateException.
                                 if (change.refsTo(UmlIssue.FIELD_VALUE, person)) {
                                            return person;
                                 }
                      }
                      throw new IllegalStateException(
                                 "Failed to find owner of issue"
                      );
           }

}
