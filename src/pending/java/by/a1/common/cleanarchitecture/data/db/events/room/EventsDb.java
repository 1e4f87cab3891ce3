/*
 * Abstract database declaring the accessor that subclasses implement to hand out the EventsDao.
 */
package by.a1.common.cleanarchitecture.data.db.events.room;

import unnamed.EventsDao;
import unnamed.qb7;

public abstract class EventsDb extends qb7 {
    public abstract EventsDao eventsDao();
}
