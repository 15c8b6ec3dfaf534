/*
 * Lets an app supply its login and config classes, database and name.
 */
package linx.lib.model;

import linx.lib.db.DatabaseManager;

public interface LinxDmsMobileApp {
    Class<?> getLoginClass();
    Class<?> getConfigClass();
    boolean createDatabase();
    DatabaseManager getDatabaseManager();
    String getAppName();
}
