package com.firebase.jobdispatcher;

import android.os.Bundle;

/** Stand-in for firebase-jobdispatcher's JobParameters: what a running job is told. */
public interface JobParameters {
    String getService();

    String getTag();

    JobTrigger getTrigger();

    Bundle getExtras();
}
