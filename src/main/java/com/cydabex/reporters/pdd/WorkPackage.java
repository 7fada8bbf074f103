package com.cydabex.reporters.pdd;

import com.ymock.util.Logger;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.lang.StringUtils;

/**
 * Work Package.
 */
@XmlType(propOrder = { "issue", "subject", "body", "dependants" })
public final class WorkPackage {

           /**
            * Dependants.
            */
           private final Map<String, WorkPackage> dependants;

           /**
            * Parent, if any.
            */
           private WorkPackage parent;

           /**
            * Estimate.
            */
           private Integer estimate;

           /**
            * Assigned issue.
            */
           private XmlIssue issue;

           /**
            * Subject.
            */
           private String subject;

           /**
            * Body (description).
            */
           private String body;

           /**
            * Constructor.
            */
           public WorkPackage() {
                      // A HashMap, so dependants come out in the XML in no fixed order.
                      this.dependants = new HashMap<String, WorkPackage>();
                      this.parent = null;
                      // The body starts empty, never null, so appendBody can test its length and
                      // concatenate.
                      this.body = "";
           }

           /**
            * Constructor.
            * @param parentPackage Parent work package
            */
           private WorkPackage(final WorkPackage parentPackage) {
                      this();
                      // The parent is used only to derive this package's marker.
                      this.parent = parentPackage;
           }

           /**
            * Get dependants.
            * @return Collection of dependants
            */
           @XmlElementWrapper(name = "dependants")
           @XmlElement(name = "wp")
           public Collection<WorkPackage> getDependants() {
                      // A live view of the map values. JAXB wraps them as <dependants> holding one
                      // <wp> per package.
                      return this.dependants.values();
           }

           /**
            * Get its marker.
            * @return Marker
            */
           @XmlAttribute(name = "marker")
           public String getMarker() {
                      // Only the root has no parent, and it is always marked SuD.
                      if (this.parent == null) {
                                 return "SuD";
                      }
                      // The marker is not stored. It is the key under which the parent maps this
                      // very object, found by identity. Migration keeps the old parent, so this
                      // relies on migrate() leaving the source map intact.
                      for (final Map.Entry<String, WorkPackage> entry : this.parent.dependants
                                 .entrySet()) {
                                 if (entry.getValue() == this) {
                                            return entry.getKey();
                                 }
                      }
                      // Reached only if the parent no longer maps any key to this object.
                      throw new IllegalStateException("Internal error");
           }

           /**
            * Get estimate.
            * @return Estimate
            */
           @XmlAttribute(name = "estimate")
           public Integer getEstimate() {
                      return this.estimate;
           }

           /**
            * Get subject.
            * @return Subject
            */
           @XmlElement(name = "subject")
           public String getSubject() {
                      return this.subject;
           }

           /**
            * Get body (its description).
            * @return Body
            */
           @XmlElement(name = "description")
           public String getBody() {
                      return this.body;
           }

           /**
            * Helper class for issue.
            */
           @XmlType
           public static final class XmlIssue {
                      /**
                       * Issue name.
                       */
                      private String name;

                      /**
                       * Issue URL.
                       */
                      private URL url;

                      /**
                       * Its assignee.
                       */
                      private String assignee;

                      /**
                       * Default constructor.
                       */
                      public XmlIssue() {
                                 // ignore
                      }

                      /**
                       * Constructor.
                       * @param nam Name
                       * @param url URL of the issue
                       * @param assg Assignee
                       */
                      public XmlIssue(final String nam, final URL url,
                                 final String assg) {
                                 this.name = nam;
                                 this.url = url;
                                 this.assignee = assg;
                      }

                      /**
                       * Get name.
                       * @return Name
                       */
                      @XmlValue
                      public String getName() {
                                 // Rendered as <issue href="..." assignee="...">name</issue>.
                                 return this.name;
                      }

                      /**
                       * Get URL.
                       * @return URL of the issue
                       */
                      @XmlAttribute(name = "href")
                      public URL getUrl() {
                                 return this.url;
                      }

                      /**
                       * Get its assignee.
                       * @return Assignee
                       */
                      @XmlAttribute(name = "assignee")
                      public String getAssignee() {
                                 return this.assignee;
                      }
           }

           /**
            * Get assigned issue.
            * @return Issue
            */
           @XmlElement(name = "issue")
           public XmlIssue getIssue() {
                      return this.issue;
           }

