package com.cydabex.reporters.pdd;

/**
 * A ticket.
 */
interface Issue {

           /**
            * Get issue name.
            * @return Issue name
            */
           public String getName();

           /**
            * Get its title.
            * @return Title
            */
           public String getTitle();

           /**
            * Get its assignee.
            * @return Assignee
            */
           public String getAssignee();

}
