/*
 * A related tab listing issues by name, set non-stateful. Its query hides issues whose linked
 * project, milestone or task has record state 1.
 */
package com.jalvolio.app.pm.issue;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTableTab;

public class RelatedIssuesTab extends RelatedTableTab
{
  public RelatedIssuesTab(Attribute attribute)
  {
    super(attribute, Issue.NAME);
    setStateful(false);
  }

  @Override
  protected ObjectQuery<? extends Persistent> getQuery(Persistent object)
  {
    ObjectQuery<? extends Persistent> query = super.getQuery(object);

    // Each clause keeps an issue when that link is absent or its target's record state is anything
    // other than 1; an issue must pass all three.
    query = query.and(Issue.project().isNull().or(Issue.project().recordState().isNotEqualTo(1)));
    query = query.and(Issue.milestone().isNull().or(Issue.milestone().recordState().isNotEqualTo(1)));
    query = query.and(Issue.task().isNull().or(Issue.task().recordState().isNotEqualTo(1)));

    return query;
  }
}
