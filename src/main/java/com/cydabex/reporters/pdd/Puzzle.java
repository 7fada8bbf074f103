package com.cydabex.reporters.pdd;

/**
 * A puzzle to reside in WBS.
 */
interface Puzzle {

           /**
            * Get its subject.
            * @return Puzzle subject
            */
           public String getSubject();

           /**
            * Get its body.
            * @return Body
            */
           public String getBody();

           /**
            * Get its file name.
            * @return File path, like "src/main/java/project-name/package/Class.java"
            */
           public String getFile();

           /**
            * Get its revision.
            * @return Revision
            */
           public String getRevision();

           /**
            * Get its lines interval.
            * @return Lines range, like "123-456"
            */
           public String getLines();

           /**
            * Get its hash.
            * @return Hash, like "ABCDEF01"
            */
           public String getHash();

           /**
            * Get its estimate.
            * @return Estimate
            */
           public Integer getEstimate();

           /**
            * Get its issue name.
            * @return Issue name
            */
           public String getIssueName();

}
