/*
 * Abstract database declaring the accessor that subclasses implement to hand out the
 * ContinueWatchingDao.
 */
package by.a1.common.cleanarchitecture.data.db.continuewatching;

import unnamed.ContinueWatchingDao;
import unnamed.qb7;

public abstract class ContinueWatchingDb extends qb7 {
    public abstract ContinueWatchingDao continueWatchingDao();
}
