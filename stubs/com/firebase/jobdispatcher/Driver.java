package com.firebase.jobdispatcher;

/**
 * Stand-in for firebase-jobdispatcher's Driver (the library is not served): the back end that
 * runs jobs. Only the members the app calls.
 */
public interface Driver {
    int schedule(Job job);

    int cancel(String tag);
}