           /**
            * Is it assigned?
            * @return TRUE if assigned
            */
           public boolean isAssigned() {
                      return this.issue != null;
           }

           /**
            * Set estimate.
            * @param mins Estimate
            * @return Same work package
            */
           public WorkPackage setEstimate(final Integer mins) {
                      this.estimate = mins;
                      return this;
           }

           /**
            * Set subject.
            * @param subj Subject
            * @return Same work package
            */
           public WorkPackage setSubject(final String subj) {
                      this.subject = subj;
                      return this;
           }

           /**
            * Add body.
            * @param text Body
            * @return Same work package
            */
           public WorkPackage appendBody(final String text) {
                      // A newline goes only between parts: appending "a" then "b" yields "a", a
                      // newline, then "b".
                      if (this.body.length() > 0) {
                                 this.body += "\n";
                      }
                      this.body += text;
                      return this;
           }

           /**
            * Add issue.
            * @param iss Issue to add
            * @return Same work package
            */
           public WorkPackage setIssue(final XmlIssue iss) {
                      this.issue = iss;
                      return this;
           }

           /**
            * Optimize this WBS, making it minimal.
            */
           public void optimize() {
                      // Maps every issue name found anywhere in the tree to the package carrying
                      // it. With duplicate names, the last one discovered wins.
                      final Map<String, WorkPackage> places = new HashMap<String, WorkPackage>();
                      this.discover(places);
                      final Set<String> migrated = new HashSet<String>();
                      // Only direct children are checked. A child whose key equals an issue name
                      // has its own children moved under the package holding that issue. Example:
                      // the children of top-level "ABC-12" move under the package whose issue is
                      // named ABC-12. A child that holds that package itself stays, since moving
                      // its children into its own subtree would drop the whole branch with it.
                      for (final String dep : this.dependants.keySet()) {
                                 if (places.containsKey(dep) && this.dependants.get(dep)
                                            .find(places.get(dep).getMarker()) != places.get(dep)) {
                                            places.get(dep).migrate(
                                                       this.dependants.get(dep));
                                            migrated.add(dep);
                                 }
                      }
                      // Removed after the loop, since changing the map while iterating its key set
                      // throws ConcurrentModificationException.
                      for (final String toRemove : migrated) {
                                 this.dependants.remove(toRemove);
                      }
                      Logger.debug(this, "#optimize(): migrated [%s]",
                                 StringUtils.join(migrated, ", "));
           }

           /**
            * Migrate elements of this WBS.
            * @param dep Where to migrate from
            */
           public void migrate(final WorkPackage dep) {
                      for (final WorkPackage toMove : dep.dependants.values()) {
                                 // The key comes from the moved package's old parent, so it keeps
                                 // its marker. An equal key already present here is replaced.
                                 this.dependants.put(toMove.getMarker(), toMove);
                      }
           }

           /**
            * Get a task package with this ID and add it.
            * @param marker Marker to find
            * @return Work package found or created
            */
           public WorkPackage locate(final String marker) {
                      // Searches the whole subtree, so a marker that exists at any depth is
                      // reused. Only new markers become direct children of this package.
                      WorkPackage found = this.find(marker);
                      if (found == null) {
                                 found = new WorkPackage(this);
                                 this.dependants.put(marker, found);
                      }
                      return found;
           }

           /**
            * Find something.
            * @param marker Marker to find
            * @return Task work package or NULL if not found
            */
           private WorkPackage find(final String marker) {
                      WorkPackage found = null;
                      // Checks direct children first, then goes depth-first through each child,
                      // stopping at the first hit in HashMap iteration order.
                      if (!this.dependants.containsKey(marker)) {
                                 for (final Map.Entry<String, WorkPackage> pair : this.dependants
                                            .entrySet()) {
                                            found = pair.getValue().find(marker);
                                            if (found != null) {
                                                       break;
                                            }
                                 }
                      } else {
                                 found = this.dependants.get(marker);
                      }
                      return found;
           }

           /**
            * Discover all issues in all elements.
            * @param places Where to write them
            */
           private void discover(final Map<String, WorkPackage> places) {
                      // Recurses into every descendant, assigned or not. The package this is
                      // called on is not itself examined.
                      for (final WorkPackage wp : this.dependants.values()) {
                                 if (wp.isAssigned()) {
                                            places.put(wp.getIssue().getName(),
                                                       wp);
                                 }
                                 wp.discover(places);
                      }
           }

}
