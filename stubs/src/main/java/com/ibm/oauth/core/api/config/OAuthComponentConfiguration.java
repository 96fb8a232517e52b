// Stand-in for the application server's OAuth component settings: a small working replacement written from its callers.
package com.ibm.oauth.core.api.config;

import javax.sql.DataSource;

/** Settings of one OAuth provider component: its id and the database its stores use. */
public interface OAuthComponentConfiguration {

    String getUniqueId();

    DataSource getDataSource();
}
