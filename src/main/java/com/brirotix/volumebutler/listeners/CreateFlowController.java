/*
 * Passes the entered name and asks the wizard to move to its next step.
 */
package com.brirotix.volumebutler.listeners;

/** The wizard hosting the Name page. */
public interface CreateFlowController {
    void setName(String name);

    void goToNextStep();
}
