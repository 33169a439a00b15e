/*
 * Every page implements both methods, so the wizard can treat all its pages alike.
 */
package com.brirotix.volumebutler.listeners;

/**
 * A wizard page: save() commits the page's values to its host on Finish; discard() runs when the
 * page is shown.
 */
public interface WizardStep {
    void save();

    void discard();
}
